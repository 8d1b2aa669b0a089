package app.launcher;

import android.content.SharedPreferences;

import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/** The app's one-bit flags over the preferences, anew on each get (FeatureFlags). */
public final class LauncherConfigFactory extends AbstractArityFunction implements Function2 {
    public static final LauncherConfigFactory instance = new LauncherConfigFactory();

    public LauncherConfigFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // Fails with a ClassCastException unless the container is a ServiceContainer. The
        // preferences are resolved without a qualifier or scope.
        return new FeatureFlags((SharedPreferences) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(SharedPreferences.class), null, null));
    }
}
