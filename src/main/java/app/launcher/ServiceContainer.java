package app.launcher;

import kotlin.jvm.functions.Function0;
import kotlin.reflect.KClass;

/**
 * What a definition receives to look up the instances it depends on.
 */
public interface ServiceContainer {
    /**
     * qualifier and parameters may be null, as SharedPreferencesFactory passes them.
     */
    Object resolve(KClass<?> type, ScopeQualifier qualifier, Function0 parameters);
}
