package app.launcher;

public final class ScopeDefaults {
    /**
     * The scope lookups use unless a component supplies its own through ScopeProvider.
     */
    public static final RootScope rootScope = new RootScope("_root_");
}
