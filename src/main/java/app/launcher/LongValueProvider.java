package app.launcher;

public final class LongValueProvider implements Provider2 {
    public static final Provider2 INSTANCE = new LongValueProvider();

    @Override
    public final Object get() {
        // The key is read but never used. The value comes from the container's settings.
        TypedSetting<Long> key = ConfigHolder.key;
        return AppContainer.context.getSettings().getValue();
    }
}
