package app.launcher

import android.app.Notification
import dralalio.launcher.R
import dralalio.launcher.notification.NotificationListener

/** Lists the snoozed notifications (package and title), as the notification listener reports them. */
class SnoozedNotificationsDialog(notifications: NotificationLog) : ToggleDialog(notifications.context, false, {
    /**
     * With no running listener the list is empty, and the dialog shows the empty-log text.
     */
    val snoozed = NotificationListener.getInstance()?.snoozedNotificationsOrEmpty() ?: emptyArray()
    it.title = notifications.context.getText(R.string.dialog_snoozed_title)
    /**
     * A notification without a title shows as its package and a colon only.
     */
    it.message = snoozed.joinToString("\n") { sbn ->
        "${sbn.packageName}: ${sbn.notification.extras.getCharSequence(Notification.EXTRA_TITLE) ?: ""}"
    }.ifEmpty { notifications.context.getString(R.string.dialog_notif_log_empty) }
    kotlin.Unit
})
