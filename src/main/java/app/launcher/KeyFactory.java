package app.launcher;

import kotlin.jvm.JvmClassMappingKt;
import kotlin.reflect.KClass;

/**
 * Builds the key a binding is stored and looked up under: its type, qualifier and scope.
 */
public final class KeyFactory {
    public static String create(KClass<?> type, ScopeQualifier qualifier, ScopeQualifier scope) {
        // A null qualifier leaves the middle part empty, giving "<class name>::<scope>". The scope
        // is added through its string form.
        return JvmClassMappingKt.getJavaClass(type).getName() + ':' + (qualifier == null ? "" : qualifier) + ':' + scope;
    }
}
