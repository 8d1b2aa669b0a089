package app.launcher

import android.content.SharedPreferences
import android.content.res.Resources
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import java.util.Locale
import java.util.UUID

/** What the toolbar's commands work on: the home activity, the app's component and its preferences. */
class ValueFactory(val activity: HomeActivity, val homeModel: AppComponent) {
    val preferences: SharedPreferences get() = homeModel.prefs

    /** This install's analytics id, made on first use, shown in a dialog. */
    suspend fun showAnalyticsId() {
        val id = storedId(preferences, "dralalio.launcher.key.ANALYTICS_ID")
        homeModel.dialogManager.show(dialog = TextDialog(activity.getText(R.string.dialog_analytics_id_title), id))
    }

    /** Applies FORCED_LOCALE (or the system's language when it is unset) and rebuilds the activity. */
    suspend fun applyLocale() {
        val tag = preferences.getString("dralalio.launcher.key.FORCED_LOCALE", null)
        // An unset value follows the system's first language, not the app's current one.
        val locale = if (tag != null) Locale.forLanguageTag(tag) else Resources.getSystem().configuration.locales[0]
        // The app's and the activity's resources both change, so text from either context matches.
        LocaleHelper.setLocale(homeModel.context.resources, locale)
        LocaleHelper.setLocale(activity.resources, locale)
        // A destroyed activity is not recreated, but its resources have still been changed.
        if (!activity.isDestroyed) activity.recreate()
    }

    companion object {
        /** The id under the key, made and stored on first use. */
        fun storedId(preferences: SharedPreferences, key: String): String =
            preferences.getString(key, null) ?: UUID.randomUUID().toString().also {
                // Stored right away, so later calls return the same id.
                preferences.edit().putString(key, it).apply()
            }
    }
}
