package app.launcher

import android.Manifest
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Bundle
import android.os.Looper
import android.provider.Settings
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.TextView
import dralalio.launcher.R
import androidx.recyclerview.widget.RecyclerView
import com.sun.net.httpserver.HttpServer
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The analytics consent sheet, its activity switch and its data request. */
@RunWith(RobolectricTestRunner::class)
class AnalyticsConsentTest {
    private val app = RuntimeEnvironment.getApplication()
    // The billing manager starts the backend stand-in, at the start's BACKEND_URL.
    private val component = AppStarts.start().also { it.repository }
    private val prefs = component.prefs
    private val host: HostActivity = run {
        startHomeThenLeave()
        Robolectric.buildActivity(HostActivity::class.java).setup().get()
    }

    /**
     * Only shown TextViews count, so rows scrolled out of the list or hidden never match.
     */
    private fun texts() = views(host.rootView).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }

    /**
     * Idles the main thread until the text shows (scrolling the sheet's list down to it), while the
     * backend calls run on their threads.
     */
    private fun waitFor(text: String) {
        // 200 tries about 25 ms apart give the text about 5 s to appear.
        repeat(200) {
            shadowOf(Looper.getMainLooper()).idle()
            if (text in texts()) return
            views(host.rootView).filterIsInstance<RecyclerView>().forEach {
                // The list moves down 400 px per try and jumps back to the top at the end, so a
                // text above the current position is found on the next pass.
                if (it.canScrollVertically(1)) it.scrollBy(0, 400) else it.scrollBy(0, -100_000)
            }
            if (text in texts()) return
            Thread.sleep(25)
        }
        throw AssertionError("\"$text\" not shown; on screen: ${texts()}")
    }

    private fun click(text: String) {
        waitFor(text)
        var view: View = views(host.rootView).first { it.isShown && (it as? TextView)?.text?.toString() == text }
        // The label itself often has no listener; the tap goes to the nearest ancestor that has
        // one.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun usage() = prefs.getBoolean("dralalio.launcher.key.USAGE_ANALYTICS_ENABLED", false)
    private fun activity() = prefs.getBoolean("dralalio.launcher.key.ACTIVITY_ANALYTICS_ENABLED", false)

    @Test
    fun switchesStoreEachKindOfConsent() {
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        AnalyticsConsent(component).showConsentDialog(false)
        waitFor("Digital wellbeing initiative")
        listOf("Our goal", "Privacy principles", "Learn more", "Request data").forEach { waitFor(it) }
        // Without the onboarding form the sheet has no Count me in button.
        assertFalse("Count me in" in texts())
        click("Device usage")
        assertTrue(usage())
        click("Physical activity")
        assertTrue(activity())
        // A second tap on the same row turns activity consent off again.
        click("Physical activity")
        assertFalse(activity())
    }

    /** Without the permission the activity switch asks for it and stays off while it is not granted. */
    @Test
    fun activitySwitchWithoutPermissionAsksAndStaysOff() {
        shadowOf(app).denyPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        AnalyticsConsent(component).showConsentDialog(false)
        click("Physical activity")
        // Advancing the main looper by 11 s runs any delayed work before the switch is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(11))
        assertFalse(activity())
        assertFalse(component.permissions.settings.channel.pending.get()) // the showing activity took the request
        waitFor("Physical activity")
    }

    /** Granted when the switch asks, the sheet shows the switch on, and the next tap turns activity analytics off and removes its registration. */
    @Test
    fun activitySwitchAfterTheGrantShowsOnAndTurnsOff() {
        shadowOf(app).denyPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        AnalyticsConsent(component).showConsentDialog(false)
        click("Physical activity")
        // The result is handed in only after the activity has really asked for the permission.
        await { shadowOf(host).lastRequestedPermission != null }
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        // The grant is delivered by hand, with the checker's request code, as the system would
        // deliver it.
        host.onRequestPermissionsResult(PermissionChecker.PERMISSION_REQUEST_CODE,
            arrayOf(Manifest.permission.ACTIVITY_RECOGNITION), intArrayOf(PackageManager.PERMISSION_GRANTED))
        val registration = component.activityAnalyticsManager.activityPendingIntent
        await { registration in ActivityRecognitionService.transitionUpdates }
        waitFor("Physical activity")
        val title = views(host.rootView).first { it.isShown && (it as? TextView)?.text?.toString() == "Physical activity" }
        // The switch sits two levels above the title, in the same row.
        assertTrue((title.parent.parent as View).findViewById<CompoundButton>(R.id.compound_button).isChecked)

        click("Physical activity")
        assertFalse(activity())
        await { registration !in ActivityRecognitionService.transitionUpdates }
    }

    @Test
    fun countMeInTurnsBothOnAndNoThanksBothOff() {
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION)
        // Marks the opt-in card as not done, so the answer below has something to clear.
        component.onboardingManager.setFlag(2048L, false)
        AnalyticsConsent(component).showConsentDialog(true)
        click("Count me in")
        assertTrue(usage() && activity())
        // the wellbeing opt-in card (onboarding bit 2048) is done
        assertFalse(component.onboardingManager.shouldShowFlag(2048L))
        AnalyticsConsent(component).showConsentDialog(true)
        click("No thanks")
        assertFalse(usage() || activity())
    }

    @Test
    fun requestDataAnswersNothingProcessedUntilTheConsentReachedTheBackend() {
        AnalyticsConsent(component).showConsentDialog(false)
        click("Request data")
        waitFor("No data of yours has been processed yet.")
        AnalyticsConsent(component).showConsentDialog(false)
        click("Device usage")
        // Waits up to about 5 s for the sync request to be taken, then 200 ms more for the consent
        // to reach the backend.
        repeat(200) { if (!component.syncManager.syncJob.requested.get()) return@repeat; Thread.sleep(25) }
        Thread.sleep(200)
        click("Request data")
        waitFor("Your data is ready to download.")
        assertTrue("Open guide" in texts())
    }

    @Test
    fun clockOutOfSyncOffersTheClockSettings() {
        // Port 0 takes a free loopback port; every path gets the same JSON body, which must lead
        // to the clock settings.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            val bytes = """{"error":2}""".toByteArray()
            exchange.sendResponseHeaders(200, bytes.size.toLong())
            exchange.responseBody.use { it.write(bytes) }
        }
        server.start()
        try {
            // Committed before the sheet opens, so the data request goes to the local server.
            prefs.edit().putString("dralalio.launcher.key.BACKEND_URL", "http://localhost:${server.address.port}/").commit()
            AnalyticsConsent(component).showConsentDialog(false)
            click("Request data")
            click("Clock settings")
            assertEquals(Settings.ACTION_DATE_SETTINGS, shadowOf(app).nextStartedActivity.action)
        } finally {
            server.stop(0)
        }
    }

    @Test
    fun noNetworkOffersTheNetworkSettings() {
        // The port is bound and closed at once, so connections to it are refused.
        val closedPort = ServerSocket(0, 0, InetAddress.getLoopbackAddress()).use { it.localPort }
        prefs.edit().putString("dralalio.launcher.key.BACKEND_URL", "http://localhost:$closedPort/").commit()
        // With no networks the sheet shows the network error rather than a server error.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).clearAllNetworks()
        AnalyticsConsent(component).showConsentDialog(false)
        click("Request data")
        waitFor("No network connection")
        click("Network settings")
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(app).nextStartedActivity.action)
    }
}
