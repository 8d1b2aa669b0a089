package app.launcher

import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageItemInfo
import android.content.res.Resources

/** An item's icon in one icon pack: the drawable that the pack's appfilter maps its activity to. */
class PackIconLoader(private val context: Context, private val resources: Resources, val packageName: String) {
    fun load(item: LauncherItem): IconSourceDrawable? {
        // Only app slots and stored shortcuts have an activity to look up; every other item gets
        // null.
        val component = when (item) {
            is AppShortcutItem -> item.appInfo.component
            is ShortcutItem -> ComponentName(item.entity.packageName, item.entity.className)
            else -> return null
        }
        // Null at any step (no appfilter, no mapping for the activity, no such drawable) gives
        // null.
        val pack = IconPackController.loadAppFilter(context, packageName) ?: return null
        val name = pack.nameFor(component) ?: return null
        val drawable = pack.drawable(name) ?: return null
        // The info carries the drawable's name, which IconSourceDrawable.getValue returns.
        return IconSourceDrawable(packageName, drawable, PackageItemInfo().also { it.name = name; it.packageName = packageName })
    }
}

/**
 * Gives an item the icon of the chosen pack (run on the host's executor): the pack's own drawable
 * for the item, else the item's icon as the pack themes it.
 */
class IconLoadTask(private val host: AppComponent, private val loader: PackIconLoader, private val item: LauncherItem) : Runnable {
    override fun run() {
        // With no drawable of the pack's own, the pack is named by its package, so loadIcons can
        // theme the item's icon with it.
        host.iconPacks.loadIcons(item, loader.load(item) ?: NamedValue(loader.packageName))
    }
}
