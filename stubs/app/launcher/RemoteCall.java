package app.launcher;

/** Stand-in for Play Services' RemoteCall: a call made on a connected client, completing the given task source. */
public interface RemoteCall {
    void execute(Object client, Object taskSource);
}
