package app.launcher

import android.content.Context
import android.database.SQLException
import android.graphics.drawable.Drawable
import dralalio.launcher.R
import kotlin.Unit

internal class ShortcutsController {

    /**
     * Returns null both when no stored shortcut matches and when the lookup throws, so callers
     * cannot tell a missing row from a failed query.
     */
    private fun loadShortcut(dao: ShortcutDao, shortcut: ShortcutInfo2): ShortcutEntry? {
        val item = try {
            dao.findShortcut(shortcut.packageName, shortcut.shortcutId, shortcut.user)
        } catch (e: Exception) {
            null
        } ?: return null
        return ShortcutEntry(host, item)
    }

    private inner class ShortcutFlagUpdater(
            private val shortcut: ShortcutEntry,
            private val add: Boolean
    ) : (LauncherModel.Transaction) -> Boolean {

        override fun invoke(transaction: LauncherModel.Transaction): Boolean {
            val shortcutFactory = ShortcutFactory(host)
            val shortcutDao = host.shortcutSource.dao
            try {
                // Nothing changes and false is returned when no row has this key; only
                // SQLException is caught here, other exceptions propagate.
                shortcutDao.getByKey(this.shortcut.key.id)?.let { itemInfo ->
                    if (add) {
                        // Setting and clearing the 0x200 bit leaves every other flag bit as it
                        // was, so repeating either call is harmless.
                        itemInfo.flags = itemInfo.flags or 0x200
                    } else {
                        itemInfo.flags = itemInfo.flags and 0x200.inv()
                    }
                    // The row is written before the rebuilt entry is added, so the transaction
                    // holds the stored flags.
                    shortcutDao.update(itemInfo)
                    transaction.addItem(ShortcutEntry(host, itemInfo))
                    return true
                }
            } catch (e: SQLException) {
                CrashLogger.record(e)
            }
            return false
        }
    }

    internal class RemoveFromAppListDialog(
            private val icon: Drawable,
            private val context: Context,
            private val shortcut: ShortcutEntry
    ) : (ToggleDialog.Builder) -> Unit {

        override fun invoke(builder: ToggleDialog.Builder) {
            builder.setTitleRes(R.string.app_options_app_list_blacklist_add_shortcut)
            builder.rightIcon = icon
            // The dialog cannot be dismissed by tapping outside; the user must choose a button.
            builder.cancelable = false
            builder.message = context.getString(R.string.app_options_remove_from_app_list_summary,
                    shortcut.label)
            builder.messageAsHtml = false
            builder.setButtons(R.string.app_options_app_list_blacklist_add_shortcut)
            // The positive slot carries the cancel label and a null listener, while the action
            // label sits in setButtons.
            builder.setPositiveButton(R.string.button_cancel, null)
        }
    }

    internal class RemoveFavoriteDialog(
            private val icon: Drawable,
            private val context: Context,
            private val shortcut: ShortcutEntry
    ) : (ToggleDialog.Builder) -> Unit {

        override fun invoke(builder: ToggleDialog.Builder) {
            builder.setTitleRes(R.string.app_options_shortcut_add)
            builder.rightIcon = icon
            builder.cancelable = false
            builder.message = context.getString(R.string.app_options_also_remove_from_favorites,
                    shortcut.label)
            builder.messageAsHtml = false
            builder.setButtons(R.string.button_sure)
            builder.setPositiveButton(R.string.button_cancel, null)
        }
    }
}
