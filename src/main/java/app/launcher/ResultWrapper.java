/*
 * Forwards result requests to its delegate and casts each answer to WrappedResult.
 */
package app.launcher;

public final class ResultWrapper {
    public final ResultSource delegate;

    public final WrappedResult getResult() {
        // Throws ClassCastException if the delegate returns another type.
        return (WrappedResult) this.delegate.getResult();
    }

    public ResultWrapper(ResultSource delegate) {
        this.delegate = delegate;
    }
}
