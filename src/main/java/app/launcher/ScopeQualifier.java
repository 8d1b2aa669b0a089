package app.launcher;

/**
 * Names a binding or a scope in the container; a null qualifier means the binding is known by its
 * type alone.
 */
public interface ScopeQualifier {
}
