package app.launcher;

import android.content.Context;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/**
 * The home list's content (LauncherKeyRouter), one for the app.
 */
public final class LauncherKeyRouterFactory extends AbstractArityFunction implements Function2 {
    public static final LauncherKeyRouterFactory instance = new LauncherKeyRouterFactory();

    public LauncherKeyRouterFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        ServiceContainer c = (ServiceContainer) container;
        return new LauncherKeyRouter((Context) c.resolve(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
