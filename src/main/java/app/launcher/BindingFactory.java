package app.launcher;

/**
 * Creates a singleton binding for a definition and stores it in the module under the key.
 */
public final class BindingFactory {
    public static Binding create(ProviderDef<?> definition, BindingModule module, String key, boolean allowOverride, int mask) {
        LazySingleton<?> binding = new LazySingleton<>(definition);
        // The binding is stored under the key; a later one under the same key replaces it.
        BindingModule.addFunction(module, key, binding, allowOverride, mask);
        return binding;
    }
}
