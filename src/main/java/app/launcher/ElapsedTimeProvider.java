package app.launcher;

public final class ElapsedTimeProvider implements Provider2 {
    public static final Provider2 INSTANCE = new ElapsedTimeProvider();

    @Override
    public final Object getElapsedMillis() {
        // Reading the flag initializes its holder class before the provider is used.
        Flag<Long> longFlag = Flags.longFlag;
        return ConfigHolder.INSTANCE.getProvider().getElapsedMillis();
    }
}
