package app.launcher

import android.content.Context
import android.content.pm.ShortcutInfo
import android.os.UserManager

/** Makes the stored row of an app's shortcut from LauncherApps. */
class ShortcutFactory(private val host: AppComponent) {
    private val userManager = host.context.getSystemService(Context.USER_SERVICE) as UserManager

    fun buildItemFromInfo(info: ShortcutInfo, inList: Boolean): ShortcutEntity = ShortcutEntity(
        type = 0,
        packageName = info.`package`,
        className = info.activity?.className ?: "",
        shortcutId = info.id,
        user = userManager.getSerialNumberForUser(info.userHandle),
        label = (info.shortLabel ?: info.longLabel ?: info.id).toString(),
        flags = (if (info.isPinned) ShortcutEntity.FLAG_PINNED else 0) or (if (inList) ShortcutEntity.FLAG_IN_LIST else 0),
    )

    /** Renders custom icons for the stored shortcuts. */
    val iconLoader = IconRenderer(host.context)

    /** Sets the stored shortcut's custom icon (null: its own icon again). */
    fun applyIcon(entity: ShortcutEntity, info: DrawableInfo?, launcherApps: android.content.pm.LauncherApps) {
        entity.iconNotBadged = info?.bytes
    }
}
