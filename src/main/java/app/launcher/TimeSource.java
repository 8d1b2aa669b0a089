package app.launcher;

/**
 * The wall clock the notification cards time themselves by.
 */
public final class TimeSource {
	/**
	 * A single shared clock; the methods below read the system clocks directly.
	 */
	public static final TimeSource instance = new TimeSource();

	public static long currentTimeMillis() {
		return System.currentTimeMillis();
	}

	/** The same clock, as SystemTime.now(). */
	public static long now() {
		return System.currentTimeMillis();
	}

	/** The monotonic clock in nanoseconds (FrameTimeSupplier). */
	public long nanos() {
		// Only the difference between two readings means anything, and it does not jump when the
		// wall clock is reset.
		return System.nanoTime();
	}
}
