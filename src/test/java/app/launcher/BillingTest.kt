package app.launcher

import android.app.Activity
import android.os.Looper
import android.preference.PreferenceManager
import android.view.LayoutInflater
import com.sun.net.httpserver.HttpServer
import core.BillingManager
import core.BillingState
import dralalio.launcher.R
import kotlinx.coroutines.runBlocking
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

@RunWith(RobolectricTestRunner::class)
class BillingTest {
    /**
     * Each test instance starts a fresh component, so purchases and listeners don't carry over.
     */
    private val billing = AppStarts.start().repository
    private val looper = shadowOf(Looper.getMainLooper())

    private fun buy(sku: String): SubscriptionStatus? {
        var status: SubscriptionStatus? = null
        billing.purchaseListeners += object : ContentSource.SubscriptionListener {
            // Only the final, ended status is kept; earlier updates during the purchase are
            // ignored.
            override fun onSubscriptionChanged(s: SubscriptionStatus) { if (s.ended) status = s }
        }
        val details = runBlocking { billing.querySkus(listOf(sku), true) }.single()
        runBlocking { billing.purchase(Robolectric.buildActivity(Activity::class.java).setup().get(), details, null) }
        runUntil { status != null }
        return status
    }

    @Test
    fun unpaidUserIsNotProAndNeitherACancelledPurchaseNorAStoredRecordMakesHimPro() {
        val status = billing.subscriptionStatus()
        assertFalse(billing.state().isPro || status.hasSubscription || status.expired || status.autoRenewing || status.pending || status.ended)
        // With no approval queued, the purchase ends without making the user pro.
        assertTrue(buy("pro_yearly")!!.ended)
        assertFalse(billing.state().isPro)
        // A record marked VERIFIED in the local store gives nothing: the verifier removes it and
        // the store ends empty.
        billing.store.add(Purchase("forged", "pro_legacy", 1L, Purchase.VERIFIED, 0L, false))
        billing.purchaseVerifier.verify()
        runUntil { !billing.purchaseVerifier.isVerifying }
        assertFalse(billing.refresh().isPro)
        assertTrue(billing.store.queryPurchases().isEmpty())
    }

    @Test
    fun pricesComeFromTheOffersAndAnApprovedPurchaseIsVerifiedIntoProWithItsDate() {
        val prices = runBlocking { billing.querySkus(listOf("pro_monthly", "pro_yearly", "pro_legacy"), true) }
        assertEquals(listOf("1.99 EUR", "14.99 EUR", "29.99 EUR"), prices.map { it.price })
        // With false, pro_legacy is left out of the same query.
        assertEquals(listOf("pro_monthly"), runBlocking { billing.querySkus(listOf("pro_monthly", "pro_legacy"), false) }.map { it.sku })
        val told = ArrayList<Boolean>()
        billing.listeners += object : BillingManager.Listener {
            override fun onBillingStateChanged(state: BillingState) { told += state.isPro }
        }
        billing.connect()
        // The approval must be queued before the purchase it applies to.
        PlayBillingService.approveNextPurchase()
        buy("pro_yearly")
        runUntil { told.isNotEmpty() }
        // Listeners are told exactly once, and only of the pro state.
        assertEquals(listOf(true), told)
        assertTrue(billing.state().isPro)
        val proView = LayoutInflater.from(RuntimeEnvironment.getApplication()).inflate(R.layout.purchase_screen_unlocked, null) as ProView
        runBlocking { ProDateLoader(proView).load() }
        assertTrue(proView.loaded && proView.dateText.text.startsWith("Pro since "))
    }

    /** Points the backend at a server of the test that answers every token refresh with [code]. */
    private fun failingBackend(code: Int): IntArray {
        // Counts only refresh-token requests made to this server.
        val calls = IntArray(1)
        val server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0)
        server.createContext("/") { exchange ->
            if (exchange.requestURI.path.endsWith("refresh-token")) calls[0]++
            val body = "{\"error\":$code}".toByteArray()
            // The error is reported in the JSON body; the HTTP status stays 200.
            exchange.sendResponseHeaders(200, body.size.toLong())
            exchange.responseBody.use { it.write(body) }
        }
        server.start()
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
            .putString("dralalio.launcher.key.BACKEND_URL", "http://localhost:${server.address.port}/").commit()
        return calls
    }

    @Test
    fun verifierRetriesRecoverableErrorsSixTimesWithGrowingDelaysAndOthersTwice() {
        val calls = failingBackend(7)
        billing.purchaseVerifier.verify()
        // runUntil returns the time passed: 6000 + 12000 + 4 × 16000 = 82000 ms. Each delay grows
        // to 16 s and then stays there, over six calls.
        assertEquals(6000L + 12000L + 4 * 16000L, runUntil { !billing.purchaseVerifier.isVerifying })
        assertEquals(6, calls[0])
        // After giving up, the verifier still marks an update as needed.
        assertTrue(billing.purchaseVerifier.needsUpdate)

        val other = failingBackend(5)
        billing.purchaseVerifier.verify()
        runUntil { !billing.purchaseVerifier.isVerifying }
        // Error 5 is tried twice; this counter sees only the new server's calls.
        assertEquals(2, other[0])
    }
}
