package app.launcher;

/**
 * Holds one mutable static value shared across the process; it starts as null.
 */
public final class SharedInstanceHolder {
    public static final SharedInstanceHolder INSTANCE = new SharedInstanceHolder();
    public static SharedContext sharedValue;
}
