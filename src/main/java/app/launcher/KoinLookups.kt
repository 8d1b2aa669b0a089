package app.launcher

import android.content.ComponentCallbacks

/**
 * Lookups by type in the app's container (see ContextFactory): through the component's own scope
 * when it has one, else through the root scope.
 */
inline fun <reified T : Any> KoinComponent.get(): T =
    ((this as? ScopeProvider)?.scope ?: getKoin().scopeRegistry.rootScope).get(T::class, null, null) as T

/**
 * Resolved once, on first access, even if several threads ask at once. No qualifier and no scope
 * are given.
 */
inline fun <reified T : Any> KoinComponent.inject(): Lazy<T> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { get<T>() }

/** For activities and services, which resolve through the root scope. */
inline fun <reified T : Any> ComponentCallbacks.inject(): Lazy<T> = lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
    // Always looks up through the root scope.
    KoinComponent.Companion.requireKoin(null).scopeRegistry.rootScope.get(T::class, null, null) as T
}
