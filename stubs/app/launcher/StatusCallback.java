package app.launcher;

/** Stand-in for Play Services' result callback: told the result of a call. */
public interface StatusCallback {
    void onResult(Object result);
}
