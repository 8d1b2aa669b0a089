/*
 * Requests fine location permission and acts on the result. A one-time denial opens a dialog built
 * from the stored owner, activity reference and flag. A permanent denial shows the app's
 * permission dialog with the weather-location explanation string. A grant does nothing.
 */
package app.launcher

import android.Manifest
import dralalio.launcher.R
import dralalio.launcher.model.PermissionResult
import java.lang.ref.WeakReference

internal class LocationPermissionCheck(
    private val owner: PrefsHolder,
    private val activityRef: WeakReference<PreferenceContext>,
    private val flag: Boolean,
) {
    suspend operator fun invoke() {
        val app = owner.app

        when (app.permissions.requestPermission(Manifest.permission.ACCESS_FINE_LOCATION)) {
            // Only a one-time denial gets this in-app dialog, and its callback receives the same
            // three values this class was built with.
            PermissionResult.DENIED_ONCE -> app.dialogs.showDialog(
                block = LocationDialogCallback(owner, activityRef, flag)
            )

            PermissionResult.GRANTED -> {}
            PermissionResult.DENIED_PERMANENTLY -> app.permissions.showPermissionDialog(
                app,
                Manifest.permission.ACCESS_FINE_LOCATION,
                R.string.dialog_permission_required_location_weather
            )
        }
    }
}
