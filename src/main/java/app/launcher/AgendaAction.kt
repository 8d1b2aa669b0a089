package app.launcher

import kotlin.Unit
import android.content.SharedPreferences

/**
 * The at-a-glance tile's state: the calendar events current now (CalendarEventReceiver), the
 * weather (WeatherLoader) and the battery while SHOW_BATTERY is on. Each change makes a new
 * [state], and the desktop page redraws the tile from it (GlanceTileHolder.updateViews).
 */
class AgendaAction(private val launcher: AppComponent) : ChangeCallback, SharedPreferences.OnSharedPreferenceChangeListener {

    data class State(
        @JvmField val event: PendingEventWindow?,
        @JvmField val weather: WeatherStatus?,
        @JvmField val battery: BatteryMonitor.BatteryStatus?,
        /** The id of the event the tile shows first. */
        @JvmField val eventKey: Long?,
    )

    @JvmField
    var state = State(null, null, null, null)

    /**
     * Both callbacks copy the current state, so a battery or weather change keeps the other
     * fields.
     */
    private val battery = BatteryMonitor(launcher.context) { update(state.copy(battery = it)) }
    private val calendar = CalendarEventReceiver(this, launcher)
    private val weather = WeatherLoader(launcher) { update(state.copy(weather = it)) }

    init {
        launcher.preferences.registerOnSharedPreferenceChangeListener(this)
        // The battery is followed only while SHOW_BATTERY is on; the listener below starts and
        // stops it as the setting changes.
        if (showBattery()) battery.start()
    }

    private fun showBattery() = launcher.preferences.getBoolean("dralalio.launcher.key.SHOW_BATTERY", false)

    override fun onChanged() {
        val window = calendar.activeWindow
        // With no active window, both the event and its key are cleared.
        update(state.copy(event = window, eventKey = window?.window?.id))
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
        if (key == "dralalio.launcher.key.SHOW_BATTERY") {
            if (showBattery()) battery.start() else battery.stop()
        } else if (key == PrefsHolder.KEY_AUTOMATIC_LOCATION || key == PrefsHolder.KEY_METRIC_UNITS) {
            // Location and unit changes reload the weather; other keys change nothing.
            weather.load()
        }
    }

    private fun update(newState: State) {
        // Data-class equality skips the redraw when nothing changed.
        if (newState == state) return
        state = newState
        launcher.desktopHolder.current()?.rebindAtGlance()
    }
}
