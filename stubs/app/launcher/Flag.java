package app.launcher;

/** Stand-in for a library's feature flag, as this project's copies of library internals hold them. */
public interface Flag<T> {
}
