package app.launcher

import android.Manifest
import android.app.Activity
import android.content.Intent
import com.google.android.gms.location.LocationRequest
import com.google.android.gms.location.Priority
import dralalio.launcher.R
import kotlin.math.roundToInt
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The tile's weather (AgendaAction): at the location that the weather settings (PrefsHolder) lead
 * to, in their units. An automatic location takes a fix from the fused location client and stores
 * it; a fixed one is the location last stored; with no source chosen there is no weather. It loads
 * at start, when a setting changes ([load]) and when the location permission is granted.
 */
class WeatherLoader(private val app: AppComponent, private val onLoaded: (WeatherStatus?) -> kotlin.Unit) :
    StateHolder.ActivityResultListener {
    private val settings: PrefsHolder get() = app.get()

    init {
        // Registering lets permission results reach this loader; it is never removed here.
        app.calendarListenerRegistry.listeners.add(this)
        load()
    }

    fun load() {
        // Each call starts a separate load, and two quick calls can report in either order.
        app.launch { onLoaded(weather()) }
    }

    private suspend fun weather(): WeatherStatus? {
        // null means no weather source has been chosen, so there is no weather.
        val automatic = settings.currentValue() ?: return null
        if (automatic) {
            // If no fix comes back, the location stored earlier stays in use.
            app.locationClient.lastLocation(LocationRequest.Builder(Priority.PRIORITY_BALANCED_POWER_ACCURACY, 0).build())
                ?.let { app.location.store(it) }
        }
        // Without any stored location there is no weather, even in automatic mode.
        val (latitude, longitude) = app.location.stored() ?: return null
        val observation = withContext(Dispatchers.IO) { WeatherService.current(latitude, longitude) } ?: return null
        val metric = settings.metricUnits
        // 20 °C gives 68 °F.
        val degrees = if (metric) observation.celsius else observation.celsius * 9 / 5 + 32
        val format = if (metric) R.string.weather_temperature_metric else R.string.weather_temperature_imperial
        // An icon of 0 means none is shown when the sky is not clear.
        return WeatherStatus(app.context.getString(format, degrees.roundToInt()), if (observation.clear) R.drawable.ic_sun_24dp else 0)
    }

    /**
     * Activity results are never handled here.
     */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?) = false

    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permission: String, isGranted: Boolean): Boolean {
        // Only a granted fine-location permission reloads the weather.
        if (permission == Manifest.permission.ACCESS_FINE_LOCATION && isGranted) load()
        return false
    }
}
