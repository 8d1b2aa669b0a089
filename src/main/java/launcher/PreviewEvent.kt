package launcher

import java.util.TimeZone

/** A sample event that the calendar preview shows. */
data class PreviewEvent(
	val id: Long,
	val title: String,
	val startTime: Long,
	val endTime: Long,
	val startDay: Int,
	val endDay: Int,
	val allDay: Boolean,
	val location: String,
	val color: Int,
	val timeZone: TimeZone,
)
