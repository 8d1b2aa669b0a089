package app.launcher;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/**
 * The app model (LauncherModel), built from the installed apps and the stored rows; the item
 * lists' hub (ListenerHub) is told of its changes first.
 */
public final class LauncherModelFactory extends AbstractArityFunction implements Function2 {
    public static final LauncherModelFactory instance = new LauncherModelFactory();

    public LauncherModelFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        ServiceContainer c = (ServiceContainer) container;
        AppComponent component = (AppComponent) c.resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null);
        LauncherModel model = new LauncherModel(component, ModelSnapshot.load(component));
        model.getListeners().add(component.listeners);
        return model;
    }
}
