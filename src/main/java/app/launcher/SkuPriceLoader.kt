/*
 * Queries billing details for one SKU, by default the cached entry's SKU or else the default
 * entry's value, applies the first result to the owner, then updates prices for that SKU.
 */
package app.launcher

import android.view.View
import dralalio.launcher.util.BRException
import com.android.billingclient.api.SkuDetails
import java.lang.ref.WeakReference

suspend fun loadSkuPrices(
    billingManager: ContentSource,
    ownerRef: WeakReference<PreferenceContext>,
    viewRef: WeakReference<View>,
    requestCode: Int,
    sku: String = billingManager.cachedEntry()?.skuValue?.value
        ?: billingManager.defaultEntry().value
) {
    try {
        val skuList = listOf(sku)
        val skuDetailsList = billingManager.querySkus(skuList, true)
        // A collected owner ends the function here, skipping the price update too.
        val owner = ownerRef.get() ?: return
        if (!skuDetailsList.isEmpty()) {
            val skuDetails: SkuDetails = skuDetailsList.first()
            billingManager.applyDetails(owner, skuDetails, null)
        }
    } catch (e: BRException) {
        // billing failures still fall through to the price refresh below
    }
    billingManager.updatePrices(viewRef.get(), requestCode, sku)
}
