package app.launcher

import android.app.Notification
import android.app.NotificationManager
import android.service.notification.NotificationListenerService.Ranking
import android.service.notification.StatusBarNotification

/** What the ranking says of a notification's channel, or what the database kept of it. */
data class ChannelInfo(
    val isEnabled: Boolean,
    val isSuppressed: Boolean,
    val canShowBadge: Boolean,
    val channelId: String?,
    val name: CharSequence?,
    val importance: Int,
    val isForegroundService: Boolean,
    val rank: Int,
    val actions: List<Notification.Action>,
    val smartReplies: List<CharSequence>,
    val isConversation: Boolean,
    val conversationId: String? = null,
) {
    constructor(sbn: StatusBarNotification, ranking: Ranking) : this(
        ranking.importance != NotificationManager.IMPORTANCE_NONE,
        !ranking.matchesInterruptionFilter(),
        ranking.canShowBadge(),
        ranking.channel?.id ?: sbn.notification.channelId,
        ranking.channel?.name,
        ranking.importance,
        (sbn.notification.flags and Notification.FLAG_FOREGROUND_SERVICE) != 0,
        ranking.userSentiment,
        ranking.smartActions.orEmpty(),
        ranking.smartReplies.orEmpty(),
        ranking.isConversation,
        if (ranking.isConversation) ranking.channel?.conversationId ?: sbn.notification.shortcutId else null,
    )
}
