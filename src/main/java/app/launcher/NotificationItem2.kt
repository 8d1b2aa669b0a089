package app.launcher

/**
 * What the notification rules (batching, sorting) read of a posted notification; NotificationItem
 * is the one implementation. BatchNotificationManager names it NotificationInfo.
 */
interface NotificationItem2 {
    val smallIconRes: Int?
    val packageName: String
    val category: String?
    val channelImportance: Int
    val channelId: String?
    val hasSubText: Boolean
    val title: CharSequence?
    val isSilent: Boolean
    val isGroupSummary: Boolean
    val isMessagingStyle: Boolean

    /** The app (package and user) the item is filed under. */
    fun getAppInfo(filter: Filter): AppInfo

    fun isDismissable(): Boolean
}

/**
 * The alias gives BatchNotificationManager its own name for the same interface.
 */
typealias NotificationInfo = NotificationItem2
