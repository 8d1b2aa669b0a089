package app.launcher

import android.content.Context
import android.content.SharedPreferences
import dralalio.launcher.dialog.DialogManager
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.launch

/**
 * The weather settings (PrefsHolder in the container): where the weather's location comes from,
 * found automatically or fixed, and its units, metric or imperial.
 */
class PrefsHolder(@JvmField val app: AppComponent) {
    val context: Context get() = app.context
    val dialogManager: DialogManager get() = app.dialogManager
    val prefs: SharedPreferences get() = app.prefs
    val prefsState: PrefsHolder get() = this

    /** The chosen location source: true automatic, false fixed, null while none was chosen. */
    fun currentValue(): Boolean? =
        if (prefs.contains(KEY_AUTOMATIC_LOCATION)) prefs.getBoolean(KEY_AUTOMATIC_LOCATION, false) else null

    /**
     * With no choice stored yet, the fixed location is the one shown as selected.
     */
    fun selectedItemId(): Boolean = currentValue() ?: false

    /** Stores the chosen source; the automatic one needs the location permission, asked for next. */
    fun onDialogItemSelected(selection: Collection<Boolean>, activityRef: WeakReference<PreferenceContext>) {
        // An empty selection changes nothing.
        val automatic = selection.firstOrNull() ?: return
        // Stored before the permission is asked; declining in LocationDialogCallback later sets it
        // back to fixed.
        prefs.edit().putBoolean(KEY_AUTOMATIC_LOCATION, automatic).apply()
        if (automatic) {
            // Runs in the app's scope, so it outlives this call; true here, while the retry from
            // LocationDialogCallback passes false.
            app.launch { LocationPermissionCheck(this@PrefsHolder, activityRef, true)() }
        }
    }

    /** Metric unless chosen otherwise or the locale's country measures in imperial units. */
    val metricUnits: Boolean
        get() = prefs.getBoolean(KEY_METRIC_UNITS, Locale.getDefault().country !in IMPERIAL_COUNTRIES)

    /**
     * Written with apply(), which updates the in-memory preferences at once, so metricUnits reads
     * the new value straight away.
     */
    fun setMetricUnits(metric: Boolean) {
        prefs.edit().putBoolean(KEY_METRIC_UNITS, metric).apply()
    }

    /** The location source prompt (WeatherLocationPrompt) over the given activity. */
    fun showLocationPrompt(activity: PreferenceContext) {
        app.launch { WeatherLocationPrompt(this@PrefsHolder, WeakReference(activity)).show() }
    }

    /** The units sheet (WeatherUnitsPreferenceAction). */
    @Suppress("UNCHECKED_CAST")
    fun showUnitsDialog() {
        // The unchecked cast gives the sheet the builder type showGeneric takes; the current units
        // go in as its starting value.
        dialogManager.showGeneric(false, WeatherUnitsPreferenceAction(metricUnits, this) as DialogSheet<Boolean>.Builder.() -> kotlin.Unit)
    }

    companion object {
        const val KEY_AUTOMATIC_LOCATION = "dralalio.launcher.key.WEATHER_AUTOMATIC_LOCATION"
        const val KEY_METRIC_UNITS = "dralalio.launcher.key.WEATHER_METRIC_UNITS"
        /**
         * Country codes as Locale.country gives them; any other country, or an empty one, defaults
         * to metric.
         */
        private val IMPERIAL_COUNTRIES = setOf("US", "LR", "MM")
    }
}

/** The units sheet's listener: stores the chosen units when they differ from the ones it started with. */
class UnitSelectionListener(private val metric: Boolean, private val units: PrefsHolder) : (Collection<Boolean>) -> kotlin.Unit {
    override fun invoke(selection: Collection<Boolean>) {
        val chosen = selection.firstOrNull() ?: return
        // Writes only on a real change, so picking the current units leaves the stored value, or
        // its absence, as it was.
        if (chosen != metric) {
            units.setMetricUnits(chosen)
        }
    }
}

/**
 * The location permission's explanation after a denial: asking again runs the check once more
 * (only from the first denial, [retry]); declining keeps the weather on a fixed location.
 */
class LocationDialogCallback(
    private val owner: PrefsHolder,
    private val activityRef: WeakReference<PreferenceContext>,
    private val retry: Boolean,
) : (ToggleDialog.Builder) -> kotlin.Unit {
    override fun invoke(builder: ToggleDialog.Builder) {
        builder.setTitleRes(dralalio.launcher.R.string.dialog_permission_required_title)
        builder.setMessageRes(dralalio.launcher.R.string.dialog_permission_required_location_weather)
        builder.setButtons(dralalio.launcher.R.string.button_grant_permission) { _, _ ->
            if (retry) owner.app.launch { LocationPermissionCheck(owner, activityRef, false)() }
        }
        // Declining stores the fixed location, replacing the automatic choice made before the
        // permission was asked.
        builder.setPositiveButton(dralalio.launcher.R.string.weather_location_fixed) { _, _ ->
            owner.prefs.edit().putBoolean(PrefsHolder.KEY_AUTOMATIC_LOCATION, false).apply()
        }
    }
}
