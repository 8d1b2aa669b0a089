package app.launcher

import android.content.SharedPreferences

/** Writes a preference and applies it. */
object PreferenceWriter {
    @JvmStatic
    fun putBoolean(preferences: SharedPreferences, key: String, value: Boolean) =
        preferences.edit().putBoolean(key, value).apply()
}
