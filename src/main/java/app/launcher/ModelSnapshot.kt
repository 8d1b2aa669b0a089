package app.launcher

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.LauncherActivityInfo
import android.content.pm.LauncherApps
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/**
 * What a LauncherModel starts from: the app slots (one per launchable activity of each user
 * profile, numbered from 1 up to maxIndex, as a stored item's id is never 0), the stored shortcuts and the stored widgets.
 */
class ModelSnapshot(
    val slotData: List<PackageBadge>,
    val maxIndex: Int,
    val shortcutEntries: List<ShortcutEntity>,
    val widgetData: List<WidgetData>,
) {
    companion object {
        /**
         * The slot [index] of a launchable activity, with its category [flags] (8 more for a system
         * app) and its launch count as the preferences keep it (LaunchEvents); the app's icon goes to the slot's icons.
         */
        fun badge(component: AppComponent, index: Int, info: LauncherActivityInfo, flags: Int): PackageBadge {
            storeAppIcon(component, index, info)
            // Bit 8 is ORed into the caller's flags, so bits the caller set are kept.
            val system = if (info.applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM != 0) 8 else 0
            return PackageBadge(index, info.componentName.packageName, info.componentName.className, info.user,
                info.label.toString(), flags or system, component.prefs.getInt(ItemSet.useKey(info.componentName), 0), info.firstInstallTime)
        }

        /**
         * Keeps the activity's icon as the slot [index] shows it (the selected icon pack's, else its own) in the slots' icons, as PNG
         * bytes, with the custom icon chosen for the app under the selected pack, if any (IconPackController.loadIcons).
         */
        fun storeAppIcon(component: AppComponent, index: Int, info: LauncherActivityInfo) {
            val bytes = try {
                val icon = info.getIcon(0)
                IconRenderer(component.context).render(component.iconSelection.current()?.themed(info.componentName, icon) ?: icon, info.user, false, true)
            } catch (e: Exception) {
                AppUtils.logError(e, null, 0)
                null
            }
            AppCache.cache.get().putAppIcon(index, bytes)
            // With no pack selected, the custom icon is read under the key "~none~".
            AppCache.cache.get().putIconBytes(index, component.storage.iconDb.read(info.componentName, component.iconSelection.selected ?: "~none~"))
        }

        /** Reads the installed activities and the stored rows (off the main thread, as Room requires). */
        @JvmStatic
        fun load(component: AppComponent): ModelSnapshot {
            val launcherApps = component.context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps
            // Activities of all profiles share one numbering, profile after profile, in the order
            // profiles lists them.
            val slots = component.profiles.profiles
                .flatMap { launcherApps.getActivityList(null, it) }
                .mapIndexed { index, info -> badge(component, index + 1, info, 0) }
            val database = component.database
            // The calling thread blocks until both DAO reads on the IO dispatcher return; the
            // icons above are rendered on the calling thread.
            return runBlocking(Dispatchers.IO) {
                ModelSnapshot(slots, slots.size, database.shortcutDao().getAll(), database.widgetDao().getAll())
            }
        }
    }
}
