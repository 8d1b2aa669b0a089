package app.launcher

import android.app.NotificationManager
import android.os.Bundle
import android.os.Looper
import android.os.Process
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.app.NotificationCompat
import dralalio.launcher.notification.NotificationListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The 14-day notification history (loadNotificationHistory): the active and the stored notifications by app and channel. */
@RunWith(RobolectricTestRunner::class)
class NotificationHistoryTest {
    /**
     * The channel's name is its id with the first letter upper-cased ("news" gives "News"). Post
     * time and when are now, inside the 14 days.
     */
    private fun item(component: AppComponent, id: Int, channel: String = "chat", importance: Int = 3): NotificationItem {
        val notification = NotificationCompat.Builder(component.context, channel).setSmallIcon(android.R.drawable.star_on)
            .setWhen(System.currentTimeMillis()).build()
        val sbn = StatusBarNotification("com.example.chat", "com.example.chat", id, null, 10001, 0, notification,
            Process.myUserHandle(), null, System.currentTimeMillis())
        return NotificationItem(component.context, sbn, ChannelInfo(true, false, true, channel, channel.replaceFirstChar { it.uppercase() }, importance, false, 0,
            emptyList(), emptyList(), false))
    }

    @Test
    fun historyCountsActiveAndStoredNotificationsOfAnApp() {
        val app = RuntimeEnvironment.getApplication()
        installLauncherActivity("com.example.chat", "Chat")
        val component = AppStarts.start()
        startHomeThenLeave()
        val host = Robolectric.buildActivity(HostActivity::class.java).setup().get()

        val listener = Robolectric.buildService(NotificationListener::class.java).create().get()
        listener.onListenerConnected()
        val removed = item(component, 3)
        val quiet = item(component, 4, "news", NotificationManager.IMPORTANCE_LOW)
        listOf(item(component, 1), item(component, 2), removed, quiet).forEach { listener.enqueue(it) }
        // Removed with a reason, each is written to the database; the loop polls up to 50 times
        // 100 ms, 5 seconds, until its row exists.
        for (gone in listOf(removed, quiet)) {
            listener.onNotificationRemoved(gone.statusBarNotification, null, NotificationListenerService.REASON_CANCEL)
            for (i in 0 until 50) {
                shadowOf(Looper.getMainLooper()).idle()
                // The database is read on Dispatchers.IO, off the main thread.
                if (runBlocking(Dispatchers.IO) { component.database.notificationDao().findByKey(gone.key) } != null) break
                Thread.sleep(100)
            }
        }
        // with silent notifications batched, the quiet one is marked as one that the batching takes
        component.prefs.edit().putBoolean("dralalio.launcher.key.BATCH_SILENT_NOTIFICATIONS", true).commit()

        // MainScope runs on the main looper, so the loading advances only in the idle loop below.
        MainScope().launch { loadNotificationHistory(SettingsOwner(component), component.model) }
        var texts = emptyList<String>()
        // Polls up to 5 seconds until the history's title is shown.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            texts = views(host.window.decorView).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }
            if ("Notification history" in texts) break
            Thread.sleep(100)
        }
        // Two active, one stored: the title and the channel differ from the label (a package name here); importance 3 rings.
        val lines = texts.flatMap { it.lines() }.map { it.trim() }
        // Ids 1 and 2 are active and id 3 is stored, giving 3x.
        assertTrue(texts.toString(), "3x com.example.chat/Chat (Chat)\uD83D\uDD14" in lines)
        // The quiet one counts once, under its own channel, with its own marker.
        assertTrue(texts.toString(), "1x com.example.chat/News \uD83D\uDCA4" in lines)
    }
}
