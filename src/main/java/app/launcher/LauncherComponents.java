/*
 * Holds a fixed ComponentName for the HomeActivity class in the dralalio.launcher package; NONE is
 * always null.
 */
package app.launcher;

import android.content.ComponentName;

public final class LauncherComponents {

    public static final LauncherComponents NONE = null;
    public static final ComponentName HOME_COMPONENT;

    static {
        HOME_COMPONENT = new ComponentName("dralalio.launcher", "dralalio.launcher.ui.HomeActivity");
    }
}
