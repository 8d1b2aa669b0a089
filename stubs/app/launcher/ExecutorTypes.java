package app.launcher;

/** Stand-in for libsu's callback types, which it calls on the caller's executor. */
public final class ExecutorTypes {
    private ExecutorTypes() {
    }

    /** Is given a job's result. */
    public interface ResultCallback {
        void accept(DeferredResult result);
    }

    /** A request for the main shell; a ShellCallback is given the shell. */
    public interface ShellRequest {
    }
}
