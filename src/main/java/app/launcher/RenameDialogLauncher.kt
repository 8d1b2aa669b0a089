/*
 * Adds a rename flow to DetailsActionSupervisor. It first loads the current name on the IO
 * dispatcher, then opens a text-input dialog seeded with that name. App items take their name from
 * the resolved activity label, or an empty string if none is found. Shortcut items take the short
 * label of their stored entity, falling back to the long label.
 */
package app.launcher

import dralalio.launcher.R
import dralalio.launcher.util.SwitchCaseException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun DetailsActionSupervisor.handleRename() {
    val nameToEdit = withContext(Dispatchers.IO) {
        when (val currentItem = item) {
            is AppShortcutItem -> appComponent.activityResolver.getActivityInfo(currentItem.appInfo)
                ?.label?.toString().orEmpty()
            is ShortcutLauncherItem -> {
                val info = appComponent.database.shortcutDao().find(currentItem.key.id)
                // A shortcut item with no stored row fails here with IllegalStateException before
                // any dialog is shown.
                check(info != null) { "Shortcut entity null" }
                info.shortLabel ?: info.longLabel
            }
            else -> throw SwitchCaseException(currentItem.toString())
        }
    }

    appComponent.dialogManager.showDialog {
        title = context.getString(R.string.details_rename, item.label)
        contentCallback = RenameInputCallback(this@handleRename, nameToEdit, this)
        layoutResId = R.layout.dialog_content_text_input
        // If the label already equals the loaded name, the button shows the cancel text; otherwise
        // it shows the reset text. Both cases use the same callback.
        setPositiveButton(when {
            item.label == nameToEdit -> R.string.button_cancel
            else -> R.string.button_reset
        }, RenameResetCallback(nameToEdit, this@handleRename))
    }
}
