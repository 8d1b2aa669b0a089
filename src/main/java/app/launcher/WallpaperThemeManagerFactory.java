package app.launcher;

import android.content.Context;
import android.content.SharedPreferences;
import dralalio.launcher.dialog.DialogManager;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Reflection;

/**
 * The wallpaper theming (WallpaperThemeManager).
 */
public final class WallpaperThemeManagerFactory extends AbstractArityFunction implements Function2 {
    public static final WallpaperThemeManagerFactory instance = new WallpaperThemeManagerFactory();

    public WallpaperThemeManagerFactory() {
        super(2);
    }

    @Override
    public Object invoke(Object container, Object request) {
        ServiceContainer c = (ServiceContainer) container;
        // Each argument is resolved from the container by its class, in the constructor's
        // parameter order. Reordering the constructor means reordering these lines too, or the
        // casts fail.
        return new WallpaperThemeManager(
                (AppComponent) c.resolve(Reflection.getOrCreateKotlinClass(AppComponent.class), null, null),
                (Context) c.resolve(Reflection.getOrCreateKotlinClass(Context.class), null, null),
                (SharedPreferences) c.resolve(Reflection.getOrCreateKotlinClass(SharedPreferences.class), null, null),
                (StateHolder) c.resolve(Reflection.getOrCreateKotlinClass(StateHolder.class), null, null),
                (DialogManager) c.resolve(Reflection.getOrCreateKotlinClass(DialogManager.class), null, null),
                (ThemeSink) c.resolve(Reflection.getOrCreateKotlinClass(ThemeSink.class), null, null));
    }
}
