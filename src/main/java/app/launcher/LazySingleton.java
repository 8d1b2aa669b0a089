/*
 * Keeps the first value resolved through the inherited provider so later lookups reuse it; set
 * clears the cache after handing the old value to the definition's onClose callback.
 */
package app.launcher;

import kotlin.jvm.functions.Function1;

public final class LazySingleton<T> extends LazyValue<T> {
    public T value;

    public LazySingleton(ProviderDef<T> valueProvider) {
        super(valueProvider);
    }

    @Override
    public T get(Scope resolveScope) {
        T t = value;
        // Without a cached value this resolves through the parent but does not store the result;
        // only getOrCreate caches.
        return t != null ? t : super.get(resolveScope);
    }

    @Override
    public void reset() {
        set(null);
    }

    @Override
    public T getOrCreate(Scope resolveScope) {
        T t;
        // The lock makes concurrent first calls resolve once; a null result is never cached and
        // leads to the exception below.
        synchronized (this) {
            t = value;
            if (t == null) {
                t = get(resolveScope);
                value = t;
            }
        }
        if (t != null) {
            return t;
        }
        throw new IllegalStateException("Single instance created couldn't return value");
    }

    // Hands the held value to the close callback, if any, and clears it.
    @Override
    public void set(Scope scope) {
        Function1 onClose = definition.callbacks.onClose;
        if (onClose != null) {
            onClose.invoke(value);
        }
        value = null;
    }
}
