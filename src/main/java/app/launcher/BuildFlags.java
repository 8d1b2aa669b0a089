package app.launcher;

import android.os.Build;

/**
 * What the running platform offers, read once from its API level.
 */
public final class BuildFlags {
    public static final boolean cleartextNetwork = Build.VERSION.SDK_INT >= 23;
    public static final boolean contentUriWithoutPermission = Build.VERSION.SDK_INT >= 26;
    public static final boolean credentialProtectedWhileLocked = Build.VERSION.SDK_INT >= 29;
    /** An app's usage settings screen (ACTION_APP_USAGE_SETTINGS). */
    public static final boolean ENABLED = Build.VERSION.SDK_INT >= 28;
}
