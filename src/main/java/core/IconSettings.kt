package core

import android.content.SharedPreferences
import androidx.core.content.edit
import app.launcher.AppComponent

/**
 * The version of the stored icon settings. Version 1 kept the icon size as a type (0 small,
 * 1 normal, 2 large); version 2 keeps it as ICON_SIZE_PERCENTAGE.
 */
class IconSettings(private val prefs: SharedPreferences) {
    /** The icon size in percent of the platform's app icon size (100 unless set). */
    fun current(): Int = prefs.getInt("dralalio.launcher.key.ICON_SIZE_PERCENTAGE", 100)

    /**
     * With no stored version, a leftover size type means the old scheme (1). A fresh install has
     * neither key and counts as 2.
     */
    fun version(): Int = prefs.getInt(KEY_VERSION, if (prefs.contains(KEY_SIZE_TYPE)) 1 else 2)

    /** Moves version 1's size type to the percentage (HomeActivity then sizes the icons from it). */
    fun migrate(app: AppComponent, notify: Boolean) {
        // A missing type reads as 1 (normal), so it maps to 100, which is also the default of
        // current().
        val percentage = when (prefs.getInt(KEY_SIZE_TYPE, 1)) {
            0 -> 85
            2 -> 115
            else -> 100
        }
        // One edit, so the new percentage, the removed type and the new version are applied
        // together.
        prefs.edit {
            putInt("dralalio.launcher.key.ICON_SIZE_PERCENTAGE", percentage)
            remove(KEY_SIZE_TYPE)
            putInt(KEY_VERSION, 2)
        }
    }

    private companion object {
        const val KEY_VERSION = "dralalio.launcher.key.ICON_SETTINGS_VERSION"
        const val KEY_SIZE_TYPE = "dralalio.launcher.key.ICON_SIZE_TYPE"
    }
}
