package app.launcher

import android.content.SharedPreferences
import android.location.Location

/** The last location the app stored for its weather (AppComponent.location); /clearlocation forgets it. */
class LocationCache(private val prefs: SharedPreferences) {
    fun clear() {
        prefs.edit().remove(KEY).apply()
    }

    /** The stored latitude and longitude, or null when none is stored. */
    fun stored(): Pair<Double, Double>? =
        prefs.getString(KEY, null)?.split(',')?.let { (latitude, longitude) -> latitude.toDouble() to longitude.toDouble() }

    fun store(location: Location) {
        prefs.edit().putString(KEY, "${location.latitude},${location.longitude}").apply()
    }

    private companion object {
        const val KEY = "dralalio.launcher.key.LAST_LOCATION"
    }
}
