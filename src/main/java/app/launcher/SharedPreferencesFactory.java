package app.launcher;

import android.content.Context;
import android.preference.PreferenceManager;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/**
 * The app's default preferences.
 */
public final class SharedPreferencesFactory extends AbstractArityFunction implements Function2 {
    public static final SharedPreferencesFactory instance = new SharedPreferencesFactory();

    public SharedPreferencesFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        // The Context comes from the container with no qualifier or parameters. The preferences
        // are the default file of that context's package.
        return PreferenceManager.getDefaultSharedPreferences((Context) ((ServiceContainer) container).resolve(Reflection.getOrCreateKotlinClass(Context.class), null, null));
    }
}
