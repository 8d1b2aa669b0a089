package app.launcher;

/**
 * Creates a definition's instances; subclasses decide whether one is kept.
 */
public abstract class LazyValue<T> implements Binding {
    public final ProviderDef<T> definition;

    public LazyValue(ProviderDef<T> definition) {
        this.definition = definition;
    }

    /** Creates a new instance through the definition. */
    public T get(Scope scope) {
        return definition.definition.invoke(scope, new ServiceRequest());
    }

    @Override
    public abstract T getOrCreate(Scope scope);

    public abstract void reset();

    public abstract void set(Scope scope);
}
