package app.launcher

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import dralalio.launcher.notification.NotificationListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class BatchNotificationTest {

    private fun item(component: AppComponent, id: Int, flags: Int): NotificationItem {
        val notification = NotificationCompat.Builder(component.context, "news").setSmallIcon(android.R.drawable.star_on)
            .setContentTitle("Title $id").setWhen(1000L + id).build()
        notification.flags = notification.flags or flags
        val sbn = StatusBarNotification("com.example.news", "com.example.news", id, null, 10001, 0, notification,
            Process.myUserHandle(), null, 2000L)
        val channel = ChannelInfo(true, false, true, "news", "News", NotificationManager.IMPORTANCE_LOW, false, 0,
            emptyList(), emptyList(), false)
        return NotificationItem(component.context, sbn, channel)
    }

    /** With silent batching on, a quiet dismissable notification is held back with its importance recorded and the reminder posted; an ongoing one stays. */
    @Test
    fun silentNotificationIsBatched() {
        val component = AppStarts.start()
        val listener = Robolectric.buildService(NotificationListener::class.java).create().get()
        listener.onListenerConnected()
        component.prefs.edit().putBoolean("dralalio.launcher.key.BATCH_SILENT_NOTIFICATIONS", true).commit()
        assertNotNull(listener.batchManager)

        val quiet = item(component, 1, 0)
        listener.enqueue(quiet)
        val ongoing = item(component, 2, Notification.FLAG_ONGOING_EVENT)
        listener.enqueue(ongoing)
        assertEquals(listOf(ongoing), listener.store.all())

        val manager = component.context.getSystemService(NotificationManager::class.java)
        val reminder = shadowOf(manager).getNotification(null, -1)
        assertEquals("batch_reminder", reminder.channelId)
        assertTrue(reminder.flags and Notification.FLAG_ONGOING_EVENT != 0)

        val dao = component.database.notificationDao()
        var reason: Int? = null
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            reason = runBlocking(Dispatchers.IO) { dao.findByKey(quiet.key)?.cancelReason }
            if (reason != null) break
            Thread.sleep(100)
        }
        assertEquals(-3, reason)
        assertFalse(listener.batchManager!!.shouldBatch(ongoing))
    }
}
