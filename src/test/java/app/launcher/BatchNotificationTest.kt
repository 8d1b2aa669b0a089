package app.launcher

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.content.Intent
import android.os.Looper
import android.os.Process
import android.service.notification.NotificationListenerService
import android.service.notification.StatusBarNotification
import android.widget.TextView
import androidx.core.app.NotificationCompat
import dralalio.launcher.notification.NotificationListener
import dralalio.launcher.notification.batching.BatchedNotificationsActivity
import dralalio.launcher.ui.HomeActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowNotificationListenerService
import org.robolectric.shadows.ShadowSystemClock
import java.time.Duration

/** Android's snoozing, which Robolectric's listener leaves out: a snoozed notification leaves the active ones for the snoozed ones, with the time asked. */
@Implements(NotificationListenerService::class)
class SnoozingListenerShadow : ShadowNotificationListenerService() {
    /**
     * Insertion order is kept; each value is the snooze duration in ms.
     */
    val snoozed = LinkedHashMap<StatusBarNotification, Long>()

    @Implementation
    protected fun snoozeNotification(key: String, durationMs: Long) {
        // first() throws if the key is not active, so only a posted notification can be snoozed.
        snoozed[getActiveNotifications(null, 0).first { it.key == key }] = durationMs
        cancelNotification(key)
    }

    @Implementation
    protected fun getSnoozedNotifications(): Array<StatusBarNotification> = snoozed.keys.toTypedArray()
}

/** The batching of notifications; its manager reads the host's clock, so that time can pass. */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [SnoozingListenerShadow::class], instrumentedPackages = ["app.launcher.BatchNotificationManager"])
class BatchNotificationTest {

    /** Android posts [sbn] to the bound listener with its ranking: its channel at [importance]. */
    private fun post(listener: NotificationListener, sbn: StatusBarNotification, importance: Int) {
        val ranking = NotificationListenerService.Ranking()
        // The channel is given the same importance as the ranking, under the notification's own
        // channel id.
        ranking.populate(sbn.key, 0, true, 0, 0, importance, null, null, NotificationChannel(sbn.notification.channelId, "News", importance),
            null, null, true, 0, false, 0L, false, null, null, false, false, false, null, 0, false, 0, false)
        shadowOf(listener).addActiveNotification(sbn)
        listener.onNotificationPosted(sbn, NotificationListenerService.RankingMap(arrayOf(ranking)))
        // Runs the work the listener posted to the main thread before the test asserts on it.
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * The key is built from user, package, id and tag, so reposting the same package and id gives
     * the same key.
     */
    private fun sbn(pkg: String, id: Int, notification: Notification) =
        StatusBarNotification(pkg, pkg, id, null, 10001, 0, notification, Process.myUserHandle(), null, 2000L)

    /**
     * With silent batching on, a quiet notification is snoozed and the reminder posted (an ongoing one stays); when the
     * reminder comes back at the batch time, the "arrived" notification opens the summary, which lists the batched one.
     */
    @Test
    fun batchArrivesAndItsNotificationOpensTheSummary() {
        val component = AppStarts.start()
        Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()
        val listener = Robolectric.buildService(NotificationListener::class.java).create().get()
        listener.onListenerConnected()
        // Committed before the first post, so that post is already batched.
        component.prefs.edit().putBoolean("dralalio.launcher.key.BATCH_SILENT_NOTIFICATIONS", true).commit()
        val host = Shadow.extract<SnoozingListenerShadow>(listener)

        val quiet = sbn("com.example.news", 1, NotificationCompat.Builder(component.context, "news")
            .setSmallIcon(android.R.drawable.star_on).setContentTitle("Rain at noon").setWhen(1001L).build())
        post(listener, quiet, NotificationManager.IMPORTANCE_LOW)
        val ongoing = sbn("com.example.news", 2, NotificationCompat.Builder(component.context, "news")
            .setSmallIcon(android.R.drawable.star_on).setContentTitle("Playing").setOngoing(true).build())
        post(listener, ongoing, NotificationManager.IMPORTANCE_LOW)
        // The LOW quiet notification left the store for the snoozed ones. The ongoing one stayed,
        // despite the same importance.
        assertEquals(listOf(ongoing.key), listener.store.all().map { it.key })
        assertEquals(setOf(quiet.key), host.snoozed.keys.map { it.key }.toSet())
        val dao = component.database.notificationDao()
        // The batched notification is saved on the IO dispatcher; the reminder is only checked
        // once its row exists.
        await { runBlocking(Dispatchers.IO) { dao.findByKey(quiet.key) } != null }

        // the reminder, posted by the app, reaches the listener too, which snoozes it until the batch time
        val manager = component.context.getSystemService(NotificationManager::class.java)
        // The reminder is the app's own notification, id -1 with no tag.
        val reminder = sbn("dralalio.launcher", -1, shadowOf(manager).getNotification(null, -1))
        post(listener, reminder, NotificationManager.IMPORTANCE_DEFAULT)
        // Removing it ends the snooze. Advancing the clock by its duration, which the manager
        // reads because it is instrumented, brings the reminder back at the batch time.
        val until = host.snoozed.remove(host.snoozed.keys.single { it.key == reminder.key })!!
        ShadowSystemClock.advanceBy(Duration.ofMillis(until))
        post(listener, reminder, NotificationManager.IMPORTANCE_DEFAULT)
        // At the batch time the reminder is not snoozed again.
        assertTrue(host.snoozed.keys.none { it.key == reminder.key })
        assertEquals(listOf(ongoing.key), listener.store.all().map { it.key })

        // The "arrived" notification replaces the reminder under id -1; its content intent may be
        // set after the post.
        await { shadowOf(manager).getNotification(null, -1)?.contentIntent != null }
        val open = shadowOf(shadowOf(manager).getNotification(null, -1).contentIntent).savedIntent
        assertEquals(BatchedNotificationsActivity::class.java.name, open.component!!.className)
        val summary = Robolectric.buildActivity(BatchedNotificationsActivity::class.java, open).setup().get()
        await { summary.list.childCount == 1 }
        assertTrue((summary.list.getChildAt(0) as TextView).text.startsWith("Rain at noon"))
    }
}
