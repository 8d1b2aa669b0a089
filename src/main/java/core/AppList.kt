package core

import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.os.Process
import android.os.UserManager
import androidx.lifecycle.MutableLiveData
import app.launcher.ComponentKey

/**
 * The installed apps that the home screen lists: the launchable activities of every profile
 * (LauncherApps), or of this user from the package manager where LauncherApps gives none.
 */
class AppList(private val context: Context) {
    /** The apps, ordered by label; set on each refresh. */
    val apps = MutableLiveData<List<Entry>>(emptyList())

    class Entry(val key: ComponentKey, val label: String)

    fun refresh() {
        val entries = ArrayList<Entry>()
        val launcherApps = context.getSystemService(LauncherApps::class.java)
        val users = context.getSystemService(UserManager::class.java)?.userProfiles ?: listOf(Process.myUserHandle())
        if (launcherApps != null) {
            for (user in users) {
                for (info in launcherApps.getActivityList(null, user)) {
                    entries.add(Entry(ComponentKey(info.componentName, user), info.label.toString()))
                }
            }
        }
        if (entries.isEmpty()) {
            val pm = context.packageManager
            val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            for (info in pm.queryIntentActivities(intent, 0)) {
                val activity = info.activityInfo
                entries.add(Entry(ComponentKey(android.content.ComponentName(activity.packageName, activity.name), Process.myUserHandle()),
                    info.loadLabel(pm).toString()))
            }
        }
        entries.sortBy { it.label.lowercase() }
        apps.value = entries
    }
}
