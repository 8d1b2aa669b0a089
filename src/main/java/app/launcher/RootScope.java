package app.launcher;

/**
 * The qualifier of the container's root scope.
 */
public final class RootScope implements ScopeQualifier {
    /**
     * The scope's name, which toString returns unchanged, e.g. "_root_".
     */
    public final String value;

    public RootScope(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }
}
