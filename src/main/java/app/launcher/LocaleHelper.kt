package app.launcher

import android.content.res.Resources
import java.util.Locale

object LocaleHelper {
    /** Makes resources resolve in locale (the forced app language). */
    @Suppress("DEPRECATION")
    fun setLocale(resources: Resources, locale: Locale) {
        val configuration = resources.configuration
        configuration.setLocale(locale)
        resources.updateConfiguration(configuration, resources.displayMetrics)
    }
}
