/*
 * Keeps the launcher's color palette and light/dark theme in step with the wallpaper and the
 * user's preferences. The constructor restores the saved palette, sets AppCompat's default night
 * mode and the theme style, then listens for preference changes. updateWallpaper hands a callback
 * to WallpaperColorLoader; the callback saves the colors it receives, re-applies night mode and
 * text style only when the stored dark flags changed, and publishes the new palette through
 * paletteData. The label and style getters map the stored mode integers to string and style
 * resources.
 */
package app.launcher;

import android.app.Application;
import android.app.WallpaperManager;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.lifecycle.MutableLiveData;

import dralalio.launcher.R;
import dralalio.launcher.dialog.DialogManager;
import dralalio.launcher.util.SwitchCaseException;

import java.lang.ref.WeakReference;
import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.functions.Function1;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;

public class WallpaperThemeManager implements SharedPreferences.OnSharedPreferenceChangeListener {
    public static final ThemeHelper Companion = new ThemeHelper(null);

    public final AppComponent activityHost;
    public final Context context;
    public final SharedPreferences preferences;
    /**
     * Run with activityHost after the wallpaper's dark-text flag changes.
     */
    public final StateHolder wallpaperRefresher;
    public final DialogManager dialogManager;
    /**
     * Receives the style resource chosen by getThemeStyle each time a dark-text mode is applied.
     */
    public final ThemeSink themeApplier;

    /**
     * Read once from preferences in the constructor; selects the black variants in getThemeStyle
     * and getDetailsTheme.
     */
    public boolean useBlackAsDark;
    /**
     * Effective dark-text choice after the mode is resolved; written only by applyDarkTextMode.
     */
    public boolean darkText;
    /**
     * Reset to null whenever the SHIFT_WALLPAPER preference changes.
     */
    public Float cachedWallpaperShift;
    /**
     * Last palette taken from the wallpaper; paletteData holds it too unless another value has
     * been published there.
     */
    public ColorTint currentPalette;
    public final MutableLiveData<ColorTint> paletteData;

    public final WallpaperManager wallpaperManager;


    public WallpaperThemeManager(AppComponent activityHost, Context context,
                                 SharedPreferences preferences, StateHolder wallpaperRefresher,
                                 DialogManager dialogManager, ThemeSink themeApplier) {
        this.activityHost = activityHost;
        this.context = context;
        this.preferences = preferences;
        this.wallpaperRefresher = wallpaperRefresher;
        this.dialogManager = dialogManager;
        this.themeApplier = themeApplier;

        // Restore the stored palette; rebuild it from the primary color when some colors are missing
        int primaryColor = preferences.getInt("dralalio.launcher.key.WALLPAPER_PRIMARY_COLOR", 0);
        ColorTint tint;
        if (primaryColor == 0) {
            tint = ColorTint.Companion.defaultTint(context);
        } else {
            int titleTextColor = preferences.getInt("dralalio.launcher.key.WALLPAPER_PRIMARY_TITLE_TEXT_COLOR", 0);
            int bodyTextColor = preferences.getInt("dralalio.launcher.key.WALLPAPER_PRIMARY_BODY_TEXT_COLOR", 0);
            int backgroundColor = preferences.getInt("dralalio.launcher.key.WALLPAPER_COLOR_PRIMARY_BACKGROUND", 0);
            if (titleTextColor != 0 && bodyTextColor != 0 && backgroundColor != 0) {
                tint = new ColorTint(primaryColor, titleTextColor, bodyTextColor, backgroundColor, null);
            } else {
                tint = ColorTint.Companion.fromPrimaryColor(context, primaryColor);
                if (tint == null) {
                    tint = ColorTint.Companion.defaultTint(context);
                } else {
                    SharedPreferences.Editor editor = preferences.edit();
                    tint.save(editor);
                    editor.apply();
                }
            }
        }
        currentPalette = tint;
        useBlackAsDark = preferences.getBoolean("dralalio.launcher.key.USE_BLACK_AS_DARK_THEME", false);
        // Starting with the same object in both places lets the wallpaper callback tell whether
        // the published palette is still the wallpaper's.
        paletteData = new MutableLiveData<>(currentPalette);


        wallpaperManager = WallpaperManager.getInstance(context);

        updateBackgroundMode();
        // Mask 1 makes the stored DARK_TEXT_MODE decide the mode, so the 0 passed here is ignored.
        applyDarkTextModeDefault(this, 0, 1, null);
        preferences.registerOnSharedPreferenceChangeListener(this);
    }

    /** The palette published to the views (the wallpaper's, unless something has set another). */
    public ColorTint getCurrentTint() {
        return paletteData.getValue();
    }

    public void refresh() {
        updateWallpaper(false);
    }

    /**
     * The loader is given the callback and reports back through it; nothing is returned here. The
     * callback writes the wallpaper id and palette in one editor and rewrites only the dark flags
     * that differ from the stored ones.
     */
    public final void updateWallpaper(boolean force) {
        final class WallpaperColorsCallback extends AbstractArityFunction implements Function1 {
            public WallpaperColorsCallback() {
                super(1);
            }

            @Override
            public Object invoke(Object o) {
                WallpaperColorLoader.ColorResult res = (WallpaperColorLoader.ColorResult) o;
                // Comparing before writing means updateBackgroundMode and the text re-apply run
                // only on a real change; e.g. stored dark background false with res.isSecondary
                // true sets updateBg.
                boolean updateBg = preferences.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND", false) != res.isSecondary;
                boolean updateDark = preferences.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_TEXT", false) != res.isDark;
                SharedPreferences.Editor editor = preferences.edit();
                editor.putInt("dralalio.launcher.key.WALLPAPER_ID", res.wallpaperId);
                res.tint.save(editor);
                if (updateBg)
                    editor.putBoolean("dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND", res.isSecondary);
                if (updateDark)
                    editor.putBoolean("dralalio.launcher.key.WALLPAPER_DARK_TEXT", res.isDark);
                editor.apply();
                if (updateBg)
                    updateBackgroundMode();
                if (updateDark) {
                    applyDarkTextModeDefault(WallpaperThemeManager.this, 0, 1, null);
                    wallpaperRefresher.apply(activityHost);
                }
                ColorTint toSetPalette = res.tint;
                // Publish only while views still show the wallpaper palette; if another value was
                // put in paletteData, currentPalette is updated quietly and that value stays.
                boolean isLive = Intrinsics.areEqual(paletteData.getValue(), currentPalette);
                currentPalette = toSetPalette;
                if (isLive && !Intrinsics.areEqual(toSetPalette, paletteData.getValue())) //there is no replacing with the same value
                    paletteData.setValue(toSetPalette);
                return Unit.INSTANCE;
            }
        }
        new WallpaperColorLoader(activityHost, preferences, context, wallpaperManager,
                force, new WallpaperColorsCallback());
    }

    public final int getDarkBackgroundMode() {
        return preferences.getInt("dralalio.launcher.key.DARK_BACKGROUND_MODE", 0);
    }

    public final int getDarkTextMode() {
        return preferences.getInt("dralalio.launcher.key.DARK_TEXT_MODE", 0);
    }

    /**
     * Maps the stored mode to an AppCompatDelegate night mode: -1 follows the system, 1 is never
     * night, 2 is always night.
     */
    public final void updateBackgroundMode() {
        int backgroundMode = getDarkBackgroundMode();
        int mode;
        switch (backgroundMode) {
            case 0, 3 -> {
                // Mode 3 always honors the wallpaper's dark flag, mode 0 only when the system
                // theme isn't supported. Example: mode 0 with both flags true gives -1 whatever
                // the wallpaper.
                if ((!BuildFlags.systemThemeSupported || backgroundMode == 3)
                        && preferences.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_BACKGROUND", false)) {
                    mode = 2;
                } else if (BuildFlags.autoModeSupported) {
                    mode = -1;
                } else {
                    mode = 1;
                }
            }
            case 1 -> {
                mode = 1;
            }
            case 2 -> {
                mode = 2;
            }
            // A stored value outside 0 to 3 throws instead of leaving the night mode as it was.
            default -> {
                throw new SwitchCaseException(backgroundMode);
            }
        }

        int prev = AppCompatDelegate.getDefaultNightMode();
        // Store the new night mode; AppCompatDelegate re-applies it to every delegate that is
        // still alive
        AppCompatDelegate.setDefaultNightMode(mode);
    }

    /**
     * Mode 0 follows the wallpaper's stored dark-text flag, 1 forces light text and 2 dark text;
     * the style is pushed to themeApplier on every call, even when darkText is unchanged.
     */
    public final void applyDarkTextMode(int mode) {

        switch (mode) {
            case 0 -> {
                darkText = preferences.getBoolean("dralalio.launcher.key.WALLPAPER_DARK_TEXT", false);
            }
            case 1 -> {
                darkText = false;
            }
            case 2 -> {
                darkText = true;
            }
            default -> {
                throw new SwitchCaseException(mode);
            }
        }
        themeApplier.setStyle(getThemeStyle());
    }

    /**
     * Mode 0's label depends on the build flags, checked in order of system theme then auto mode;
     * mode 3 shares the hybrid label.
     */
    public final CharSequence getBackgroundModeLabel(int mode) {
        int label;
        switch (mode) {
            case 0 -> {
                if (BuildFlags.systemThemeSupported)
                    label = R.string.background_color_system;
                else if (BuildFlags.autoModeSupported)
                    label = R.string.background_color_hybrid;
                else
                    label = R.string.background_color_automatic;
            }
            case 1 -> {
                label = R.string.background_color_light;
            }
            case 2 -> {
                label = R.string.background_color_dark;
            }
            case 3 -> {
                label = R.string.background_color_hybrid;
            }
            default -> {
                throw new SwitchCaseException(mode);
            }
        }
        return context.getText(label);
    }

    /**
     * Uses the same numbering as applyDarkTextMode; any other value throws.
     */
    public final CharSequence getTextColorLabel(int mode) {
        int label;
        switch (mode) {
            case 0 -> {
                label = R.string.text_color_automatic;
            }
            case 1 -> {
                label = R.string.text_color_light;
            }
            case 2 -> {
                label = R.string.text_color_dark;
            }
            default -> {
                throw new SwitchCaseException(mode);
            }
        }
        return context.getText(label);
    }


    /**
     * Picks one of four styles from the two flags, e.g. useBlackAsDark true and darkText false
     * gives the Colors_Black style.
     */
    public final int getThemeStyle() {
        return useBlackAsDark ? (darkText ? R.style.BaseHomeTheme_Extras_Colors_DarkText_Black : R.style.BaseHomeTheme_Extras_Colors_Black)
                : (darkText ? R.style.BaseHomeTheme_Extras_Colors_DarkText : R.style.BaseHomeTheme_Extras_Colors);
    }

    public final int getDetailsTheme() {
        return useBlackAsDark ? R.style.DetailsTheme_Black : R.style.DetailsTheme;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Only the wallpaper-shift key is handled; the dark-mode keys are applied by
        // updateWallpaper's callback instead.
        if (Intrinsics.areEqual(key, "dralalio.launcher.key.SHIFT_WALLPAPER")) {
            cachedWallpaperShift = null;
        }

    }

    public static final class ThemeHelper {
        public ThemeHelper(DefaultConstructorMarker marker) {
        }

        /**
         * Requires a non-Application context, else IllegalArgumentException; returns true when the
         * night bits of uiMode (mask 0x30) equal 0x20, Configuration's UI_MODE_NIGHT_YES.
         */
        public final boolean isSystemDark(Context context) {
            if (context instanceof Application) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            return (context.getResources().getConfiguration().uiMode & 0x30) == 32;
        }
    }

    /**
     * Bit 0 of mask replaces mode with the stored DARK_TEXT_MODE; each call in this class passes
     * mask 1, so the stored mode always decides.
     */
    public static void applyDarkTextModeDefault(WallpaperThemeManager manager, int mode, int mask, Object unused) {
        if ((mask & 1) != 0) {
            mode = manager.getDarkTextMode();
        }

        manager.applyDarkTextMode(mode);
    }
}
