/*
 * Builds and shows a dialog that summarizes recent notifications. The listener's in-memory history
 * is joined with stored notifications, which are read on the IO dispatcher. Records are grouped by
 * package and channel, and the largest groups come first. Each group becomes one line with a
 * count, the app name, the title and subtitle, and emoji markers. Nothing is shown when no
 * listener instance exists.
 */
package app.launcher

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.format.DateUtils
import android.text.style.TypefaceSpan
import dralalio.launcher.notification.NotificationListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun loadNotificationHistory(context: SettingsOwner, store: LauncherModel) {
    // Fourteen days before now; only the stored records are filtered by this cutoff.
    val cutoff = System.currentTimeMillis() - 14 * DateUtils.DAY_IN_MILLIS
    val listener = NotificationListener.getInstance() ?: return
    val manager = listener.batchManager
    val activeItems = listener.history.items()
    val storedItems = withContext(Dispatchers.IO) {
        context.settings.storedNotifications.history().postedSince(cutoff)
    }
    val unified = activeItems + storedItems
    val availability = context.settings.filter
    val text = buildString {
        // The key joins package and channel with a space, giving one output line per channel.
        val grouped = unified.groupBy { "${it.packageName} ${it.channelId}" }
        // Sorted by group size, descending: a group of 5 comes before a group of 2. The sort is
        // stable, so ties keep groupBy's first-seen order.
        grouped.values.toList().sortedWith { o1, o2 -> o2.size.compareTo(o1.size) }.forEach { notifications ->
            val notif = (notifications.firstOrNull { !it.isIgnored() } ?: notifications.first())
            val appInfo = notif.appInfo(availability)
            // An app no longer installed is named by its package.
            val appName = withContext(Dispatchers.IO) { store.items.find(appInfo)?.label } ?: appInfo.packageName
            append(notifications.size, "x ", appName)
            val title = notif.displayName()
            // Skipping an equal title avoids output such as "App/App".
            if (title != appName) {
                append("/", title)
            }
            append(' ')
            notif.subtitle()?.let {
                append('(', it, ')')
            }
            // U+1F46A
            if (notif.isShared()) {
                append("\uD83D\uDC6A")
            }
            val priority = notif.priority()
            // Priority 3 adds a bell; priority 4 adds a bell plus a party popper.
            if (priority >= 3) {
                // U+1F514
                append("\uD83D\uDD14")
                if (priority == 4) {
                    // U+1F389
                    append("\uD83C\uDF89")
                }
            }
            when (notif.vote()) {
                1 -> {
                    // U+1F44D
                    append("\uD83D\uDC4D")
                }
                -1 -> {
                    // U+1F44E
                    append("\uD83D\uDC4E")
                }
                else -> {}
            }
            if (manager != null && manager.shouldBatch(notif)) {
                // U+1F4A4
                append("\uD83D\uDCA4")
            }
            append('\n')
        }
    }
    context.settings.dialogManager.showDialog(cancelable = true) {
        title = "Notification history"
        message = if (BuildFlags.monospaceLog) {
            SpannableString.valueOf(text).also {
                val span = TypefaceSpan(Typeface.MONOSPACE)
                it.setSpan(span, 0, it.length, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
            }
        } else {
            text
        }
        messageAsHtml = false
    }
}
