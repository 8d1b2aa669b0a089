package app.launcher

import android.content.Context
import dralalio.launcher.notification.NotificationListener

/**
 * The notifications as the toolbar's commands see them (AppComponent.notifications): the active
 * ones that the notification listener holds, written to the app's log by /dumpne.
 */
class NotificationLog(val homeModel: AppComponent) {
    val context: Context get() = homeModel.context
    val notifications: NotificationLog get() = this

    fun notificationLog(): NotificationLog = this

    /** Writes the active notifications to the log; nothing without a connected listener. */
    suspend fun dump(homeModel: AppComponent) {
        // getInstance is null while no listener is connected; only a note is then logged, and dump
        // returns.
        val listener = NotificationListener.getInstance() ?: return AppLog.log("dumpne: no notification listener")
        AppLog.log(NotificationLogFormatter(homeModel.context, listener).text.toString())
    }
}
