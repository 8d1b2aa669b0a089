package app.launcher;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;

/**
 * Looks bindings up by type in the container, under this scope's qualifier.
 */
public final class Scope implements ServiceContainer {
    public final KoinContext koin;
    public final ScopeQualifier scopeQualifier;

    public Scope(KoinContext koin, ScopeQualifier scopeQualifier) {
        this.koin = koin;
        this.scopeQualifier = scopeQualifier;
    }

    /** The instance bound to the type; the parameters are not used by any binding here. */
    public Object get(KClass<?> type, ScopeQualifier qualifier, Function0 parameters) {
        // The key joins type, qualifier and this scope's qualifier; the same type under another
        // scope is a different binding.
        LazyValue<?> binding = koin.instances.get(KeyFactory.create(type, qualifier, scopeQualifier));
        if (binding == null) {
            throw new IllegalStateException("No definition found for class:'" + JvmClassMappingKt.getJavaClass(type).getName() + "'. Check your definitions!");
        }
        // The binding receives this scope, so anything it resolves in turn comes from the same
        // scope.
        return binding.getOrCreate(this);
    }

    @Override
    public Object resolve(KClass<?> type, ScopeQualifier qualifier, Function0 parameters) {
        return get(type, qualifier, parameters);
    }
}
