package app.launcher

import android.content.Context
import android.text.format.DateUtils

/**
 * The events that are current at a tick, and the time of the next change (a window opening, an
 * event's start or its end); two equal windows need no redraw.
 */
data class PendingEventWindow(
    val context: Context,
    val clock: ClockWidget,
    val events: List<CalendarEvent>,
    val nextChangeTime: Long,
) {
    /** The event the tile shows: its title is the first line, its time the second. */
    @JvmField
    val window: CalendarEvent = events.first()

    @JvmField
    val primary = Line(window.title)

    class Line(@JvmField val text: String)

    /** The shown event's day (all day) or times; none once it has ended. */
    fun secondaryText(now: Long): CharSequence? = when {
        // From the end time on, no second line shows.
        now >= window.endTime -> null
        // FORMAT_UTC reads all-day times in UTC, so the day does not shift with the time zone.
        window.allDay -> DateUtils.formatDateTime(context, window.startTime,
            DateUtils.FORMAT_SHOW_WEEKDAY or DateUtils.FORMAT_SHOW_DATE or DateUtils.FORMAT_UTC)
        else -> "${clock.formatTimeMillis(window.startTime)} – ${clock.formatTimeMillis(window.endTime)}"
    }
}
