package app.launcher;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A set of bindings by key, and the bindings to create as soon as the container starts.
 */
public final class BindingModule {
    public final boolean createdAtStart;
    /**
     * A LinkedHashMap keeps the keys in the order they were first added.
     */
    public final Map<String, LazyValue<?>> mappings = new LinkedHashMap<>();
    public final List<Binding> eagerBindings = new ArrayList<>();

    public BindingModule(boolean createdAtStart) {
        this.createdAtStart = createdAtStart;
    }

    /** Whether every singleton of this module is created at start. */
    public boolean isOptionalEnabled() {
        return createdAtStart;
    }

    /** The bindings created at start. */
    public List<Binding> getBindings() {
        return eagerBindings;
    }

    public static void addFunction(BindingModule module, String key, LazyValue<?> binding, boolean allowOverride, int mask) {
        // put replaces any binding already under the key; eagerBindings is left unchanged here.
        module.mappings.put(key, binding);
    }
}
