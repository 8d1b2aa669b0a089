package app.launcher;

/** Stand-in for a Play Services measurement flag of type T. */
public interface Flag<T> {
}
