package app.launcher

import android.location.Location
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationRequest
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

suspend fun FusedLocationProviderClient.lastLocation(locationRequest: LocationRequest): Location? {
    // Resumes with the first batch's location, delivered on the main looper. A missing location
    // permission throws SecurityException and yields null. The updates end with the first fix.
    var callback: LastLocationCallback? = null
    try {
        return suspendCancellableCoroutine { continuation ->
            callback = LastLocationCallback(continuation)
            try {
                requestLocationUpdates(
                    locationRequest,
                    callback!!,
                    Looper.getMainLooper()
                )
            } catch (securityException: SecurityException) {
                continuation.resume(null)
            }
        }
    } finally {
        callback?.let { removeLocationUpdates(it) }
    }
}
