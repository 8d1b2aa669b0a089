package dralalio.launcher.ui

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent

import app.launcher.AppStarts
import core.Page
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class HomeActivityTest {
    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun freshComponent() {
        // Runs before each test so that none reuses the previous test's component.
        AppStarts.start()
    }

    private fun start() = Robolectric.buildActivity(HomeActivity::class.java,
        Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup()

    private fun home() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)

    @Test
    fun homeButton() {
        val controller = start()
        val activity = controller.get()
        activity.onWindowFocusChanged(true)
        // Lets the work posted at startup run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        // The home button times presses by the wall clock, which the host's looper doesn't move.
        Thread.sleep(400)
        val navigator = activity.appSettings.navigator
        navigator.show(Page.ALL)
        // After the 400 ms sleep this press counts and returns to HOME. The next press follows
        // within 300 ms and is dropped.
        controller.newIntent(home())
        assertEquals(Page.HOME, navigator.currentPage())
        navigator.show(Page.ALL)
        controller.newIntent(home())
        assertEquals("a press within 300 ms is dropped", Page.ALL, navigator.currentPage())
    }

    @Test
    fun statusBarNeedsPro() {
        val activity = start().get()
        // commit writes synchronously, so updateStatusBar reads the new value.
        android.preference.PreferenceManager.getDefaultSharedPreferences(app).edit()
            .putBoolean("dralalio.launcher.key.HIDE_STATUS_BAR", true).commit()
        activity.updateStatusBar()
        // The preference alone leaves the bar shown. Only after setNavBarHidden(true) is it
        // hidden.
        assertFalse(activity.statusBarHidden)
        activity.setNavBarHidden(true)
        assertTrue(activity.statusBarHidden)
    }

    @Test
    fun deepLinkOpensAgenda() {
        start().newIntent(Intent(Intent.ACTION_VIEW, Uri.parse("https://deeplinks.example/app-link/agenda")))
        val started = shadowOf(app).nextStartedActivity
        // Only the prefix is checked, because the time part of the URI isn't fixed.
        assertTrue(started.data.toString().startsWith("content://com.android.calendar/time/"))
    }

    @Test
    fun ctrlSOpensSettings() {
        val activity = start().get()
        activity.onKeyDown(KeyEvent.KEYCODE_S, KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_S, 0, KeyEvent.META_CTRL_ON))
        assertEquals("dralalio.launcher.settings.SettingsActivity", shadowOf(activity).nextStartedActivity.component!!.className)
    }
}
