package app.launcher

import android.app.Notification
import android.text.format.DateUtils

/**
 * The plain texts of a notification, read once from its extras: its title, its text (empty when
 * it has none), the channel's name as subtext and, when the notification shows its time, the
 * time label. lastTime/lastTimeText cache the formatted " • time" that NotificationItem binds.
 */
class ContentState(item: NotificationItem) {
    @JvmField
    val title: CharSequence? = item.extras.getCharSequence(Notification.EXTRA_TITLE)

    @JvmField
    val text: CharSequence = item.extras.getCharSequence(Notification.EXTRA_BIG_TEXT).takeIf { item.extractLongVersions }
        ?: item.extras.getCharSequence(Notification.EXTRA_TEXT) ?: ""

    @JvmField
    val subText: CharSequence? = item.channelData.name

    val timeLabel: TimeLabel? = item.notification.`when`.takeIf {
        it != 0L && item.extras.getBoolean(Notification.EXTRA_SHOW_WHEN, true)
    }?.let { TimeLabel(it) }

    var lastTime: String? = null
    var lastTimeText: String? = null

    /** The notification's time, relative to now ("5 min. ago"). */
    class TimeLabel(val time: Long) {
        fun format(): String = DateUtils.getRelativeTimeSpanString(
            time, System.currentTimeMillis(), DateUtils.MINUTE_IN_MILLIS, DateUtils.FORMAT_ABBREV_RELATIVE
        ).toString()
    }
}
