package app.launcher;

/**
 * Lookups from such a component go through its own scope (ScopeProvider), not the root scope.
 */
public interface KoinScopeComponent extends ScopeProvider {
}
