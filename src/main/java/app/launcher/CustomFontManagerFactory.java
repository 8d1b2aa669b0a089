package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/**
 * The fonts (CustomFontManager).
 */
public final class CustomFontManagerFactory extends AbstractArityFunction implements Function2 {
    public static final CustomFontManagerFactory instance = new CustomFontManagerFactory();

    public CustomFontManagerFactory() {
        // Arity 2 matches Function2: the container and the request.
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // The first argument must be a ServiceContainer, or the cast throws. The request argument
        // is not read.
        ServiceContainer c = (ServiceContainer) container;
        // Each dependency is resolved by its class alone, with null for the other two arguments.
        // Every call makes a new manager.
        return new CustomFontManager(
                (AppComponent) c.resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null),
                (Context) c.resolve(Reflection.getOrCreateKotlinClass(Context.class), null, null),
                (SharedPreferences) c.resolve(Reflection.getOrCreateKotlinClass(SharedPreferences.class), null, null),
                (StateHolder) c.resolve(Reflection.getOrCreateKotlinClass(StateHolder.class), null, null));
    }
}
