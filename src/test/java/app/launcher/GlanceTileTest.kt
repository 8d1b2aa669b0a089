package app.launcher

import android.Manifest
import android.app.Application
import android.content.ContentUris
import android.content.ContentValues
import android.content.Intent
import android.location.Location
import android.location.LocationManager
import android.os.BatteryManager
import android.provider.AlarmClock
import android.provider.CalendarContract
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import dralalio.launcher.ui.HomeActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/** The at-a-glance tile on the home list, as the home screen shows it from the start. */
@RunWith(RobolectricTestRunner::class)
class GlanceTileTest {
    private val app = AppStarts.start()
    private val shadowApp = shadowOf(app.context as Application)
    /**
     * The event begins an hour from now, so it is still ahead when the tile loads.
     */
    private val start = System.currentTimeMillis() + CalendarTest.HOUR

    init {
        // The instances table is shared between tests, so it is emptied before the one event is
        // inserted.
        CalendarTest.db.delete("instances", null, null)
        Robolectric.setupContentProvider(CalendarTest.Instances::class.java, CalendarContract.AUTHORITY)
        shadowApp.grantPermissions(Manifest.permission.READ_CALENDAR)
        CalendarTest.db.insert("instances", null, ContentValues().apply {
            put("event_id", 7); put("title", "Standup"); put("begin", start); put("end", start + CalendarTest.HOUR)
            put("startDay", 0); put("endDay", 0); put("allDay", 0); put("selfAttendeeStatus", 0); put("calendar_id", 1)
        })
    }

    private lateinit var home: HomeActivity

    /**
     * Builds a new home activity on each call and keeps it in home. It returns the tile once the
     * list shows it.
     */
    private fun tile(): GlanceTileHolder? {
        home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        await { shown(list) != null }
        return shown(list)
    }

    /**
     * The first glance tile among the list's attached rows, or null.
     */
    private fun shown(list: RecyclerView) =
        (0 until list.childCount).map { list.getChildViewHolder(list.getChildAt(it)) }.filterIsInstance<GlanceTileHolder>().firstOrNull()

    @Test
    fun homeShowsTheDateAndTheNextEvent() {
        val tile = tile()!!
        await { tile.eventPrimaryView.text == "Standup" }
        assertTrue("the date is a clock view that keeps itself current", tile.dateView is android.widget.TextClock && tile.dateView.isShown)
        assertEquals(View.VISIBLE, tile.eventSecondaryView.visibility)
        assertTrue(tile.hasCalendarEvent())
    }

    @Test
    fun agendaTapOpensTheCalendarAtTheEventAndClockTapTheAlarms() {
        val tile = tile()!!
        await { tile.hasCalendarEvent() }
        tile.agendaContainer.performClick()
        val calendar = shadowApp.nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, calendar.action)
        // The URI's last segment is the event's begin time, start, not its event id 7.
        assertEquals(start, ContentUris.parseId(calendar.data!!))
        tile.clockView.performClick()
        assertEquals(AlarmClock.ACTION_SHOW_ALARMS, shadowApp.nextStartedActivity.action)
    }

    @Test
    fun batteryShowsOnlyWhenSetWithTheChargingIcon() {
        // A level of 42 on a scale of 100 gives "42%". Plugged makes it charging, so the charging
        // icon shows.
        app.context.sendStickyBroadcast(Intent(Intent.ACTION_BATTERY_CHANGED)
            .putExtra(BatteryManager.EXTRA_LEVEL, 42).putExtra(BatteryManager.EXTRA_SCALE, 100).putExtra(BatteryManager.EXTRA_PLUGGED, 1))
        val tile = tile()!!
        // The battery stays hidden until its preference is set.
        assertEquals(View.GONE, tile.batteryTextView.visibility)
        app.preferences.edit().putBoolean("dralalio.launcher.key.SHOW_BATTERY", true).commit()
        await { tile.batteryTextView.text == "42%" }
        assertEquals(View.VISIBLE, tile.batteryIconView.visibility)
    }

    /** No location source, no weather; automatic takes a fix, fixed keeps the stored place; the temperature is in the chosen units. */
    @Test
    fun weatherShowsForTheLocationThatTheSettingsLeadToInTheirUnits() {
        // Weather is reported for two places: 21 degrees at 48.2, 16.4, and 5 degrees at 40.7,
        // -74.0.
        WeatherService.report(WeatherService.Observation(48.2, 16.4, 21.0, true))
        WeatherService.report(WeatherService.Observation(40.7, -74.0, 5.0, false))
        shadowApp.grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val tile = tile()!!
        // With no location source set, no temperature shows.
        assertEquals(View.GONE, tile.weatherTemperatureView.visibility)

        app.prefs.edit().putBoolean(PrefsHolder.KEY_METRIC_UNITS, true).putBoolean(PrefsHolder.KEY_AUTOMATIC_LOCATION, true).commit()
        val locations = shadowOf(app.context.getSystemService(LocationManager::class.java))
        // The fix is sent again on every poll, since the listener may register only after the
        // preference change.
        await {
            locations.simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 48.21; longitude = 16.37 })
            tile.weatherTemperatureView.text == "21 °C"
        }
        assertEquals(View.VISIBLE, tile.weatherIconView.visibility)

        // The fixed location keeps the place from the last fix, not the 5-degree one. In imperial
        // units, 21 °C is 69.8 °F, shown as 70 °F.
        app.prefs.edit().putBoolean(PrefsHolder.KEY_AUTOMATIC_LOCATION, false).commit()
        app.prefs.edit().putBoolean(PrefsHolder.KEY_METRIC_UNITS, false).commit()
        await { tile.weatherTemperatureView.text == "70 °F" }
    }

    private fun shown(text: String) = views(home.window.decorView).firstOrNull { it.isShown && (it as? TextView)?.text?.toString() == text }

    /** A long press on the tile opens its settings; each entry opens its setting's dialog. */
    @Test
    fun longPressOpensTheTileSettingsWhoseEntriesOpenTheirDialogs() {
        val tile = tile()!!
        // Each tile setting paired with a text its dialog shows.
        for ((entry, dialogText) in listOf("Calendar events" to "Keep disabled", "Calendars" to "Calendars", "Weather location" to "Fixed location",
                "Units" to "Imperial (°F)", "Battery" to "Enable")) {
            tile.agendaContainer.performLongClick()
            await { shown(entry) != null }
            var view = shown(entry)!!
            while (!view.hasOnClickListeners()) view = view.parent as View
            // a finger's tap: only a clickable row takes it
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
            view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1f, 1f, 0))
            // The settings sheet must be gone and the entry's dialog shown.
            await { shown("At a glance") == null && shown(dialogText) != null }
        }
    }

    /** The search page's /demo fixes the clock's hour; back on home, the tile's clock shows it as ClockWidget formats it. */
    @Test
    fun demoCommandShowsItsHourOnTheTilesClock() {
        tile()
        home.appSettings.navigator.openSearch()
        // "/demo" is sent as the search field's IME search action.
        home.findViewById<SearchField>(R.id.toolbar_text).apply { setText("/demo"); onEditorAction(EditorInfo.IME_ACTION_SEARCH) }
        home.onBackPressedDispatcher.onBackPressed()
        // A time tick makes the clock read the forced hour.
        app.context.sendBroadcast(Intent(Intent.ACTION_TIME_TICK))
        val clock = app.clockWidget
        val list = home.findViewById<RecyclerView>(R.id.recycler_view)
        await { shown(list)?.clockView?.text?.toString() == clock.formattedTime.toString() }
        assertTrue(clock.forcedHour != null && clock.formattedTime.endsWith(":00"))
    }

    @Test
    fun kustomGetsTheEventVariableOnlyWhenInstalled() {
        tile()
        // Nothing is sent to Kustom while it is not installed.
        assertTrue(shadowApp.broadcastIntents.none { it.action == "org.kustom.action.SEND_VAR" })
        shadowOf(app.context.packageManager).installPackage(android.content.pm.PackageInfo().apply { packageName = "org.kustom.widget" })
        // A new home activity is built so the tile is made after the install.
        val tile = tile()!!
        await { tile.hasCalendarEvent() }
        val sent = shadowApp.broadcastIntents.last { it.action == "org.kustom.action.SEND_VAR" }
        assertEquals("calendar-event", sent.getStringExtra("org.kustom.action.VAR_NAME"))
    }

    @Test
    fun anEndedEventDropsItsTimeLine() {
        // The event runs from start to start + 10 ms. At its end the time line is dropped and
        // comes back null.
        val event = CalendarEvent(1, "Done", start, start + 10, 0, 0, false, java.util.TimeZone.getDefault(), 0)
        val window = PendingEventWindow(app.context, app.clockWidget, listOf(event), start)
        assertFalse(window.secondaryText(start).isNullOrEmpty())
        assertNull(window.secondaryText(start + 10))
    }
}
