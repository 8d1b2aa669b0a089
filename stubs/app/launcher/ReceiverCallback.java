package app.launcher;

/** Stand-in for the Play Services callback that a ResultReceiver hands its result to. */
public interface ReceiverCallback {
    void onResult(Object result);
}
