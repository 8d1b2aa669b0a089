/*
 * Asks for a permission through the given checker and, if it is permanently denied, opens this
 * app's system details screen so the user can grant it there. A toast reports a failed launch, and
 * the dialog is closed afterwards.
 */
package app.launcher

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import dralalio.launcher.R
import dralalio.launcher.model.PermissionResult

internal suspend fun openPermissionSettings(
    permissionManager: PermissionChecker,
    permission: String,
    dialogContext: DialogContext,
) {
    val result = permissionManager.requestPermission(permission)
    // Any other result skips the settings screen and goes straight to dismissing the dialog.
    if (result == PermissionResult.DENIED_PERMANENTLY) {
        val intent = Intent(
            Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
            Uri.fromParts("package", "dralalio.launcher", null),
        )

        val context = permissionManager.appContext
        AppUtils.withNewTaskFlags(intent, false, 0)
        intent.sourceBounds = null

        try {
            context.startActivity(
                intent,
                ActivityOptionsHelper.fromBundle(null)
                    ?: ActivityOptionsHelper.makeDefault(context),
            )
        } catch (_: ActivityNotFoundException) {
            // A missing settings screen gets its own message; any other failure shows a generic
            // error and is also reported.
            ErrorToaster.show(context, R.string.error_app_not_available, context, 0)
        } catch (exception: Exception) {
            ErrorToaster.show(context, R.string.error_unknown, context, 0)
            CrashReporter.report(exception)
        }
    }

    // Reached whenever requestPermission returns, whether or not the settings screen opened.
    dialogContext.dismiss()
}
