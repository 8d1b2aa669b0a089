/*
 * Checks and requests runtime permissions, usage-stats access and notification-listener state.
 * requestPermission returns GRANTED at once when the permission is already held. Otherwise it
 * suspends and hands its continuation to a PermissionListener stored in settings.listeners. It
 * then asks the activity reached through settings.channel to show the system prompt, and gives
 * DENIED_ONCE if no answer arrives within the timeout. checkPermission turns that result into a
 * Boolean and shows an explanatory dialog only for DENIED_PERMANENTLY.
 */
package app.launcher

import android.Manifest
import android.app.AppOpsManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Process
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.ContextCompat
import dralalio.launcher.R
import dralalio.launcher.model.PermissionResult
import dralalio.launcher.model.PermissionResult.DENIED_ONCE
import dralalio.launcher.model.PermissionResult.DENIED_PERMANENTLY
import dralalio.launcher.model.PermissionResult.GRANTED
import kotlinx.coroutines.launch
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlinx.coroutines.withTimeoutOrNull

class PermissionChecker(
    val appContext: Context,
    val settings: StateHolder
) {
    companion object {
        const val PERMISSION_REQUEST_CODE = 5406
    }

    fun hasReadCalendarPermission(): Boolean {
        return hasPermission(Manifest.permission.READ_CALENDAR)
    }

    fun hasPermission(permission: String?): Boolean {
        // The parameter is nullable, but a null permission throws NullPointerException at the !!
        // before any check is made.
        return ContextCompat.checkSelfPermission(appContext, permission!!) == PackageManager.PERMISSION_GRANTED
    }

    fun showPermissionDialog(appState: AppState, permission: String, requestCode: Int) {
        appState.dialogManager.showDialog(false) {
            setTitleRes(R.string.dialog_permission_required_title)
            // requestCode is used as the message's string resource, so callers pass a string id
            // here and not a numeric request code.
            setMessageRes(requestCode)

            setButtons(R.string.button_grant_permission, GrantPermissionAction(this@PermissionChecker, permission))

            setPositiveButton(R.string.button_cancel, CancelAction)
        }
    }

    /**
     * After a permanent denial the system no longer shows its prompt, so the in-app dialog with
     * its grant button is the only way forward. DENIED_ONCE returns false quietly.
     */
    suspend fun checkPermission(appState: AppState, permission: String, requestCode: Int): Boolean =
        when (requestPermission(permission)) {
            DENIED_PERMANENTLY -> {
                showPermissionDialog(appState, permission, requestCode)
                false
            }

            DENIED_ONCE -> false
            GRANTED -> true
        }

    suspend fun requestPermission(permission: String): PermissionResult {
        if (hasPermission(permission)) {
            return GRANTED
        }

        // Without an answer within 10 seconds the request counts as denied once.
        return withTimeoutOrNull(10000) {
            // On timeout, withTimeoutOrNull cancels this suspension and yields null, which the
            // elvis at the end turns into DENIED_ONCE.
            suspendCancellableCoroutine { continuation ->
                val channel = settings.channel
                channel.pending.set(true)
                channel.set { weakContext ->
                    PermissionListener(this@PermissionChecker, continuation)
                        .also { listener ->
                            if (!settings.listeners.contains(listener)) {
                                settings.listeners.add(listener)
                            }
                            // Cancellation, including the timeout, passes the registered listener
                            // to PermissionRegistration together with this checker.
                            continuation.invokeOnCancellation(
                                PermissionRegistration(
                                    checker = this@PermissionChecker,
                                    listener = listener,
                                )
                            )
                        }
                        .also {
                            // The activity is held weakly, so if it is gone no prompt appears and
                            // the request waits out the timeout, giving DENIED_ONCE.
                            weakContext.get()?.let { context ->
                                ActivityCompat.requestPermissions(context, arrayOf(permission), PERMISSION_REQUEST_CODE)
                            }
                        }

                }
            }
        } ?: DENIED_ONCE
    }

    fun hasUsageStatsPermission(): Boolean {
        // Usage-stats access is an app-op, not a runtime permission, so checkSelfPermission cannot
        // answer it.
        val appOps = appContext.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        val mode = if (BuildFlags.useUnsafeCheck) {
            appOps.unsafeCheckOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(),
                appContext.packageName)
        } else {
            appOps.checkOpNoThrow(
                AppOpsManager.OPSTR_GET_USAGE_STATS,
                Process.myUid(),
                appContext.packageName
            )
        }

        // Only MODE_ALLOWED counts, so MODE_DEFAULT, MODE_IGNORED and MODE_ERRORED all give false.
        return mode == AppOpsManager.MODE_ALLOWED
    }

    /** Asks for notification access (OnboardingManager's enable button). */
    fun requestNotificationAccess() {
        val app = dralalio.launcher.core.LauncherApplication.getInstance(appContext)
        // The check runs on the application's scope, so this call returns at once and the work
        // outlives the caller.
        app.launch { NotificationAccessHelper(this@PermissionChecker, app).checkAndRequestAccess() }
    }

    /** Access is granted but the listener is not running: the system keeps it from binding. */
    fun hasBrokenNotificationHint(): Boolean =
        NotificationManagerCompat.getEnabledListenerPackages(appContext).contains(appContext.packageName) &&
            dralalio.launcher.notification.NotificationListener.getInstance() == null
}
