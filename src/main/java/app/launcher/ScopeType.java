package app.launcher;

/**
 * How a binding creates its instance: once for the container's life, or anew on every get.
 */
public enum ScopeType {
    Singleton,
    /**
     * Factory bindings give a fresh instance per get, so callers never share its state.
     */
    Factory
}
