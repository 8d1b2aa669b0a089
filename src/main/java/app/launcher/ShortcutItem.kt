package app.launcher

import android.content.Context
import android.content.Intent
import android.content.pm.LauncherApps
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Process
import android.os.UserManager
import android.view.View
import dralalio.launcher.R

/** A stored app shortcut (key kind 2) as the model holds it; it starts through LauncherApps. */
class ShortcutItem(context: AppState, val entity: ShortcutEntity) : ShortcutAction, LauncherItem(
    context, AppInfo(entity.packageName, userFor(context.context, entity.user)), ItemKey2(entity.id, 2),
    entity.label, entity.label.uppercase(), category = ItemDefaults.category,
) {
    /** The shortcut's app, as the icon pack controller reads it. */
    val appInfo: AppInfo get() = container

    /**
     * Infix and binds tighter than !=, so this tests the single bit.
     */
    val isPinned: Boolean get() = entity.flags and ShortcutEntity.FLAG_PINNED != 0

    /** Shown in the app list. */
    val isInAppList: Boolean get() = entity.flags and ShortcutEntity.FLAG_IN_LIST != 0

    /** Shown in the app list. */
    val isConfirmRequired: Boolean get() = entity.flags and ShortcutEntity.FLAG_IN_LIST != 0

    override val isPersistable: Boolean get() = true

    /** Unpinned, the shortcut leaves the model (PinShortcutJob). */
    override fun remove(component: LauncherComponent) = component.shortcuts.setPinned(this, false)

    /** A stored shortcut is never its app's delete action. */
    override fun isDeleteAction(): Boolean = false

    /**
     * Looked up on each use rather than held by the item.
     */
    private val launcherApps get() = context.getSystemService(Context.LAUNCHER_APPS_SERVICE) as LauncherApps

    override fun launch(component: LauncherComponent, fromView: View?, viewInfo: ListItem?, options: Bundle?) {
        // An installed legacy shortcut keeps its intent as its id.
        if (entity.type == ShortcutEntity.TYPE_LEGACY) {
            // The stored id is the intent URI that LegacyShortcutInstall wrote with toUri(0).
            // NEW_TASK is needed because the context need not be an activity.
            context.startActivity(Intent.parseUri(entity.shortcutId, 0).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), options)
            return
        }
        // Started under the profile the serial maps to; an unknown serial falls back to this
        // process's user (userFor).
        launcherApps.startShortcut(entity.packageName, entity.shortcutId, null, options, container.user)
    }

    override fun loadIcon(): Drawable {
        // A custom icon (set through the icon pack picker) comes first.
        entity.iconNotBadged?.let { DisplayPrefs.decode(it) }?.let { return it }
        val query = LauncherApps.ShortcutQuery().setPackage(entity.packageName).setShortcutIds(listOf(entity.shortcutId))
            .setQueryFlags(ShortcutBuilder(context).source)
        // A null result or no match falls through to the default activity icon.
        val info = launcherApps.getShortcuts(query, container.user)?.firstOrNull()
        return info?.let { launcherApps.getShortcutIconDrawable(it, context.resources.displayMetrics.densityDpi) }
            ?: context.packageManager.defaultActivityIcon
    }

    /** Whether the shortcut may leave the app list: at once, or when confirm, once the user agrees. */
    suspend fun requestRelease(host: AppComponent, confirm: Boolean): Boolean =
        !confirm || confirmRemove(host.context.getString(R.string.app_options_remove_from_app_list_summary, label))

    companion object {
        // A serial with no user left, such as a removed profile, maps to the current user rather
        // than null.
        private fun userFor(context: Context, serial: Long) =
            (context.getSystemService(Context.USER_SERVICE) as UserManager).getUserForSerialNumber(serial)
                ?: Process.myUserHandle()
    }
}

typealias FolderShortcut = ShortcutItem
typealias ShortcutLauncherItem = ShortcutItem
