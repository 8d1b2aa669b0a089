package app.launcher;

/** Stand-in for libsu's callback that is given the main shell once it is started. */
public interface ShellCallback extends ExecutorTypes.ShellRequest {
    void onResult(Shell shell);
}
