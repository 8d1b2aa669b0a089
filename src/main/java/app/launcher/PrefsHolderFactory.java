package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The weather settings (PrefsHolder) of the app's component. */
public final class PrefsHolderFactory extends AbstractArityFunction implements Function2 {
    public static final PrefsHolderFactory instance = new PrefsHolderFactory();

    public PrefsHolderFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Every call builds a new PrefsHolder; only AppComponent is resolved from the container,
        // and request is not used.
        return new PrefsHolder((AppComponent) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null));
    }
}
