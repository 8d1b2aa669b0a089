/*
 * Keeps one KoinContext in a static field shared across the process; clear tolerates an empty
 * field, so calling it twice closes the context only once.
 */
package app.launcher;

public final class SharedInstanceHolder {
    public static final SharedInstanceHolder INSTANCE = new SharedInstanceHolder();
    public static KoinContext sharedValue;

    /** Closes the shared container and forgets it. */
    public static void clear() {
        KoinContext koinContext = sharedValue;
        if (koinContext != null) {
            koinContext.close();
        }
        sharedValue = null;
    }
}
