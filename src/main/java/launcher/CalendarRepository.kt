/*
 * Reads calendars and event instances from the Android calendar provider, builds demo events for
 * previews, and opens the permission, filter and events-preference dialogs through the owner's
 * dialog and permission helpers. Each query goes through queryCursor, which turns a missing
 * permission or a provider error into no rows and closes the cursor once its handler returns. The
 * excluded calendar IDs are stored as one comma-separated preference string.
 * getExcludedCalendarIds reads that string, buildExcludedCalendarSelection turns it into a SQL
 * clause, and showCalendarFilter splits it between the calendars that are listed and those that
 * are not.
 */
package launcher

import android.Manifest
import android.annotation.SuppressLint
import android.content.ContentUris
import android.content.Intent
import android.database.Cursor
import android.database.sqlite.SQLiteException
import android.net.Uri
import android.provider.CalendarContract
import android.provider.CalendarContract.Calendars
import android.provider.CalendarContract.Instances
import app.launcher.AppUtils.toJulianDay
import app.launcher.CalendarEvent
import app.launcher.TileSectionBuilder
import app.launcher.ToggleDialog
import app.launcher.resolveColor
import dralalio.launcher.R
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Repository for calendar data — querying event instances, checking permissions,
 * managing calendar ID filters, preview events, and calendar content resolution.
 */
class CalendarRepository(
	val owner: Canceller,
) {

	companion object {
		/**
		 * loadCalendars reads these columns by position (0 = ID, 1 = display name, 3 = account),
		 * so reordering this array changes what it reads.
		 */
		val calendarProjection = arrayOf(
			Calendars._ID,
			Calendars.CALENDAR_DISPLAY_NAME,
			Calendars.CALENDAR_COLOR,
			Calendars.ACCOUNT_NAME
		)

		/**
		 * loadEvents looks columns up by name, so this order is free.
		 */
		val eventProjection = arrayOf(
			Instances.EVENT_ID,
			Instances.TITLE,
			Instances.BEGIN,
			Instances.END,
			Instances.START_DAY,
			Instances.END_DAY,
			Instances.ALL_DAY,
			Instances.SELF_ATTENDEE_STATUS
		)

		/**
		 * Adds the calendar ID, location and display colour to the plain event columns.
		 */
		val eventProjectionWithLocation = arrayOf(
			Instances.EVENT_ID,
			Instances.TITLE,
			Instances.BEGIN,
			Instances.END,
			Instances.START_DAY,
			Instances.END_DAY,
			Instances.ALL_DAY,
			Instances.CALENDAR_ID,
			Instances.EVENT_LOCATION,
			Instances.DISPLAY_COLOR
		)

	}

	@JvmField
	val context = owner.context

	/**
	 * Builds four demo events with IDs 0 to 3 from the current time: an all-day birthday today
	 * with zero length, a movie today from 22:30 to midnight, an all-day trip two days ahead, and
	 * a 10:00–10:15 pick-up seven days ahead.
	 */
	fun getPreviewEvents(): List<PreviewEvent> {
		val calendar = Calendar.getInstance()
		val day = toJulianDay(calendar)
		val birthdayStart = calendar.timeInMillis
		val birthdayEnd = birthdayStart
		val timeZone = TimeZone.getDefault()
		calendar.set(Calendar.HOUR_OF_DAY, 22)
		calendar.set(Calendar.MINUTE, 30)
		val movieStart = calendar.timeInMillis
		// Calendar is lenient, so hour 24 rolls over to midnight of the next day. The movie
		// therefore ends at midnight, while its start and end days both stay at the day captured
		// above; the calendar now stands a day on, so one more day gives two days ahead.
		calendar.set(Calendar.HOUR_OF_DAY, 24)
		calendar.set(Calendar.MINUTE, 0)
		val movieEnd = calendar.timeInMillis

		// The calendar already stands at midnight of day+1, so this gives day+2, and the later add
		// of 5 gives day+7.
		calendar.add(Calendar.DAY_OF_YEAR, 1)
		val twoDaysDay = toJulianDay(calendar)
		val trip = calendar.timeInMillis

		calendar.add(Calendar.DAY_OF_YEAR, 5)
		val sevenDaysDay = toJulianDay(calendar)
		calendar.set(Calendar.HOUR_OF_DAY, 10)
		calendar.set(Calendar.MINUTE, 0)
		val tripStart = calendar.timeInMillis
		calendar.set(Calendar.HOUR_OF_DAY, 10)
		calendar.set(Calendar.MINUTE, 15)
		val tripEnd = calendar.timeInMillis
		// The birthday has its own colour, and the other three events share the movie colour.
		val colorBirthday = context.resolveColor(R.color.niagara_light_blue)
		val colorMovie = context.resolveColor(R.color.niagara_mid_blue)
		val titleBirthday =
			context.getString(R.string.calendar_preview_event_birthday)
		val titleMovie =
			context.getString(R.string.calendar_preview_event_movie_night)
		val titleTrip =
			context.getString(R.string.calendar_preview_event_niagara_trip)
		val titleTripPickUp =
			context.getString(R.string.calendar_preview_event_niagara_trip_pick_up)
		return listOf(
			PreviewEvent(
				0,
				titleBirthday,
				birthdayStart,
				birthdayEnd,
				day,
				day,
				true,
				"",
				colorBirthday,
				timeZone
			),
			PreviewEvent(
				1,
				titleMovie,
				movieStart,
				movieEnd,
				day,
				day,
				false,
				"",
				colorMovie,
				timeZone
			),
			PreviewEvent(
				2,
				titleTrip,
				trip,
				trip,
				twoDaysDay,
				twoDaysDay,
				true,
				context.getString(R.string.calendar_preview_event_niagara_trip_location),
				colorMovie,
				timeZone
			),
			PreviewEvent(
				3,
				titleTripPickUp,
				tripStart,
				tripEnd,
				sevenDaysDay,
				sevenDaysDay,
				false,
				"",
				colorMovie,
				timeZone
			)
		)
	}

	fun requestCalendarPermission() {
		owner.permissions.showPermissionDialog(
			owner,
			Manifest.permission.READ_CALENDAR,
			R.string.dialog_permission_required_calendar_appointments
		)
	}

	fun getExcludedCalendarIds(): List<Long> {
		// The stored value is a list such as "3,7", which gives [3, 7]. An empty or missing value
		// gives no exclusions.
		val filterValue = owner.preferences.getString("dralalio.launcher.key.CALENDAR_ID_FILTER", "")
		if (filterValue.isNullOrEmpty()) return emptyList()
		return try {
			filterValue.split(",").map { id -> id.toLong() }
		} catch (e: NumberFormatException) {
			emptyList()
		}
	}

	fun queryInstances(
		beginMillis: Long,
		endMillis: Long,
		projection: Array<String>,
		selection: String?,
		sortOrder: String?,
		handler: Cursor.() -> Unit,
	) {
		// Instances are queried as CONTENT_URI/begin/end in epoch milliseconds, so the time range
		// lives in the URI and not in the selection.
		val builder = Instances.CONTENT_URI.buildUpon()
		ContentUris.appendId(builder, beginMillis)
		ContentUris.appendId(builder, endMillis)
		queryCursor(
			builder.build(),
			projection,
			selection,
			sortOrder,
			handler
		)
	}

	fun ensureCalendarPermission(request: PermissionRequest?) {
		val hasPermission = owner.permissions.hasReadCalendarPermission()
		// The dialog content is shown when the feature flag checked here is on, or when permission
		// is missing and no request was passed.
		if (owner.featureFlags.isEnabled(2L)
			|| !hasPermission && request == null
		) {
			owner.dialogs.showDialog(false, block = CalendarPermissionDialogContent(this))
			return
		}
		// Otherwise a PermissionDialog is built with the request and the current permission state,
		// and it is given a callback that shows it through owner.dialogs.
		PermissionDialog(
			owner,
			this,
			request,
			hasPermission
		) { dialog -> owner.dialogs.show(dialog) }
	}

	/**
	 * Lint cannot see that the cursor is closed by use below.
	 */
	@SuppressLint("Recycle")
	fun queryCursor(
		queryUri: Uri,
		projection: Array<String>?,
		selection: String?,
		sortOrder: String?,
		handler: Cursor.() -> Unit,
	) {
		// A missing permission or a provider error leaves the cursor null
		val cursor = try {
			context.contentResolver.query(
				queryUri,
				projection,
				selection,
				null,
				sortOrder
			)
		} catch (e: SecurityException) {
			null
		} catch (e: SQLiteException) {
			null
		}
		// use closes the cursor after the handler runs, even if the handler throws. A null cursor
		// skips the handler, so callers simply get no rows.
		cursor?.use(handler)
	}

	suspend fun loadEvents(
		startMillis: Long,
		endMillis: Long,
		filter: String?,
	): List<CalendarEvent> {
		val events = mutableListOf<CalendarEvent>()
		val timeZone = TimeZone.getDefault()
		val startDate = Calendar.getInstance()
		startDate.timeInMillis = startMillis
		val startDay = toJulianDay(startDate)

		// In SQL a comparison gives 1 or 0, so with startDay 2460000 the instances starting that
		// day come first. Next come those ending that day, and then the rest by start day, all-day
		// flag, begin time and event ID.
		val sortOrder = String.format(
			Locale.ROOT,
			"startDay = %d DESC, endDay = %d DESC, startDay ASC, allDay ASC, begin ASC,  event_id ASC",
			startDay,
			startDay
		)

		queryInstances(
			startMillis,
			endMillis,
			eventProjection,
			filter,
			sortOrder
		) {
			val eventIdIndex = getColumnIndex(Instances.EVENT_ID)
			val titleIndex = getColumnIndex(Instances.TITLE)
			val beginIndex = getColumnIndex(Instances.BEGIN)
			val endIndex = getColumnIndex(Instances.END)
			val startDayIndex = getColumnIndex(Instances.START_DAY)
			val endDayIndex = getColumnIndex(Instances.END_DAY)
			val allDayIndex = getColumnIndex(Instances.ALL_DAY)
			val attendeeStatusIndex = getColumnIndex(Instances.SELF_ATTENDEE_STATUS)
			while (moveToNext()) {
				val title = getString(titleIndex) ?: ""
				val event = CalendarEvent(
					getLong(eventIdIndex),
					title,
					getLong(beginIndex),
					getLong(endIndex),
					getInt(startDayIndex),
					getInt(endDayIndex),
					getInt(allDayIndex) != 0,
					timeZone,
					getInt(attendeeStatusIndex)
				)
				// An event equal to one already collected, by CalendarEvent's equals, is skipped,
				// as is any title that EventFilter.isExcluded rejects.
				if (!events.contains(event) && !EventFilter.isExcluded(title)) {
					events.add(event)
				}
			}
		}

		return events
	}

	fun createViewIntent(
		start: Long = Calendar.getInstance().timeInMillis,
	): Intent {
		val builder = CalendarContract.CONTENT_URI.buildUpon()
		builder.appendPath("time")
		ContentUris.appendId(builder, start)
		return Intent(Intent.ACTION_VIEW)
			.setData(builder.build())
	}

	/**
	 * For example, existing "visible=1" with exclusions [3, 7] gives "visible=1 AND calendar_id
	 * NOT IN (3,7)". An empty existing string gives only the NOT IN clause, and no exclusions
	 * returns the input unchanged.
	 */
	fun buildExcludedCalendarSelection(existingSelection: String): String {
		val excludedCalendarIds = getExcludedCalendarIds()
		if (excludedCalendarIds.isEmpty()) return existingSelection
		val builder = StringBuilder()
		if (existingSelection.isNotEmpty()) {
			builder.append(existingSelection)
			builder.append(" AND ")
		}
		builder.append(Instances.CALENDAR_ID)
		builder.append(" NOT IN (")
		var index = 0
		excludedCalendarIds.forEach { id ->
			if (index > 0) {
				builder.append(",")
			}
			builder.append(id)
			index++
		}
		builder.append(")")
		return builder.toString()
	}

	/** The calendars, as read with calendarProjection, by account. */
	fun loadCalendars(): List<CalendarInfo> {
		val calendars = mutableListOf<CalendarInfo>()
		// Sorting by account and then by ID keeps each account's calendars together in a stable
		// order.
		queryCursor(Calendars.CONTENT_URI, calendarProjection, null, "${Calendars.ACCOUNT_NAME}, ${Calendars._ID}") {
			while (moveToNext()) calendars += CalendarInfo(getLong(0), getString(1) ?: "", getString(3) ?: "")
		}
		return calendars
	}

	/**
	 * The calendar filter sheet (TileSectionBuilder): the listed calendars, the excluded ones
	 * checked; excluded calendars that are not listed stay excluded.
	 */
	@Suppress("UNCHECKED_CAST")
	fun showCalendarFilter() {
		val calendars = loadCalendars()
		// listed holds the excluded IDs that match a loaded calendar, and pinned holds those with
		// no match, so both can be handed to the sheet.
		val (listed, pinned) = getExcludedCalendarIds().partition { id -> calendars.any { it.id == id } }
		owner.dialogs.showGeneric(false, TileSectionBuilder(calendars, this, listed, pinned) as app.launcher.DialogSheet<Long>.Builder.() -> Unit)
	}

	fun showEventsPreferenceDialog() {
		// enabled is the saved choice and sets the button labels. animated comes from the
		// repository state and decides which button setup is used.
		val enabled = owner.preferences.getBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", false)
		val animated = owner.repository.state().enabled

		owner.dialogs.showDialog(false) {
			setTitleRes(R.string.pref_calendar_home_events)
			message = context.getString(
				R.string.concatenation_space,
				context.getString(R.string.pref_calendar_home_events_explanation),
				context.getString(R.string.pref_calendar_agenda_launch_tip_long)
			)
			this.messageAsHtml = false
			customContent = true
			layoutResId = R.layout.dialog_content_at_a_glance_preview
			contentCallback = PreviewContentCallback(this@CalendarRepository)
			// With Pro the dialog gets the enable/keep button. Otherwise the billing manager's
			// upgrade content takes its place, and only the positive button is set below.
			if (animated) {
				setButtons(
					if (enabled) R.string.button_keep_enabled else R.string.button_enable,
					EnableCalendarCallback(enabled, this@CalendarRepository)
				)
			} else {
				// Puts the repository's custom content into this builder in place of the enable
				// button.
				ToggleDialog.Builder.setCustomContent(this, owner.repository, false, false, 6)
			}
			// With enabled true this reads Disable, and with it false it reads Keep disabled. The
			// callback gets the current state.
			setPositiveButton(
				if (enabled) R.string.button_disable else R.string.button_keep_disabled,
				DisableCalendarCallback(enabled, this@CalendarRepository)
			)
		}
	}

	/**
	 * A calendar row as loadCalendars reads it. A null name or account becomes an empty string.
	 */
	data class CalendarInfo(
		@JvmField val id: Long,
		@JvmField val name: String,
		@JvmField val accountName: String,
	)
}
