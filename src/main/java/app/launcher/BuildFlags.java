package app.launcher;

import android.os.Build;

/**
 * What the running platform offers, read once from its API level.
 */
public final class BuildFlags {
    /**
     * Each flag is fixed when the class loads, from the running device's API level; 23 is Android
     * 6.0.
     */
    public static final boolean cleartextNetwork = Build.VERSION.SDK_INT >= 23;
    /**
     * 26 is Android 8.0.
     */
    public static final boolean contentUriWithoutPermission = Build.VERSION.SDK_INT >= 26;
    /**
     * 29 is Android 10, the first level at which this flag holds.
     */
    public static final boolean credentialProtectedWhileLocked = Build.VERSION.SDK_INT >= 29;
    /** The wallpaper's id (WallpaperManager.getWallpaperId). */
    public static final boolean useWallpaperId = Build.VERSION.SDK_INT >= 24;
    /** The wallpaper's colours from the platform (WallpaperManager.getWallpaperColors). */
    public static final boolean useWallpaperColors = Build.VERSION.SDK_INT >= 27;
    /** A widget view runs its RemoteViews work on an executor of its host (AppWidgetHostView.setExecutor, S). */
    public static final boolean atLeastS = Build.VERSION.SDK_INT >= 31;
    /** Off: the widget host listens from the home activity's creation to its destruction, not from start to stop. */
    public static final boolean listenOnStart = false;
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
    /** The /demo command's clock hour follows the Android version: 10 from API 29 down to 6 at API 23. */
    public static final boolean demoHourTen = Build.VERSION.SDK_INT >= 29;
    /**
     * Together with demoHourTen, these flags give the hour: API 29 gives 10, 28 gives 9, 26 and 27
     * give 8, 24 and 25 give 7, and 23 gives 6.
     */
    public static final boolean demoHourNine = Build.VERSION.SDK_INT >= 28;
    public static final boolean demoHourEight = Build.VERSION.SDK_INT >= 27;
    /**
     * Shares hour eight with API 27, so 26 and 27 give the same demo clock.
     */
    public static final boolean demoHourEightAlt = Build.VERSION.SDK_INT >= 26;
    public static final boolean demoHourSeven = Build.VERSION.SDK_INT >= 25;
    /**
     * Shares hour seven with API 25, so 24 and 25 give the same demo clock.
     */
    public static final boolean demoHourSevenAlt = Build.VERSION.SDK_INT >= 24;
    public static final boolean demoHourSix = Build.VERSION.SDK_INT >= 23;
    /** Listener callbacks arrive on the main thread (NotificationListenerService's handler, N+). */
    public static final boolean directCalls = Build.VERSION.SDK_INT >= 24;
    /** A light navigation bar (View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR, O). */
    public static final boolean lightNavigationBarSupported = Build.VERSION.SDK_INT >= 26;
    /** Snoozing notifications and reading the snoozed ones (O). */
    public static final boolean snoozeSupported = Build.VERSION.SDK_INT >= 26;
    /** Off: a debug build's batching (a day's window, re-posting at once). */
    public static final boolean isDebug = false;
    /** A debuggable build (the installed package's debuggable flag, read at the application's start). */
    public static final boolean DEBUG = dralalio.launcher.core.LauncherApplication.debuggable;
    /** The system's gesture navigation (Android 10). */
    public static final boolean gestureNavigationEnabled = Build.VERSION.SDK_INT >= 29;
    /** Off: the permission checker's debug output. */
    public static final boolean enabled = false;
    /** AppOpsManager.unsafeCheckOpNoThrow (Q), else checkOpNoThrow. */
    public static final boolean useUnsafeCheck = Build.VERSION.SDK_INT >= 29;
    /** The notification listener's own detail settings screen (R). */
    public static final boolean isNewApi = Build.VERSION.SDK_INT >= 30;
    /** The general notification listener settings screen (L MR1). */
    public static final boolean isLegacy = Build.VERSION.SDK_INT >= 22;
}
