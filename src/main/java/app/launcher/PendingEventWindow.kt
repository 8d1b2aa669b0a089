package app.launcher

import android.content.Context

/**
 * The events that are current at a tick, and the time of the next change (a window opening, an
 * event's start or its end); two equal windows need no redraw.
 */
data class PendingEventWindow(
    val context: Context,
    val clock: ClockWidget,
    val events: List<CalendarEvent>,
    val nextChangeTime: Long,
)
