package app.launcher;

public final class DefaultProvider implements Provider2 {
    public static final Provider2 INSTANCE = new DefaultProvider();

    @Override
    public final Object resolve() {
        // The key is read but unused; resolution goes through the current provider.
        TypedKey<Long> key = ConfigHolder.key;
        return Providers.current.resolve().resolve();
    }
}
