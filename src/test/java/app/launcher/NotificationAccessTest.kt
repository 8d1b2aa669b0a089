package app.launcher

import android.content.ComponentName
import android.os.Looper
import android.provider.Settings
import dralalio.launcher.R
import dralalio.launcher.notification.NotificationListener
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
    private val component = AppStarts.start()
    private val app = component.context
    private val listenerName = ComponentName(app, NotificationListener::class.java).flattenToString()

    /** Asking for access (R+) opens the listener's own detail settings, naming this component. */
    @Test
    fun askingOpensThisListenersDetailSettings() {
        component.permissions.requestNotificationAccess()
        shadowOf(Looper.getMainLooper()).idle()
        val intent = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity
        assertEquals(Settings.ACTION_NOTIFICATION_LISTENER_DETAIL_SETTINGS, intent.action)
        assertEquals(listenerName, intent.getStringExtra(Settings.EXTRA_NOTIFICATION_LISTENER_COMPONENT_NAME))
    }

    /** Access granted while the listener is not bound is the broken case: its dialog shows instead of the settings, until the listener connects. */
    @Test
    fun grantWithoutBoundListenerShowsTheBrokenDialog() {
        Settings.Secure.putString(app.contentResolver, "enabled_notification_listeners", listenerName)
        assertTrue(component.permissions.hasBrokenNotificationHint())
        component.permissions.requestNotificationAccess()
        shadowOf(Looper.getMainLooper()).idle()
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity)
        val dialog = component.dialogManager.dialogQueue.value as ToggleDialog
        assertEquals(app.getString(R.string.dialog_notifications_broken_title), dialog.title.toString())
        assertFalse(dialog.cancelable)

        Robolectric.buildService(NotificationListener::class.java).create().get().onListenerConnected()
        assertFalse(component.permissions.hasBrokenNotificationHint())
    }
}
