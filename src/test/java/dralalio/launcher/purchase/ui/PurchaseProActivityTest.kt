package dralalio.launcher.purchase.ui

import app.launcher.views
import android.content.Intent
import android.os.Looper
import android.os.SystemClock
import android.preference.PreferenceManager
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.launcher.AppStarts
import app.launcher.ContentSource
import app.launcher.SubscriptionStatus
import app.launcher.PlayBillingService
import app.launcher.PlayServicesAvailability
import com.google.android.gms.common.ConnectionResult
import com.sun.net.httpserver.HttpServer
import dralalio.launcher.ui.HomeActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.net.InetAddress
import java.net.InetSocketAddress
import java.time.Duration

/** The pro screen as Ctrl+P opens it, over the billing and backend stand-ins. */
@RunWith(RobolectricTestRunner::class)
class PurchaseProActivityTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * JUnit makes a new instance for each test, so each test runs against a component of its own.
     */
    private val component = AppStarts.start()
    private val looper = shadowOf(Looper.getMainLooper())

    /**
     * One test sets SERVICE_MISSING in this static. Restoring it here keeps later tests from
     * seeing Play services as missing.
     */
    @After
    fun playServicesBack() {
        PlayServicesAvailability.status = ConnectionResult.SUCCESS
    }

    /**
     * Waits up to 20 s of real time for done, then fails listing the visible texts. Tasks that are
     * due run first. The fake clock then jumps to the next task, at most 1 s ahead. With nothing
     * ahead, a 10 ms real sleep lets other threads, such as an HTTP server, post their results.
     */
    private fun runUntil(screen: PurchaseProActivity, done: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 20_000
        while (!done() && System.currentTimeMillis() < deadline) {
            looper.idle()
            val next = looper.nextScheduledTaskTime.toMillis()
            if (next > SystemClock.uptimeMillis()) looper.idleFor(Duration.ofMillis(minOf(next - SystemClock.uptimeMillis(), 1000)))
            else Thread.sleep(10)
        }
        assertTrue("on screen: ${texts(screen)}", done())
    }

    private fun texts(screen: PurchaseProActivity) =
        views(screen.getRootView()!!).filter { it.isShown }.mapNotNull { (it as? TextView)?.text?.toString() }

    /**
     * Throws NoSuchElementException when no shown view has exactly this text.
     */
    private fun click(screen: PurchaseProActivity, text: String) =
        views(screen.getRootView()!!).first { it.isShown && (it as? TextView)?.text?.toString() == text }.performClick()

    /** Opens the pro screen as Ctrl+P on the home screen does. */
    private fun openProScreen(): PurchaseProActivity {
        val home = Robolectric.buildActivity(HomeActivity::class.java, Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME)).setup().get()
        home.onKeyDown(KeyEvent.KEYCODE_P, KeyEvent(0, 0, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_P, 0, KeyEvent.META_CTRL_ON))
        // Robolectric only records the started intent, so the pro screen is built from it here.
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(PurchaseProActivity::class.java.name, intent.component!!.className)
        return Robolectric.buildActivity(PurchaseProActivity::class.java, intent).setup().get()
    }

    @Test
    fun anUnpaidUserSeesThePlansWithThePriceAndOnlyAnApprovedPurchaseUnlocksPro() {
        val screen = openProScreen()
        runUntil(screen) { "Yearly · 14.99 EUR" in texts(screen) }
        assertTrue(texts(screen).containsAll(listOf("Launcher Pro", "Get Pro", "All plans")))

        // Stays true once seen, so a later status can't hide that the first flow ended.
        var ended = false
        component.repository.purchaseListeners += object : ContentSource.SubscriptionListener {
            override fun onSubscriptionChanged(status: SubscriptionStatus) { ended = ended || status.ended }
        }
        click(screen, "Yearly · 14.99 EUR")
        // Without approval the purchase ends and the plans show again, and isPro stays false.
        runUntil(screen) { ended && "Yearly · 14.99 EUR" in texts(screen) && screen.getRootView()!!.childCount == 2 }
        assertFalse(component.repository.state().isPro)

        PlayBillingService.approveNextPurchase()
        click(screen, "Yearly · 14.99 EUR")
        runUntil(screen) { texts(screen).any { it.startsWith("Pro since ") } }
        assertTrue(component.repository.state().isPro)
        assertFalse("Launcher Pro" in texts(screen))
    }

    @Test
    fun allPlansShowEachPlansPrice() {
        val screen = openProScreen()
        runUntil(screen) { "All plans" in texts(screen) }
        click(screen, "All plans")
        runUntil(screen) { "Monthly · 1.99 EUR" in texts(screen) && "Yearly · 14.99 EUR" in texts(screen) }
    }

    @Test
    fun withoutTheBackendTheRetryPanelShowsAndWithoutPlayServicesItSaysSo() {
        // Port 0 takes a free port. Every request gets a 503, and -1 sends no body.
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            exchange.sendResponseHeaders(503, -1)
            exchange.close()
        }
        server.start()
        try {
            // commit writes at once, so the screen opened next already calls this failing server.
            PreferenceManager.getDefaultSharedPreferences(app).edit()
                .putString("dralalio.launcher.key.BACKEND_URL", "http://localhost:${server.address.port}/").commit()
            val screen = openProScreen()
            runUntil(screen) { "Google Play billing is not ready" in texts(screen) && "Retry" in texts(screen) }
            assertFalse(component.repository.state().isPro)

            // Set after the first failure, so only the retry sees Play services as missing. The
            // @After puts it back.
            PlayServicesAvailability.status = ConnectionResult.SERVICE_MISSING
            click(screen, "Retry")
            runUntil(screen) { "Google Play services are missing on this device" in texts(screen) }
            click(screen, "Learn more")
            assertEquals(Intent.ACTION_VIEW, shadowOf(app).nextStartedActivity.action)
        } finally {
            server.stop(0)
        }
    }
}
