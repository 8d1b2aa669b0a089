package app.launcher;

/**
 * Decides whether it handles a throwable, and exposes the parent node it belongs to.
 */
public interface ParentErrorHandler extends ErrorSource {
    boolean handles(Throwable throwable);

    ParentNode getParent();
}
