package app.launcher;

/**
 * Stand-in for Firebase's component optional provider: a provider that is set only once, and whose
 * waiting handler is then given it (TaskRunnable's kind 2 sets it).
 */
public class ResultHolder<T> {
    /** The provider until one is set: it gives nothing. */
    public static final TaskCallback EMPTY = () -> null;

    public volatile TaskCallback<T> delegate = EMPTY;
    /** Waits for the provider; none is waiting until one is added. */
    public DeferredSource.Handler<T> handler = provider -> { };
}
