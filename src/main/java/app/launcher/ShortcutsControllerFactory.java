package app.launcher;

import android.content.Context;
import android.content.pm.LauncherApps;
import kotlin.jvm.functions.Function2;

/**
 * Makes the shortcuts controller for the app's component, and hands the platform's shortcut
 * changes on to it.
 */
public final class ShortcutsControllerFactory extends AbstractArityFunction implements Function2 {
    /**
     * One shared instance; the factory itself keeps no state between calls.
     */
    public static final ShortcutsControllerFactory instance = new ShortcutsControllerFactory();

    public ShortcutsControllerFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // The component is looked up with the same container and request that this factory was
        // handed.
        AppComponent component = (AppComponent) ProviderLookupFunction.instance.invoke(container, request);
        ShortcutsController controller = new ShortcutsController(component, component, component.getShortcutSource());
        LauncherApps launcherApps = (LauncherApps) component.context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
        // Each controller made here gets its own callback, so a second call registers a second
        // one.
        launcherApps.registerCallback(new ShortcutChangeForwarder(controller));
        return controller;
    }
}
