package app.launcher

import java.util.TimeZone

/** One instance of a calendar event, as CalendarRepository reads it from the provider. */
data class CalendarEvent(
    val id: Long,
    val title: String,
    val startTime: Long,
    @JvmField val endTime: Long,
    val startDay: Int,
    val endDay: Int,
    val allDay: Boolean,
    val timeZone: TimeZone,
    val selfAttendeeStatus: Int,
)
