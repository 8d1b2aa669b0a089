package app.launcher;

public final class LazySingleton<T> extends LazyValue<T> {
    public T value;

    public LazySingleton(ValueProvider<T> valueProvider) {
        super(valueProvider);
    }

    @Override
    public T get(ResolveScope resolveScope) {
        // Returns the cached instance if present; otherwise defers to the base provider without
        // caching.
        T t = value;
        return t != null ? t : super.get(resolveScope);
    }

    /**
     * Clears through set, so the close callback still fires.
     */
    @Override
    public void reset() {
        set(null);
    }

    @Override
    public T getOrCreate(ResolveScope resolveScope) {
        T t;
        // Creation runs under the lock so concurrent callers share one instance.
        synchronized (this) {
            t = value;
            if (t == null) {
                t = get(resolveScope);
                value = t;
            }
        }
        // A provider that yields null leaves value null, so this throws.
        T t2 = this.value;
        if (t2 != null) {
            return t2;
        }
        throw new IllegalStateException("Single instance created couldn't return value".toString());
    }

    // Hands the held value to the close callback, if any, and clears it.
    @Override
    public void set(ScopeHandle scope) {
        CloseCallback onClose = definition.callbacks.onClose;
        if (onClose != null) {
            onClose.invoke(value);
        }
        value = null;
    }
}
