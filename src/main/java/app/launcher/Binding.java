package app.launcher;

/**
 * A registered binding: hands out its instance for a scope.
 */
public interface Binding {
    /**
     * Called with the scope of each lookup; returns the binding's instance.
     */
    Object getOrCreate(Scope scope);
}
