package app.launcher

import android.app.NotificationManager
import android.os.Process
import android.os.UserHandle
import android.os.UserManager
import android.service.notification.NotificationListenerService
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.notification.NotificationListener
import dralalio.launcher.savesystem.Database
import dralalio.launcher.savesystem.NotificationEntity

/**
 * One notification in the history (loadNotificationHistory): an active one of the listener or
 * one stored in the database when it was removed.
 */
class NotificationRecord(
    override val packageName: String,
    override val channelId: String?,
    override val category: String?,
    override val channelImportance: Int,
    override val title: CharSequence?,
    private val channelName: CharSequence?,
    override val isGroupSummary: Boolean,
    override val isMessagingStyle: Boolean,
    private val dismissable: Boolean,
    private val user: UserHandle?,
    private val sentiment: Int?,
    private val removedReason: Int,
) : NotificationItem2 {
    override val smallIconRes: Int? get() = null
    override val hasSubText: Boolean get() = false
    /**
     * Below IMPORTANCE_DEFAULT a channel makes no sound, so the item counts as silent.
     */
    override val isSilent: Boolean get() = channelImportance < NotificationManager.IMPORTANCE_DEFAULT

    /**
     * Without a user, the item is filed under the filter's current user.
     */
    override fun getAppInfo(filter: Filter): AppInfo = AppInfo(packageName, user ?: filter.currentUser)

    override fun isDismissable(): Boolean = dismissable

    fun appInfo(filter: Filter): AppInfo = getAppInfo(filter)

    /** Dismissed by the user without being opened. */
    fun isIgnored(): Boolean =
        removedReason == NotificationListenerService.REASON_CANCEL || removedReason == NotificationListenerService.REASON_CANCEL_ALL

    fun displayName(): String? = (title ?: channelName)?.toString()

    /**
     * The channel name is a subtitle only under a title; without one it is already the display
     * name.
     */
    fun subtitle(): CharSequence? = if (title != null) channelName else null

    fun isShared(): Boolean = isMessagingStyle

    fun priority(): Int = channelImportance

    /**
     * Active notifications carry no sentiment, which reads as 0.
     */
    fun vote(): Int = sentiment ?: 0

    companion object {
        /**
         * An active item has no sentiment or removal reason yet, so null and 0 are passed.
         */
        fun of(item: NotificationItem) = NotificationRecord(
            item.packageName, item.channelId, item.category, item.channelImportance, item.title, item.channelData.name,
            item.isGroupSummary, item.isMessagingStyle, item.isDismissable(), item.statusBarNotification.user, null, 0
        )

        /**
         * Stored rows keep no title, so the channel name becomes the display name. A row counts as
         * dismissable unless it has FLAG_ONGOING_EVENT.
         */
        fun of(row: NotificationEntity, user: UserHandle?) = NotificationRecord(
            row.packageName, row.channelId, row.category, row.importance, null, row.channelName,
            row.flags and android.app.Notification.FLAG_GROUP_SUMMARY != 0, row.isConversation,
            row.flags and android.app.Notification.FLAG_ONGOING_EVENT == 0, user, row.sentiment, row.removedReason
        )
    }
}

/** The listener's active notifications, as the history lists them (NotificationListener.history). */
class ActiveNotificationHistory(private val listener: NotificationListener) {
    /**
     * Items come group by group, in the store's group order.
     */
    fun items(): List<NotificationRecord> = listener.store.all().map(NotificationRecord::of)
}

/** What the notification history reads: the stored notifications, the profiles, the dialogs. */
class SettingsOwner(app: AppComponent) {
    val settings = Settings(app)

    class Settings(app: AppComponent) {
        val storedNotifications = StoredNotifications(app)
        val filter: Filter = app.profiles
        val dialogManager: DialogManager = app.dialogManager
    }
}

/** The notifications stored in the database when they were removed. */
class StoredNotifications(private val app: AppComponent) {
    fun history(): StoredNotifications = this

    /** Those posted since [cutoff], oldest first; must not run on the main thread. */
    fun postedSince(cutoff: Long): List<NotificationRecord> {
        val userManager = app.context.getSystemService(UserManager::class.java)
        // Long.MAX_VALUE leaves the range open at the far end.
        return app.database.notificationDao().getInRange(cutoff, Long.MAX_VALUE)
            .map { NotificationRecord.of(it, userManager.getUserForSerialNumber(it.user) ?: Process.myUserHandle()) }
    }
}

/** The app model's item of an app, as the history names it. */
fun List<LauncherItem>.find(appInfo: AppInfo): LauncherItem? = firstOrNull { it.container == appInfo }
