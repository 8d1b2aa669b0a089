package app.launcher;

public final class FrameTimeSupplier implements Provider2 {
    public static final Provider2 INSTANCE = new FrameTimeSupplier();

    @Override
    public final Object invoke() {
        TypedKey<Long> it = ConfigHolder.frameTimeKey;
        // Nanoseconds are cut down to int, so the value wraps roughly every 2.1 seconds.
        return (int) AppHolder.timeSource.invoke().nanos();
    }
}
