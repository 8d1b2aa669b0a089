package app.launcher;

import dralalio.launcher.widget.WidgetManager;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/**
 * The app widgets (WidgetManager).
 */
public final class WidgetManagerFactory extends AbstractArityFunction implements Function2 {
    public static final WidgetManagerFactory instance = new WidgetManagerFactory();

    public WidgetManagerFactory() {
        // Arity 2: the service container and the request.
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        ServiceContainer c = (ServiceContainer) container;
        // A new WidgetManager on every call, on the AppComponent the container resolves.
        return new WidgetManager((AppComponent) c.resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null));
    }
}
