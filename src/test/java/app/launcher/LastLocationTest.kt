package app.launcher

import android.location.Location
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationCallback
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.LocationResult
import com.google.android.gms.tasks.Tasks
import java.lang.reflect.Proxy
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.async
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LastLocationTest {

    @Test
    fun oneFixIsTakenAndTheUpdatesEnd() {
        var callback: LocationCallback? = null
        val removed = mutableListOf<Any>()
        // The fake client keeps the callback (the second argument of requestLocationUpdates) and
        // records what removeLocationUpdates gets. Every call returns a completed Task.
        val client = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(FusedLocationProviderClient::class.java)) { _, method, args ->
            when (method.name) {
                "requestLocationUpdates" -> callback = args[1] as LocationCallback
                "removeLocationUpdates" -> removed += args[0]
            }
            Tasks.forResult<Void>(null)
        } as FusedLocationProviderClient
        val first = Location("fused").apply { latitude = 48.2 }
        val fix = runBlocking {
            // UNDISPATCHED runs lastLocation up to its first suspension before async returns, so
            // the callback is registered before the next line uses it.
            val pending = async(start = CoroutineStart.UNDISPATCHED) { client.lastLocation(LocationRequest.Builder(1000).build()) }
            callback!!.onLocationResult(LocationResult.create(listOf(first)))
            // A second fix after the first must be ignored.
            callback!!.onLocationResult(LocationResult.create(listOf(Location("fused"))))
            pending.await()
        }
        assertSame(first, fix)
        // Updates are removed exactly once, with the same callback.
        assertEquals(listOf(callback), removed)
    }
}
