package app.launcher;

/**
 * A component with a scope of its own; lookups go through that scope instead of the root scope.
 */
public interface ScopeProvider extends KoinComponent {
    /**
     * This component's lookups go here, not to ScopeDefaults.rootScope.
     */
    Scope getScope();
}
