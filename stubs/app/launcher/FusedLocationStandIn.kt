package app.launcher

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.location.LocationListener
import android.location.LocationManager
import android.os.Looper
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy

/**
 * Stand-in for Play Services' fused location client, whose service isn't on this host. Its fixes
 * are the ones that Android's LocationManager receives from any provider (the passive provider),
 * so a run sets the location there. As the service does, it refuses updates without a location
 * permission (SecurityException). The app calls only the callback members; the others throw.
 */
class FusedLocationStandIn(private val context: Context) : FusedLocationProviderClient by notCalled() {
    private val manager = context.getSystemService(LocationManager::class.java)
    private val listeners = HashMap<LocationCallback, LocationListener>()

    override fun requestLocationUpdates(request: LocationRequest, callback: LocationCallback, looper: Looper?): Task<Void> {
        if (listOf(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION)
                .none { context.checkSelfPermission(it) == PackageManager.PERMISSION_GRANTED }) {
            throw SecurityException("no location permission")
        }
        val listener = LocationListener { callback.onLocationResult(LocationResult.create(listOf(it))) }
        listeners[callback] = listener
        // Only the request's interval is used here; the service also applies its priority, minimum
        // distance and other settings.
        manager.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, request.intervalMillis, 0f, listener, looper)
        return Tasks.forResult(null)
    }

    override fun removeLocationUpdates(callback: LocationCallback): Task<Void> {
        listeners.remove(callback)?.let { manager.removeUpdates(it) }
        return Tasks.forResult(null)
    }
}

private fun notCalled(): FusedLocationProviderClient =
    Proxy.newProxyInstance(FusedLocationProviderClient::class.java.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { _, method, _ ->
        throw UnsupportedOperationException(method.name)
    } as FusedLocationProviderClient
