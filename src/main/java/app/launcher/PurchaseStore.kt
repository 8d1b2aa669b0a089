package app.launcher

import android.content.Context
import org.json.JSONArray
import org.json.JSONObject

/** The local purchase records, kept in the app's private preferences. */
class PurchaseStore(context: Context) {
    private val prefs = context.getSharedPreferences("purchases", Context.MODE_PRIVATE)

    /**
     * Each change reads, edits and rewrites the whole list under this lock, so concurrent changes
     * do not lose one another.
     */
    @Synchronized
    fun queryPurchases(): List<Purchase> {
        // A missing key reads as an empty list; stored text that does not parse throws
        // JSONException.
        val array = JSONArray(prefs.getString(KEY, "[]"))
        return (0 until array.length()).map { i ->
            val o = array.getJSONObject(i)
            Purchase(o.getString("token"), o.getString("sku"), o.getLong("time"), o.getInt("state"),
                o.getLong("expiry"), o.getBoolean("renewing"))
        }
    }

    @Synchronized
    fun add(purchase: Purchase) = save(queryPurchases() + purchase)

    @Synchronized
    fun removePurchases(purchases: List<Purchase>) {
        val tokens = purchases.map { it.purchaseToken }.toSet()
        save(queryPurchases().filter { it.purchaseToken !in tokens })
    }

    @Synchronized
    fun setPurchaseState(token: String, state: Int) = update(token) { it.copy(state = state) }

    @Synchronized
    fun setExpiry(token: String, expiryTime: Long) = update(token) { it.copy(expiry = expiryTime) }

    /**
     * A token that is not in the list changes nothing, but the list is still written back.
     */
    private fun update(token: String, change: (Purchase) -> Purchase) =
        save(queryPurchases().map { if (it.purchaseToken == token) change(it) else it })

    private fun Purchase.copy(state: Int = purchaseState, expiry: Long = expiryTime) =
        Purchase(purchaseToken, sku, purchaseTime, state, expiry, autoRenewing)

    private fun save(purchases: List<Purchase>) {
        val array = JSONArray()
        for (p in purchases) array.put(JSONObject().put("token", p.purchaseToken).put("sku", p.sku)
            .put("time", p.purchaseTime).put("state", p.purchaseState).put("expiry", p.expiryTime)
            .put("renewing", p.autoRenewing))
        // apply() writes in the background; the next query reads the in-memory value, which is
        // already updated.
        prefs.edit().putString(KEY, array.toString()).apply()
    }

    private companion object {
        const val KEY = "records"
    }
}
