package app.launcher

import android.content.SharedPreferences

/** The last location the app stored for its weather (AppComponent.location); /clearlocation forgets it. */
class LocationCache(private val prefs: SharedPreferences) {
    fun clear() {
        prefs.edit().remove("dralalio.launcher.key.LAST_LOCATION").apply()
    }
}
