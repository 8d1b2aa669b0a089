package app.launcher;

/** Stand-in for the Play Services result type that ResultWrapper unwraps. */
public interface WrappedResult {
}
