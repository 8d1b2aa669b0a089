package app.launcher;

/**
 * A two-argument function that ignores the request and returns the value of the container's
 * AppComponent.Provider.
 */
public final class ProviderLookupFunction extends AbstractArityFunction implements Function2 {
    public static final ProviderLookupFunction instance = new ProviderLookupFunction();

    public ProviderLookupFunction() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        return ((AppComponent.Provider) ((ServiceContainer) container).resolve(
                ClassReference.forClass(AppComponent.Provider.class),
                null,
                null)).value;
    }
}
