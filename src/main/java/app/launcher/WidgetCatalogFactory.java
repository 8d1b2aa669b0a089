package app.launcher;

import android.content.Context;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** Apps and their shortcuts in every profile through LauncherApps, anew on each get (ShortcutHelper). */
public final class WidgetCatalogFactory extends AbstractArityFunction implements Function2 {
    public static final WidgetCatalogFactory instance = new WidgetCatalogFactory();

    public WidgetCatalogFactory() {
        // Arity 2: the service container and the request.
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // A new ShortcutHelper on every call, built on the Context the container resolves with no
        // qualifier or parameters.
        return new ShortcutHelper((Context) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
