package app.launcher

import android.content.ComponentName
import android.content.Intent
import android.view.View
import android.widget.Toast
import dralalio.launcher.R

/**
 * An item saved on the home screen (the FAB's items, the desktop page's entries): an app, a link,
 * a FAB action, a widget or one of the launcher's own entries. [appKey] names its app.
 */
abstract class SavedItem(@JvmField val appKey: ComponentName) {
    /** Opens the item as a tap on it does: by default its app's launcher activity. */
    open fun open(launcher: AppComponent, view: View) {
        val intent = launcher.context.packageManager.getLaunchIntentForPackage(appKey.packageName)
        // A package with no launcher activity gives a toast, and nothing is launched.
        if (intent == null) {
            Toast.makeText(view.context, R.string.error_app_not_available, Toast.LENGTH_SHORT).show()
            return
        }
        // NEW_TASK starts the app in its own task rather than the launcher's.
        view.context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), LaunchOptions.forView(view))
    }
}

/** A saved app (the desktop page's AppItem; AppItem is the list's app item); [categoryFlags] are its category bits (browser 0x40, music 0x10, camera 0x100, ...). */
class SavedAppItem(appKey: ComponentName, @JvmField val categoryFlags: Long, @JvmField val useCount: Int = 0) : SavedItem(appKey) {
    val flags: Long get() = categoryFlags

    /** Opens the app as a tap on its row in the list does, which counts a use (LaunchEvents). */
    override fun open(launcher: AppComponent, view: View) {
        // Launching through the model's matching slot counts a use; with no slot for this
        // component it falls back to the plain package launch.
        launcher.model.getActiveSlots().firstOrNull { it.appInfo.component == appKey }
            ?.launch(launcher, view, null, LaunchOptions.forView(view)) ?: super.open(launcher, view)
    }

    /**
     * Equality and hash use the component only, so a set keeps one entry per app whatever its
     * flags or use count.
     */
    override fun equals(other: Any?) = other is SavedAppItem && other.appKey == appKey

    override fun hashCode() = appKey.hashCode()
}

/** A link or a folder of links; [source] 2 is a link that Sesame made. */
class LinkItem(appKey: ComponentName, @JvmField val source: Int, private val folder: Boolean) : SavedItem(appKey) {
    fun isFolder(): Boolean = folder
}

/** One of the launcher's own entries; [kind] says which. */
class SpecialItem(owner: AppComponent, @JvmField val kind: Int) : SavedItem(ComponentName(owner.context, owner.context.javaClass))

/** The home page's widget: its id ([key]) and its height in cells. */
class WidgetEntry(appKey: ComponentName, @JvmField val key: Int, @JvmField val heightCells: Int) : SavedItem(appKey)
