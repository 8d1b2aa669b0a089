package app.launcher

import android.content.pm.LauncherActivityInfo

/** An app's activity that makes a shortcut (CREATE_SHORTCUT), to configure one from. */
interface ShortcutConfigItem {
    /**
     * key and appInfo are what every config item is told apart and grouped by.
     */
    val key: ComponentKey
    val appInfo: UserKey

    /** One the platform lists, started through LauncherApps for a profile other than the main one. */
    interface WithActivityInfo : ShortcutConfigItem {
        /**
         * Kept so the activity can be started through LauncherApps, which needs the platform's own
         * entry.
         */
        val activityInfo: LauncherActivityInfo
    }
}
