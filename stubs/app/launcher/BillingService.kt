package app.launcher

import androidx.annotation.VisibleForTesting

/**
 * Stand-in for the app store's billing service (Google Play Billing): it answers that nothing was
 * bought. Only a test's own call records a purchase.
 */
object BillingService {
    private var purchased = false

    fun hasPro(): Boolean = purchased

    @VisibleForTesting
    fun setPurchasedForTest(value: Boolean) {
        purchased = value
    }
}
