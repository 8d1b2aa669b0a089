package app.launcher

import android.content.Context
import android.content.pm.LauncherApps
import android.content.pm.ShortcutInfo
import android.os.UserHandle

/** The launcher's access to other apps' shortcuts through LauncherApps. */
class ShortcutBuilder(context: Context) {
    @JvmField
    val launcherApps = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps

    /** The query flags for all of an app's shortcuts: dynamic, from the manifest and pinned. */
    val source: Int = LauncherApps.ShortcutQuery.FLAG_MATCH_DYNAMIC or
            LauncherApps.ShortcutQuery.FLAG_MATCH_MANIFEST or LauncherApps.ShortcutQuery.FLAG_MATCH_PINNED

    /** The shortcuts matching the flags of one package (of every package when null) in the user's profile. */
    fun getItemId(flags: Int, packageName: String?, user: UserHandle): List<ShortcutInfo> {
        val query = LauncherApps.ShortcutQuery().setQueryFlags(flags)
        if (packageName != null) query.setPackage(packageName)
        // A null answer from getShortcuts reads as no shortcuts.
        return launcherApps.getShortcuts(query, user) ?: emptyList()
    }
}
