package app.launcher;

/**
 * Stand-in for libsu's task that gives a started shell to the request that asked for it, on the
 * request's executor (kind 1; the only kind that is made).
 */
public final class ShellTask implements Runnable {
    private final ExecutorTypes.ShellRequest request;
    private final Shell shell;

    public ShellTask(ExecutorTypes.ShellRequest request, Shell shell, int kind) {
        this.request = request;
        this.shell = shell;
    }

    @Override
    public void run() {
        ((ShellCallback) request).onResult(shell);
    }
}
