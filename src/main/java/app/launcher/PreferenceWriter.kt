package app.launcher

import android.content.SharedPreferences

/** Writes a boolean preference and applies it: prefs[key] = value. */
operator fun SharedPreferences.set(key: String, value: Boolean) = edit().putBoolean(key, value).apply()

/** Writes a preference and applies it. */
object PreferenceWriter {
    // @JvmStatic lets Java call it as a static method; apply() writes in the background and
    // returns nothing.
    @JvmStatic
    fun putBoolean(preferences: SharedPreferences, key: String, value: Boolean) =
        preferences.edit().putBoolean(key, value).apply()
}
