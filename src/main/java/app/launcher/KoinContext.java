package app.launcher;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The started container: the loaded bindings and the root scope they are looked up through.
 */
public final class KoinContext {
    public final Map<String, LazyValue<?>> instances = new HashMap<>();
    public final List<Binding> eagerBindings = new ArrayList<>();
    /**
     * The root scope exists from construction on, before any module is loaded.
     */
    public final ScopeRegistry scopeRegistry = new ScopeRegistry(new Scope(this, ScopeDefaults.rootScope));

    public void loadModule(BindingModule module) {
        // A later module's mapping replaces an earlier one under the same key.
        instances.putAll(module.mappings);
        // Eager bindings add up in load order, and createEagerInstances builds them in that order.
        eagerBindings.addAll(module.getBindings());
    }

    /** Creates the instances of the bindings that are created at start. */
    public void createEagerInstances() {
        for (Binding binding : eagerBindings) {
            binding.getOrCreate(scopeRegistry.rootScope);
        }
    }

    /** Drops every singleton instance and the bindings. */
    public void close() {
        for (LazyValue<?> binding : instances.values()) {
            // Each value is reset before the map is dropped.
            binding.reset();
        }
        instances.clear();
        eagerBindings.clear();
    }

    public static final class ScopeRegistry {
        public final Scope rootScope;

        public ScopeRegistry(Scope rootScope) {
            this.rootScope = rootScope;
        }
    }
}
