/*
 * Keeps the launcher's current-calendar-event tile in step with the calendar provider. A reload
 * queries the next two days of events on the IO dispatcher and stores them in a list. Clock ticks
 * then rescan that list to build a PendingEventWindow of the events whose lead-in span covers the
 * current time, and changeCallback fires only when that window changes. Provider broadcasts, a
 * change to the calendar filter preference and a permission result each force a reload. Without
 * read-calendar permission, a reload only requests the permission prompt, which this class also
 * supplies.
 */
package app.launcher

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.provider.CalendarContract
import android.text.format.DateUtils
import android.Manifest
import dralalio.launcher.R
import java.util.Calendar
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class CalendarEventReceiver(private val changeCallback: ChangeCallback, private val launcherContext: LauncherComponent) :
	BroadcastReceiver(),
	StateHolder.ActivityResultListener,
	ClockWidget.TickListener,
	PromptProvider,
	SharedPreferences.OnSharedPreferenceChangeListener {
	companion object
	private val repository = launcherContext.calendarRepository

	// An event counts as current from 6 hours (all-day) or 12 hours (timed) before its start until its end.
	private inner class EventSpan(val event: CalendarEvent) {
		/**
		 * For example, a timed event starting at 14:00 counts from 02:00, and an all-day event
		 * starting at 00:00 counts from 18:00 the day before.
		 */
		val startMillis = event.startTime + if (event.allDay) -DateUtils.HOUR_IN_MILLIS * 6 else -DateUtils.HOUR_IN_MILLIS * 12
		val endMillis = event.endTime
	}

	/** The events current at the last tick, which the tile shows; null when none is. */
	var activeWindow: PendingEventWindow? = null
		private set
	private var events = emptyList<CalendarEvent>()
	private var nextRefreshTime = 0L
	/**
	 * With Long.MAX_VALUE, ticks never trigger a rescan until a scan finds a later boundary.
	 */
	private var nextChangeTime = Long.MAX_VALUE
	private var registered = false

	init {
		launcherContext.preferences.registerOnSharedPreferenceChangeListener(this)
		launcherContext.calendarListenerRegistry.listeners.add(this)
		launcherContext.clockWidget.listeners.add(this)
		if (!registered) {
			val intentFilter = IntentFilter(Intent.ACTION_PROVIDER_CHANGED)
			intentFilter.addDataScheme(ContentResolver.SCHEME_CONTENT)
			intentFilter.addDataAuthority(CalendarContract.AUTHORITY, null)
			launcherContext.context.registerReceiver(this, intentFilter)
			registered = true
		}
		reloadEvents()
	}

	/**
	 * No activity result is handled here, so every call reports false.
	 */
	override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean {
		return false
	}

	override fun onTick(nowMillis: Long) {
		// A tick past the refresh time reloads; otherwise, once the next event boundary (a window
		// opening, a start or an end) has passed, only the in-memory list is rescanned.
		if (nowMillis > nextRefreshTime) {
			reloadEvents()
		} else if (nowMillis >= nextChangeTime) {
			scheduleNextAlarm(nowMillis)
		}
	}

	private fun reloadEvents() {
		// The prompt request returns before anything is launched, so events and activeWindow keep
		// their previous values.
		if (!launcherContext.permissions.hasReadCalendarPermission()) {
			launcherContext.promptRouter.requestPrompt(PromptType.GRANT_CALENDAR_PERMISSION, this)
			return
		}

		launcherContext.launch {
			val calendar = Calendar.getInstance()
			val windowStartMillis = calendar.timeInMillis
			calendar.add(Calendar.DATE, 2)
			val windowEndMillis = calendar.timeInMillis
			// The selection passed to the repository leaves out rows whose selfAttendeeStatus is
			// 2. The list is replaced only once the IO query returns.
			events = withContext(Dispatchers.IO) {
				repository.loadEvents(
					windowStartMillis,
					windowEndMillis,
					repository.buildExcludedCalendarSelection(
						"selfAttendeeStatus != 2",
					),
				)
			}
			nextRefreshTime = windowStartMillis + DateUtils.HOUR_IN_MILLIS * 4
			// When any loaded event has a nonzero selfAttendeeStatus, the refresh also happens at
			// the next midnight if that comes first. For example, a load at 22:30 gives 02:30,
			// which is cut to 00:00.
			if (events.any {
					it.selfAttendeeStatus != 0
				}) {
				calendar.timeInMillis = windowStartMillis
				AppUtils.clearTimeOfDay(calendar)
				calendar.add(Calendar.DATE, 1)
				nextRefreshTime = minOf(calendar.timeInMillis, nextRefreshTime)
			}
			scheduleNextAlarm(windowStartMillis)
		}
	}

	override fun shouldShow(type: PromptType): Boolean {
		require(type == PromptType.GRANT_CALENDAR_PERMISSION)
		return launcherContext.billing.state().enabled &&
				launcherContext.preferences.getBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", false) &&
				!launcherContext.permissions.hasReadCalendarPermission()
	}

	/**
	 * Collects the events whose span holds nowMillis. It also finds the earliest window opening,
	 * start or end at or after nowMillis. For example, at 10:00 a 13:00–14:00 timed event is
	 * current from 01:00, and the next boundary becomes 13:00.
	 */
	private fun scheduleNextAlarm(nowMillis: Long) {
		var nextMillis = Long.MAX_VALUE
		val eventsNow = mutableListOf<CalendarEvent>()
		// The previous window is snapshotted so the new one can be compared with it before
		// notifying.
		val activeWindow = this.activeWindow
		val reloadEvents = this.events
		nextChangeTime = Long.MAX_VALUE
		run {
			if (reloadEvents.isEmpty()) {
				return@run
			}
			val activeEvents = reloadEvents.map {
				EventSpan(it)
			}
			nextMillis = Long.MAX_VALUE
			for (activeEvent in activeEvents) {
				val startMillis = activeEvent.startMillis
				val endMillis = activeEvent.endMillis
				if (nowMillis < endMillis && startMillis <= nowMillis) {
					eventsNow += activeEvent.event
				}
				if (startMillis >= nowMillis && startMillis < nextMillis) {
					nextMillis = startMillis
				}
				if (endMillis >= nowMillis && endMillis < nextMillis) {
					nextMillis = endMillis
				}
				if (activeEvent.event.startTime >= nowMillis && activeEvent.event.startTime < nextMillis) {
					nextMillis = activeEvent.event.startTime
				}
			}
			nextChangeTime = nextMillis
			
			if (eventsNow.isEmpty()) {
				return@run
			}
			
			val pendingEventWindow = PendingEventWindow(launcherContext.context, launcherContext.clockWidget, eventsNow, nextMillis)
			// The callback fires only when the new window is not equal to the old one, so a rescan
			// that finds the same events stays silent.
			if (activeWindow != pendingEventWindow) {
				this.activeWindow = pendingEventWindow
				changeCallback.onChanged()
			}
			// Returning here skips the clearing below, which runs only when the list is empty or
			// nothing is current.
			return
		}
		
		// Clears the tile and notifies only if a window was being shown.
		if (activeWindow == null) {
			return
		}
		
		this.activeWindow = null
		changeCallback.onChanged()
	}
	
	override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permission: String, granted: Boolean): Boolean {
		// Any other permission result is left unhandled and reported as false.
		if (permission != android.Manifest.permission.READ_CALENDAR) {
			return false
		}
		
		launcherContext.promptRouter.requestPrompt(PromptType.GRANT_CALENDAR_PERMISSION, this)
		reloadEvents()
		return true
	}

	override fun onReceive(context: Context, intent: Intent?) {
		// A null intent is accepted, and any action other than ACTION_PROVIDER_CHANGED fails the
		// require.
		require(intent == null || intent.action == Intent.ACTION_PROVIDER_CHANGED)
		reloadEvents()
	}

	override fun onSharedPreferenceChanged(preferences: SharedPreferences, key: String?) {
		// Only the calendar filter key triggers a reload. The enabled flag checked in shouldShow
		// does not.
		if (key == "dralalio.launcher.key.CALENDAR_ID_FILTER") {
			reloadEvents()
		}
	}

	override fun createPrompt(type: PromptType, host: PermissionRationaleDialog.Host): PermissionRationaleDialog {
		require(type == PromptType.GRANT_CALENDAR_PERMISSION)
		return PermissionRationaleDialog(
			host,
			R.string.dialog_permission_required_calendar_appointments,
			buttonText = R.string.button_grant_permission,
			icon = R.drawable.ic_event_24dp,
			onConfirm = { _, _ ->
				launcherContext.launch {
					// The permission request runs in a coroutine on launcherContext, not inside
					// the dialog callback.
					launcherContext.permissions.requestPermission(Manifest.permission.READ_CALENDAR)
				}
			},
		)
	}
}
