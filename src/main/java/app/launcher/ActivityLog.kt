package app.launcher

import java.text.DateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import dralalio.launcher.R

/** The recorded activity events (AppComponent.activityLog), shown in a dialog by /activity. */
class ActivityLog(private val app: AppComponent) {
    val scope: CoroutineScope get() = app

    suspend fun showLog() {
        val format = DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT)
        val text = app.database.eventRepository().loadEvents().sortedByDescending { it.startTime }.joinToString("\n") {
            "${format.format(Date(it.startTime))} type ${it.type} ${it.duration / 60000} min"
        }.ifEmpty { "-" }
        app.dialogManager.show(TextDialog(app.context.getText(R.string.dialog_activity_log_title), text))
    }
}
