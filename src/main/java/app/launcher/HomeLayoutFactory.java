package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/**
 * The home screen's metrics (HomeLayout, the HomeViewModel).
 */
public final class HomeLayoutFactory extends AbstractArityFunction implements Function2 {
    public static final HomeLayoutFactory instance = new HomeLayoutFactory();

    public HomeLayoutFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        ServiceContainer c = (ServiceContainer) container;
        // A new view model on each call, from the container's Context and preferences; its metrics
        // start at zero.
        return new HomeViewModel((Context) c.resolve(Reflection.getOrCreateKotlinClass(Context.class), null, null),
                (SharedPreferences) c.resolve(Reflection.getOrCreateKotlinClass(SharedPreferences.class), null, null));
    }
}
