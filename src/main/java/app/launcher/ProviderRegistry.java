/*
 * Declares five class-keyed lookups that return an instance, a set, a ValueSubscriber or
 * TaskCallback wrappers.
 */
package app.launcher;

import java.util.Set;

public interface ProviderRegistry {
    <T1> T1 get(Class<T1> cls);

    <T2> TaskCallback<T2> getProvider(Class<T2> cls);

    <T7> ValueSubscriber<T7> getLazy(Class<T7> cls);

    <T3> TaskCallback<Set<T3>> getProviderSet(Class<T3> cls);

    <T4> Set<T4> getSet(Class<T4> cls);
}
