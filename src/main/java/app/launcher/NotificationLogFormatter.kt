package app.launcher

import android.app.Notification
import android.content.Context
import android.service.notification.NotificationListenerService
import java.text.DateFormat
import java.util.Date
import dralalio.launcher.R

/** The listener's active notifications as text: a line each, with time, package and title. */
class NotificationLogFormatter(context: Context, listener: NotificationListenerService) {
    val text: CharSequence

    init {
        val format = DateFormat.getTimeInstance(DateFormat.SHORT)
        // A listener that is not connected throws SecurityException here, and that is read as no
        // notifications.
        val active = try {
            listener.activeNotifications ?: emptyArray()
        } catch (e: SecurityException) {
            emptyArray()
        }
        // Newest first. A missing title prints as empty text, and no notifications prints the
        // empty-log string.
        text = active.sortedByDescending { it.postTime }.joinToString("\n") {
            "${format.format(Date(it.postTime))} ${it.packageName}: ${it.notification.extras.getCharSequence(Notification.EXTRA_TITLE) ?: ""}"
        }.ifEmpty { context.getString(R.string.dialog_notif_log_empty) }
    }
}
