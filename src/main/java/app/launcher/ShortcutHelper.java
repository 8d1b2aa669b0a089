package app.launcher;

import android.content.Context;
import android.content.pm.LauncherApps;

/** Reaches apps and their shortcuts in every user profile through LauncherApps. */
public final class ShortcutHelper {
    public final Context context;
    public final LauncherApps launcherApps;

    public ShortcutHelper(Context context) {
        this.context = context;
        // Fetched once; LauncherApps serves every profile, with the user given on each call.
        launcherApps = (LauncherApps) context.getSystemService(Context.LAUNCHER_APPS_SERVICE);
    }
}
