package app.launcher

import android.Manifest
import android.content.ContentProvider
import android.content.ContentValues
import android.database.sqlite.SQLiteDatabase
import android.net.Uri
import android.os.Looper
import android.provider.CalendarContract
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.TimeZone
import launcher.CalendarRepository.CalendarInfo

@RunWith(RobolectricTestRunner::class)
class CalendarTest {
    /** The calendar provider's instances, answered from an SQL table with the provider's columns. */
    class Instances : ContentProvider() {
        override fun onCreate() = true
        /**
         * Calendar queries hit the calendars table. Instance URIs end in /begin/end, and an
         * instance matches if it overlaps that window. The caller's selection is ANDed in
         * parentheses, so an OR in it stays inside.
         */
        override fun query(uri: Uri, projection: Array<String>?, selection: String?, args: Array<String>?, sortOrder: String?) =
            if (uri.pathSegments[0] == "calendars") db.query("calendars", projection, selection, args, null, null, sortOrder)
            else uri.pathSegments.let { (_, _, begin, end) ->
                db.query("instances", projection, "end > $begin AND begin < $end" + (selection?.let { " AND ($it)" } ?: ""), args, null, null, sortOrder)
            }
        override fun getType(uri: Uri): String? = null
        override fun insert(uri: Uri, values: ContentValues?): Uri? = null
        override fun delete(uri: Uri, selection: String?, args: Array<String>?) = 0
        override fun update(uri: Uri, values: ContentValues?, selection: String?, args: Array<String>?) = 0
    }

    companion object {
        const val HOUR = 3_600_000L
        /**
         * An in-memory database in the companion, because Robolectric creates the provider itself
         * and it can only reach shared state.
         */
        val db: SQLiteDatabase = SQLiteDatabase.create(null).apply {
            execSQL("CREATE TABLE calendars (_id INTEGER, calendar_displayName TEXT, calendar_color INTEGER, account_name TEXT)")
            execSQL("CREATE TABLE instances (event_id INTEGER, title TEXT, begin INTEGER, end INTEGER, startDay INTEGER, endDay INTEGER, allDay INTEGER, selfAttendeeStatus INTEGER, calendar_id INTEGER)")
        }
    }

    /**
     * Read before any test changes the zone, so restoreZone puts back the real one.
     */
    private val defaultZone = TimeZone.getDefault()
    private val app = AppStarts.start()
    private val now = System.currentTimeMillis()
    private var changes = 0

    init {
        // Only instances are cleared per test; the filter test clears calendars itself.
        db.delete("instances", null, null)
        Robolectric.setupContentProvider(Instances::class.java, CalendarContract.AUTHORITY)
    }

    @After
    fun restoreZone() = TimeZone.setDefault(defaultZone)

    private fun event(id: Long, title: String, startIn: Long, allDay: Boolean = false, status: Int = 0, calendar: Long = 1) =
        db.insert("instances", null, ContentValues().apply {
            put("event_id", id); put("title", title); put("begin", now + startIn); put("end", now + startIn + 3 * HOUR)
            put("startDay", 0); put("endDay", 0); put("allDay", if (allDay) 1 else 0)
            put("selfAttendeeStatus", status); put("calendar_id", calendar)
        })

    private fun receiver(): CalendarEventReceiver {
        shadowOf(app.context as android.app.Application).grantPermissions(Manifest.permission.READ_CALENDAR)
        // The permission must be granted before the first load; the receiver is returned once that
        // load has set a window.
        return CalendarEventReceiver({ changes++ }, app).also { settle { it.activeWindow != null } }
    }

    /** Lets the load on the IO dispatcher end and its result reach the main thread. */
    private fun settle(done: () -> Boolean = { false }) {
        // The load runs on a real IO thread: up to 100 rounds of 25 ms, about 2.5 s, idling the
        // main looper each time.
        repeat(100) { if (done()) return; shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(25) }
    }

    private fun CalendarEventReceiver.titles() = activeWindow?.events?.map { it.title }

    @Test
    fun currentEventsAreTheAcceptedOnesOfShownCalendarsFromTwelveOrSixHoursBeforeTheirStart() {
        // The filter lists excluded calendar ids, so calendar 3 is hidden.
        app.prefs.edit().putString("dralalio.launcher.key.CALENDAR_ID_FILTER", "3").apply()
        // Every event lasts 3 h. A timed event shows from 12 h before its start: soon (11 h) now,
        // later (13 h) from now + 1 h. All-day from 6 h before: now + 2 h. Declined (status 2)
        // never shows.
        event(1, "soon", 11 * HOUR)
        event(2, "declined", HOUR, status = 2)
        event(3, "hidden calendar", HOUR, calendar = 3)
        event(4, "later", 13 * HOUR)
        event(5, "all day", 8 * HOUR, allDay = true)
        val receiver = receiver()
        assertEquals(listOf("soon"), receiver.titles())
        assertEquals(1, changes)
        // The next boundary, the later event's window, opens at its start less 12 h.
        receiver.onTick(now + HOUR + 1)
        assertEquals(listOf("soon", "later"), receiver.titles())
        // A second tick inside the same window is not reported as a change.
        receiver.onTick(now + HOUR + 2)
        assertEquals(2, changes)
        // The all-day event's window opens 6 h before it.
        receiver.onTick(now + 2 * HOUR + 1)
        assertEquals(listOf("soon", "later", "all day"), receiver.titles())
    }

    @Test
    fun eventsReloadAfterFourHoursOrAtMidnightOnceOneHasAResponseAndNeedThePermission() {
        // Local time is 22:30, so midnight comes before the 4-hour reload.
        val utcMinutes = (now / 60_000 % 1440).toInt()
        // Picks a zone putting local time at 22:30, with the offset kept in -09:59..+14:00.
        // Example: at 02:00 UTC, 1350 - 120 = 1230 min exceeds 840, so -210 gives GMT-03:30.
        val offset = ((22 * 60 + 30 - utcMinutes) % 1440 + 1440) % 1440
        val zoneOffset = if (offset > 14 * 60) offset - 1440 else offset
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", if (zoneOffset < 0) "-" else "+", Math.abs(zoneOffset) / 60, Math.abs(zoneOffset) % 60)))
        event(1, "no response", HOUR)
        val plain = receiver()
        event(2, "added", 2 * HOUR)
        // Midnight passed at now + 1.5 h, but events without a response reload only after 4 h, so
        // "added" is not yet seen.
        plain.onTick(now + 2 * HOUR)
        assertEquals(listOf("no response"), plain.titles())
        plain.onTick(now + 5 * HOUR)
        settle { plain.titles()?.size == 2 }
        assertEquals(setOf("no response", "added"), plain.titles()!!.toSet())

        db.delete("instances", null, null)
        event(1, "accepted", HOUR, status = 1)
        val responded = receiver()
        event(2, "added", 2 * HOUR)
        // With an accepted event, passing midnight is enough to reload.
        responded.onTick(now + 2 * HOUR)
        settle { responded.titles()?.size == 2 }
        assertEquals(setOf("accepted", "added"), responded.titles()!!.toSet())

        // Without the permission nothing loads, and an unpaid user gets no prompt card for it.
        shadowOf(app.context as android.app.Application).denyPermissions(Manifest.permission.READ_CALENDAR)
        app.prefs.edit().putBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", true).apply()
        // Nothing loads without the permission, even with events enabled.
        val denied = CalendarEventReceiver({ changes++ }, app).also { settle() }
        assertNull(denied.activeWindow)
        assertFalse(PromptType.GRANT_CALENDAR_PERMISSION in app.promptRouter.shown)
    }

    @Test
    fun filterSheetGroupsCalendarsByAccountChecksTheExcludedOnesAndStoresTheChoice() {
        val repository = app.calendarRepository
        db.delete("calendars", null, null)
        // Calendars are grouped under their account. One whose name is empty or equals the account
        // shows as "Events".
        for (calendar in listOf(CalendarInfo(3, "", "b@x"), CalendarInfo(2, "a@x", "a@x"), CalendarInfo(1, "Work", "a@x")))
            db.insert("calendars", null, ContentValues().apply { put("_id", calendar.id); put("calendar_displayName", calendar.name); put("account_name", calendar.accountName) })
        // 9 is no known calendar, yet it is kept in the stored filter.
        app.preferences.edit().putString("dralalio.launcher.key.CALENDAR_ID_FILTER", "3,9").commit()
        repository.showCalendarFilter()
        @Suppress("UNCHECKED_CAST")
        val sheet = app.dialogManager.getCurrentDialog() as DialogSheet<Long>
        assertEquals(listOf("a@x", "Work", "Events", "b@x", "Events"), sheet.items.map { (it as SheetItemAdapter.TextItem).text.toString() })
        // Checked tiles are the excluded calendars.
        assertEquals(listOf(3L), sheet.items.filterIsInstance<SheetItemAdapter.TileItem<*>>().filter { it.checked }.map { it.itemId })
        sheet.selectionListener.invoke(listOf(1L))
        // Choosing 1 drops 3, keeps the unknown 9 and appends 1.
        assertEquals("calendar_id NOT IN (9,1)", repository.buildExcludedCalendarSelection(""))
    }

    @Test
    fun eventsSettingOffersEnablingOnlyWithProAndOtherwiseTheUpgradeBesideKeepDisabled() {
        // For an unpaid user, the positive button asks for pro and the extra button keeps events
        // disabled.
        app.calendarRepository.showEventsPreferenceDialog()
        val dialog = app.dialogManager.getCurrentDialog() as ToggleDialog
        assertEquals(dralalio.launcher.R.layout.dialog_content_at_a_glance_preview, dialog.layoutResId)
        assertEquals(app.context.getText(dralalio.launcher.R.string.purchase_pro_required), dialog.positiveText)
        assertEquals(app.context.getText(dralalio.launcher.R.string.button_keep_disabled), dialog.extraText)
    }
}
