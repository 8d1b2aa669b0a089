package app.launcher

import android.app.Activity
import android.content.Intent
import androidx.core.app.ActivityCompat
import dralalio.launcher.model.PermissionResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

/**
 * Waits for the answer to one permission request (request code 5406) and resumes the request:
 * granted, denied once, or denied for good when the system no longer offers its prompt.
 */
class PermissionListener(
    private val checker: PermissionChecker,
    private val continuation: CancellableContinuation<PermissionResult>,
) : StateHolder.ActivityResultListener {

    /**
     * Activity results are not for this listener, and it never takes them.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) = false

    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permission: String, isGranted: Boolean): Boolean {
        // Answers to other requests are left to other listeners.
        if (requestCode != PermissionChecker.PERMISSION_REQUEST_CODE) return false
        // The listener removes itself, so it answers one request only.
        checker.settings.listeners.remove(this)
        val result = when {
            isGranted -> PermissionResult.GRANTED
            // When the system would still show a rationale, the user can be asked again; otherwise
            // the prompt is no longer offered.
            ActivityCompat.shouldShowRequestPermissionRationale(activity, permission) -> PermissionResult.DENIED_ONCE
            else -> PermissionResult.DENIED_PERMANENTLY
        }
        // A request that was already cancelled or resumed is not resumed again.
        if (continuation.isActive) continuation.resume(result)
        return true
    }
}
