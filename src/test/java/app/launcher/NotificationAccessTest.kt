package app.launcher

import android.content.ComponentName
import android.os.Looper
import android.os.Process
import android.service.notification.StatusBarNotification
import androidx.core.app.NotificationCompat
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import android.provider.Settings
import dralalio.launcher.R
import dralalio.launcher.notification.NotificationListener
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationAccessTest {
    /**
     * JUnit makes a new instance for each test, so each test starts its own component.
     */
    private val component = AppStarts.start()
    private val app = component.context
    /**
     * The flattened component name is the form that enabled_notification_listeners lists.
     */
    private val listenerName = ComponentName(app, NotificationListener::class.java).flattenToString()

    /** androidx keeps the enabled listeners that it last read for the next tests: it reads that none is granted after each. */
    @After
    fun noAccess() {
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", "")
        assertFalse(component.permissions.hasBrokenNotificationHint())
    }

    /** Access granted while the listener is not bound is the broken case: its dialog shows instead of the settings, until the listener connects. */
    @Test
    fun grantWithoutBoundListenerShowsTheBrokenDialog() {
        // The static instance outlives a test, so it is cleared here to make the granted access
        // find no bound listener.
        NotificationListener.instanceRef = null // a listener of another test
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", listenerName)
        assertTrue(component.permissions.hasBrokenNotificationHint())
        component.permissions.requestNotificationAccess()
        // Runs the posted work so the dialog is queued before the checks.
        shadowOf(Looper.getMainLooper()).idle()
        // No settings screen starts; the broken dialog takes its place.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        val dialog = component.dialogManager.dialogQueue.value as ToggleDialog
        assertEquals(app.getString(R.string.dialog_notifications_broken_title), dialog.title.toString())
        assertFalse(dialog.cancelable)

        // Access stays granted; only the listener's connection ends the broken state.
        Robolectric.buildService(NotificationListener::class.java).create().get().onListenerConnected()
        assertFalse(component.permissions.hasBrokenNotificationHint())
    }

    /** The first active messaging notification follows the order of the messaging list, not of posting. */
    @Test
    fun firstMessagingNotificationFollowsTheListOrder() {
        val listener = Robolectric.buildService(NotificationListener::class.java).create().get()
        listener.onListenerConnected()
        val job = component.launch {
            component.model.runSuspend {
                // withIndex gives ids 0 to 2 and the badges take id + 1. The expected match is
                // posted second, so posting order does not pick it.
                for ((id, pkg) in listOf("com.google.android.gm", "com.whatsapp", "com.example.game").withIndex()) {
                    addItem(AppShortcutItem(component, PackageBadge(id + 1, pkg, "$pkg.Main", Process.myUserHandle(), pkg, 0, 0, 0L)))
                    val notification = NotificationCompat.Builder(app, "chat").setSmallIcon(android.R.drawable.star_on).build()
                    listener.enqueue(NotificationItem(app, StatusBarNotification(pkg, pkg, id, null, 10001, 0, notification,
                        Process.myUserHandle(), null, 2000L), ChannelInfo(true, false, true, "chat", "Chat", 3, false, 0,
                        emptyList(), emptyList(), false)))
                }
            }
        }
        // The launched work advances only as the main looper is idled; the sleep gives work on
        // other threads time to finish.
        while (!job.isCompleted) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(10) }
        val helper = NotificationAccessHelper(component.permissions, component)
        // runBlocking is needed because findMessagingNotification suspends.
        val found = runBlocking { NotificationAccessHelper.findMessagingNotification(helper, component.model) }
        assertEquals("com.whatsapp", found!!.container.packageName)
    }
}
