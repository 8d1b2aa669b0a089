package app.launcher

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.SkuDetails
import dralalio.launcher.R
import org.json.JSONObject
import java.util.UUID
import kotlin.Unit

/**
 * Stand-in for the Play Store's billing service (what Play Billing's BillingClient connects to),
 * which isn't on this host. It answers unpaid: it holds no purchases, offers the products listed
 * in res/raw/sku_prices.txt, and a purchase flow ends as cancelled. Only a test's own call to
 * [approveNextPurchase] makes the next flow end with a purchase.
 */
class PlayBillingService(private val context: Context) {
    var purchasesListener: ((BillingResult, List<Purchase>?) -> Unit)? = null

    fun connect(): BillingResult = result(BillingResponseCode.OK)

    fun querySkuDetails(type: String, skus: List<String>): Pair<BillingResult, List<SkuDetails>> {
        val lines = context.resources.openRawResource(R.raw.sku_prices).bufferedReader().readLines()
        val details = lines.map { it.trim().split(" ") }.filter { it.size == 5 && it[1] == type && it[0] in skus }.map {
            val micros = it[2].toLong()
            SkuDetails(JSONObject().put("productId", it[0]).put("type", type).put("title", it[0])
                .put("price", "%.2f %s".format(java.util.Locale.ROOT, micros / 1e6, it[3]))
                .put("price_amount_micros", micros).put("price_currency_code", it[3])
                .put("subscriptionPeriod", if (it[4] == "-") "" else it[4]).toString())
        }
        return result(BillingResponseCode.OK) to details
    }

    fun queryPurchases(type: String): List<Purchase> = emptyList()

    fun launchBillingFlow(activity: Activity, skuDetails: SkuDetails, oldSku: String?): BillingResult {
        val approved = approveNext
        approveNext = false
        Handler(Looper.getMainLooper()).post {
            if (!approved) {
                purchasesListener?.invoke(result(BillingResponseCode.USER_CANCELED), null)
            } else {
                val token = UUID.randomUUID().toString()
                issuedTokens += token
                val json = JSONObject().put("purchaseToken", token).put("productId", skuDetails.sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 1)
                    .put("autoRenewing", skuDetails.type == "subs")
                // Empty signature, where the Play Store signs each purchase.
                purchasesListener?.invoke(result(BillingResponseCode.OK), listOf(Purchase(json.toString(), "")))
            }
        }
        return result(BillingResponseCode.OK)
    }

    private fun result(code: Int) = BillingResult.newBuilder().setResponseCode(code).setDebugMessage("stand-in").build()

    companion object {
        private var approveNext = false
        private val issuedTokens = HashSet<String>()

        /** For tests only: the next purchase flow ends with a purchase instead of a cancel. */
        @JvmStatic
        fun approveNextPurchase() {
            approveNext = true
        }

        /** Whether this stand-in issued the token (the backend stand-in asks). */
        @JvmStatic
        fun issued(token: String): Boolean = token in issuedTokens
    }
}
