package app.launcher

import android.os.Looper
import android.os.Process
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import dralalio.launcher.notification.NotificationListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationListenerTest {

    /**
     * All items share the group "thread", so summary and child form one group; setWhen(1000 + id)
     * gives each its own time.
     */
    private fun item(component: AppComponent, id: Int, summary: Boolean): NotificationItem {
        val notification = NotificationCompat.Builder(component.context, "chat").setSmallIcon(android.R.drawable.star_on)
            .setGroup("thread").setGroupSummary(summary).setWhen(1000L + id).build()
        val sbn = StatusBarNotification("com.example.chat", "com.example.chat", id, null, 10001, 0, notification,
            Process.myUserHandle(), null, 2000L)
        return NotificationItem(component.context, sbn, ChannelInfo(true, false, true, "chat", "Chat", 3, false, 0,
            emptyList(), emptyList(), false))
    }

    /** Once connected, the store keeps the app's items together; a group's last child collapses to its summary, and a removal with a reason leaves the store and is recorded. */
    @Test
    fun storeTracksPostsAndRecordsRemovals() {
        val component = AppStarts.start()
        val listener = Robolectric.buildService(NotificationListener::class.java).create().get()
        listener.onListenerConnected()
        // Connecting sets the static instance.
        assertSame(listener, NotificationListener.getInstance())
        val summary = item(component, 1, true)
        val child = item(component, 2, false)
        listener.enqueue(summary)
        listener.enqueue(child)
        // The child is the group's only child, so it collapses to the summary.
        assertSame(summary, listener.findSiblingToCollapse(child))
        assertSame(child, listener.findItem(child.statusBarNotification))

        listener.onNotificationRemoved(child.statusBarNotification, null, NotificationListenerService.REASON_CANCEL)
        // The store drops the child at once; the database write comes later, hence the poll below.
        assertEquals(listOf(summary), listener.store.all())
        val dao = component.database.notificationDao()
        var reason: Int? = null
        // Up to 50 tries 100 ms apart, 5 seconds in all.
        for (i in 0 until 50) {
            shadowOf(Looper.getMainLooper()).idle()
            reason = runBlocking(Dispatchers.IO) { dao.findByKey(child.key)?.cancelReason }
            if (reason != null) break
            Thread.sleep(100)
        }
        assertEquals(NotificationListenerService.REASON_CANCEL, reason)
    }
}
