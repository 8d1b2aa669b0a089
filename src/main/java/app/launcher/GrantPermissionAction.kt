package app.launcher

import android.view.View
import kotlinx.coroutines.launch
import kotlin.Unit
import dralalio.launcher.core.LauncherApplication

/** The permission dialog's grant button: asks again, and opens the app's settings where the system no longer asks. */
class GrantPermissionAction(
    private val checker: PermissionChecker,
    private val permission: String,
) : (DialogContext, View) -> Unit {
    override fun invoke(dialog: DialogContext, view: View) {
        // Runs in the application's coroutine scope rather than the view's; the dialog is passed
        // along.
        LauncherApplication.getInstance(checker.appContext).launch {
            openPermissionSettings(checker, permission, dialog)
        }
    }
}
