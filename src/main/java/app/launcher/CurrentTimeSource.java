package app.launcher;

public final class CurrentTimeSource implements Provider2 {
    public static final Provider2 instance = new CurrentTimeSource();

    @Override
    public final Object getCurrentTime() {
        Flag<Long> clockFlag = Flags.clockFlag;
        // Reads the time from the current config instead of the system clock. The clockFlag local
        // is never used.
        return ConfigHolder.current.getConfig().getTimeMillis();
    }
}
