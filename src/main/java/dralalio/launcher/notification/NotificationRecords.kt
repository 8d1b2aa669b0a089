package dralalio.launcher.notification

import android.content.Context
import android.os.UserManager
import app.launcher.NotificationItem
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.savesystem.NotificationEntity
import java.util.TimeZone
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** Records a removed notification in the database with the reason it was dismissed for. */
suspend fun NotificationItem.recordCancellation(context: Context) = record(context, dismissReason ?: 0)

/**
 * Writes the notification's row: its post time is the notification's `when`, and the reason is a
 * removal reason or, from the batching, the importance it was given (-1 to -4; -4: snoozed by the
 * manager itself, so not yet shown in a summary).
 *
 * The snooze that batches an item removes it from the listener too (reason 18): a removal keeps
 * the batching mark of the same post, so the batch still finds it.
 */
suspend fun NotificationItem.record(context: Context, reason: Int) = withContext(Dispatchers.IO) {
    // One timestamp serves as both the removal time and the moment for the zone offset.
    val now = System.currentTimeMillis()
    val userManager = context.getSystemService(Context.USER_SERVICE) as UserManager
    val dao = LauncherApplication.getInstance(context).database.notificationDao()
    // The latest row for the key counts only if it is the same post (same `when`) and was taken by
    // the batching (-4 to -1).
    val kept = dao.findByKey(key)?.takeIf { it.postTime == notification.`when` && it.cancelReason in -4..-1 }
    // A removal (reason 0 or more) of a batched post keeps its batching mark. Negative reasons,
    // and removals with no such row, are written as given. The same key and post time replace the
    // row in place.
    dao.insert(
        NotificationEntity(
            key, packageName, userManager.getSerialNumberForUser(statusBarNotification.user),
            notification.`when`, statusBarNotification.postTime, now, TimeZone.getDefault().getOffset(now),
            channelData.channelId, if (channelData.isConversation) channelData.channelId else null,
            channelData.name?.toString(), channelData.importance, channelData.rank,
            if (reason >= 0 && kept != null) kept.cancelReason else reason,
            category, notification.shortcutId, notification.flags
        )
    )
}
