package app.launcher

import android.location.Location
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationResult
import kotlinx.coroutines.CancellableContinuation
import kotlin.coroutines.resume

class LastLocationCallback(
    private val continuation: CancellableContinuation<Location?>
) : LocationCallback() {
    override fun onLocationResult(result: LocationResult) {
        // Resumes with the newest location, the list's last element, or null when the list is
        // empty; a batch after the first is dropped.
        if (!continuation.isActive) return
        result.locations
            ?.takeIf { it.isNotEmpty() }
            ?.let { it[it.size - 1] }
            ?.let {
                continuation.resume(it)
            } ?: continuation.resume(null)
    }
}
