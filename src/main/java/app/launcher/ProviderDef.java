package app.launcher;

import java.util.List;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;
import kotlin.reflect.KClass;

/**
 * A binding's definition: the type it provides, its qualifiers, the function that creates the
 * instance from the container, and whether it is a singleton or a factory.
 */
public final class ProviderDef<T> {
    public final RootScope scopeQualifier;
    public final KClass<T> primaryType;
    public final ScopeQualifier qualifier;
    public final Function2<ServiceContainer, ServiceRequest, T> definition;
    public final ScopeType kind;
    public final List<?> secondaryTypes;
    /**
     * Each definition has its own callbacks; onClose stays null until set.
     */
    public final Callbacks callbacks = new Callbacks();

    /**
     * Every field but callbacks is final; only onClose can change later.
     */
    public ProviderDef(RootScope scopeQualifier, KClass<T> primaryType, ScopeQualifier qualifier,
            Function2<ServiceContainer, ServiceRequest, T> definition, ScopeType kind, List<?> secondaryTypes) {
        this.scopeQualifier = scopeQualifier;
        this.primaryType = primaryType;
        this.qualifier = qualifier;
        this.definition = definition;
        this.kind = kind;
        this.secondaryTypes = secondaryTypes;
    }

    public KClass<T> getPrimaryType() {
        return primaryType;
    }

    public static final class Callbacks {
        public Function1<Object, ?> onClose;
    }
}
