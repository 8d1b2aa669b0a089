package app.launcher;

/**
 * A factory binding: a new instance on every get, none kept.
 */
public final class ProviderFunction<T> extends LazyValue<T> {
    public ProviderFunction(ProviderDef<T> definition) {
        super(definition);
    }

    @Override
    public T getOrCreate(Scope scope) {
        // Goes straight to get and keeps nothing, so reset and set have nothing to clear.
        return get(scope);
    }

    @Override
    public void reset() {
    }

    @Override
    public void set(Scope scope) {
    }
}
