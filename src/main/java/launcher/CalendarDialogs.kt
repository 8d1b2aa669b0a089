package launcher

import android.Manifest
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.launcher.DialogContext
import app.launcher.ToggleDialog
import dralalio.launcher.R
import dralalio.launcher.model.PermissionResult
import kotlinx.coroutines.launch

/** What runs once the calendar permission was asked for: granted or not. */
fun interface PermissionRequest {
	fun onResult(granted: Boolean)
}

/** Asks for the calendar permission and hands the answer to the request. */
private fun askCalendarPermission(repository: CalendarRepository, request: PermissionRequest?) {
	// The answer reaches the request only after the permission call returns inside the owner's
	// coroutine; a null request drops the answer.
	repository.owner.launch {
		val result = repository.owner.permissions.requestPermission(Manifest.permission.READ_CALENDAR)
		request?.onResult(result == PermissionResult.GRANTED)
	}
}

/** The explanation of the calendar permission, with its grant button. */
class CalendarPermissionDialogContent(val repository: CalendarRepository) : (ToggleDialog.Builder) -> Unit {
	override fun invoke(builder: ToggleDialog.Builder) {
		builder.setTitleRes(R.string.dialog_permission_required_title)
		builder.setMessageRes(R.string.dialog_permission_required_calendar_appointments)
		// This content passes no request, so the grant is asked for but its answer goes nowhere.
		builder.setButtons(R.string.button_grant_permission) { _, _ -> askCalendarPermission(repository, null) }
	}
}

/**
 * With the permission held, the request runs at once; else the dialog that asks for it is handed
 * to show.
 */
class PermissionDialog(
	owner: Canceller,
	repository: CalendarRepository,
	request: PermissionRequest?,
	hasPermission: Boolean,
	show: (ToggleDialog) -> Unit,
) {
	init {
		if (hasPermission) {
			// With the permission held, no dialog is built and the request hears true at once.
			request?.onResult(true)
		} else {
			show(ToggleDialog(owner.context, false) { builder ->
				builder.setTitleRes(R.string.dialog_permission_required_title)
				builder.setMessageRes(R.string.dialog_permission_required_calendar_appointments)
				builder.setButtons(R.string.button_grant_permission) { _, _ -> askCalendarPermission(repository, request) }
			})
		}
	}
}

/** Fills the preview layout with one line per sample event, in the event's colour. */
class PreviewContentCallback(val repository: CalendarRepository) : (DialogContext, View) -> Unit {
	override fun invoke(dialog: DialogContext, view: View) {
		val list = view.findViewById<LinearLayout>(R.id.preview_events)
		val clock = repository.owner.clockWidget
		for (event in repository.getPreviewEvents()) {
			val line = TextView(view.context)
			// All-day events show their title alone; timed ones put the clock's formatted start
			// time before the title.
			line.text = if (event.allDay) event.title
			else view.context.getString(R.string.concatenation_space, clock.formatTimeMillis(event.startTime), event.title)
			line.setTextColor(event.color)
			list.addView(line)
		}
	}
}

/** Turns the home screen's events on (asking for the permission if needed); kept as is when on. */
class EnableCalendarCallback(val enabled: Boolean, val repository: CalendarRepository) : (DialogContext, View) -> Unit {
	override fun invoke(dialog: DialogContext, view: View) {
		// Already on: neither the preference nor the permission is touched.
		if (enabled) return
		repository.owner.preferences.edit().putBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", true).apply()
		// The preference is stored before the permission is asked for, so it stays on even when
		// the grant is refused.
		if (!repository.owner.permissions.hasReadCalendarPermission()) repository.requestCalendarPermission()
	}
}

/** Turns the home screen's events off; kept as is when off. */
class DisableCalendarCallback(val enabled: Boolean, val repository: CalendarRepository) : (DialogContext, View) -> Unit {
	override fun invoke(dialog: DialogContext, view: View) {
		// Already off: the preference is left as it is.
		if (!enabled) return
		repository.owner.preferences.edit().putBoolean("dralalio.launcher.key.CALENDAR_EVENTS_ENABLED", false).apply()
	}
}
