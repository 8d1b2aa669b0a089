package app.launcher;

import android.os.Build;

/**
 * What the running platform offers, read once from its API level.
 */
public final class BuildFlags {
    public static final boolean cleartextNetwork = Build.VERSION.SDK_INT >= 23;
    public static final boolean contentUriWithoutPermission = Build.VERSION.SDK_INT >= 26;
    public static final boolean credentialProtectedWhileLocked = Build.VERSION.SDK_INT >= 29;
    /** The wallpaper's id (WallpaperManager.getWallpaperId). */
    public static final boolean useWallpaperId = Build.VERSION.SDK_INT >= 24;
    /** The wallpaper's colours from the platform (WallpaperManager.getWallpaperColors). */
    public static final boolean useWallpaperColors = Build.VERSION.SDK_INT >= 27;
    /** A system-wide dark theme that night mode -1 follows. */
    public static final boolean systemThemeSupported = Build.VERSION.SDK_INT >= 29;
    /** Night mode -1 (follow the system). */
    public static final boolean autoModeSupported = Build.VERSION.SDK_INT >= 28;
    /** Off: a font change may restart the process in a debug build. */
    public static final boolean NO_RESTART = false;
    /** Locales as a list, and the profile availability broadcasts. */
    public static final boolean managedProfiles = Build.VERSION.SDK_INT >= 24;
    /** Off: the wallpaper and Muzei broadcasts reach the app's receiver. */
    public static final boolean wallpaperBroadcast = false;
    /** Off: the Muzei artwork and legacy shortcut broadcasts are received. */
    public static final boolean muzeiBroadcast = false;
    /** An app's usage settings screen (ACTION_APP_USAGE_SETTINGS). */
    public static final boolean ENABLED = Build.VERSION.SDK_INT >= 28;
    /** The platform's ACTIVITY_RECOGNITION permission (Q), else Play Services' own. */
    public static final boolean usePlatformPermission = Build.VERSION.SDK_INT >= 29;
    /** A TypefaceSpan of a Typeface, for the monospaced activity log. */
    public static final boolean monospaceLog = Build.VERSION.SDK_INT >= 28;
    /** Off: the permission checker's debug output. */
    public static final boolean enabled = false;
    /** AppOpsManager.unsafeCheckOpNoThrow (Q), else checkOpNoThrow. */
    public static final boolean useUnsafeCheck = Build.VERSION.SDK_INT >= 29;
}
