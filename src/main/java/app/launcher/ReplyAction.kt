package app.launcher

import android.app.Notification
import android.app.PendingIntent
import android.app.RemoteInput

/**
 * The card's inline reply: the first action that takes free-form text, with the reply choices
 * shown as chips (the ranking's smart replies, else the input's own choices, at most 3).
 */
class ReplyAction(
    @JvmField val item: NotificationItem,
    @JvmField val notificationAction: NotificationAction,
    @JvmField val action: Notification.Action,
    @JvmField val actionIntent: PendingIntent,
    @JvmField val remoteInput: RemoteInput,
    @JvmField val choices: List<CharSequence>
)
