package app.launcher

import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.View
import ninja.sesame.lib.bridge.v1.SesameFrontend
import ninja.sesame.lib.bridge.v1.SesameShortcut
import ninja.sesame.lib.bridge.v1.ShortcutAction

/** One contact action (sms, email or call) of a Sesame shortcut, as an entry of its own. */
class SesameActionItem(host: AppComponent, val shortcut: SesameShortcut, val action: ShortcutAction) : LauncherItem(
    host, AppInfo(shortcut.packageName ?: ShortcutSource.SESAME_PACKAGE, host.device.user),
    ItemKey2("${shortcut.id}/${action.category}".hashCode() and 0xFFFF, 3),
    shortcut.plainLabel ?: "", "#", category = ItemDefaults.category,
) {
    override fun launch(component: LauncherComponent, fromView: View?, viewInfo: ListItem?, options: Bundle?) {
        // Only this one action is encoded and run. When runAction answers false, the unknown-error
        // toast shows.
        if (!SesameFrontend.runAction(context, ActionCodec.encode(listOf(action)))) {
            ErrorToaster.show(context, dralalio.launcher.R.string.error_unknown, context, 0)
        }
    }

    /**
     * The icon follows the action's category, not the shortcut.
     */
    override fun loadIcon(): Drawable = ShortcutIconKt.iconForContactType(host, action.category, null)
}
