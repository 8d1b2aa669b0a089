/*
 * Verifies stored purchases against the backend in a coroutine retry loop. verify blocks
 * overlapping runs. Each attempt runs refreshJwtAndAcknowledgePurchases on the IO dispatcher: it
 * reads the store, refreshes the session token with every purchase token, saves the returned
 * expiries, and then removes or updates each purchase. The volatile flags and lastError are read
 * by the manager, which is asked to refresh after each change. failedAttempts lasts across runs,
 * while the delay and non-recoverable counters start fresh for each run.
 */
package app.launcher

import dralalio.launcher.util.PVException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Verifies the local purchase records with the backend (token refresh and acknowledge), retrying
 * with a growing delay; the billing manager reads its state and is told of each change.
 */
class PurchaseVerifier(
    private val store: PurchaseStore,
    private val session: AuthManager,
    private val manager: ContentSource,
) {
    @Volatile var isVerifying = false
    @Volatile var needsUpdate = false
    @Volatile var isRecovering = false
    var lastError: PVException? = null
    /**
     * Kept across runs, so failures from earlier verify calls also count toward the threshold of
     * four that sets needsUpdate.
     */
    private val failedAttempts = Ref.IntRef()

    /** Starts a verification unless one is running. */
    fun verify() {
        if (isVerifying) return
        // Set before launching, so a second call made before the coroutine starts returns early;
        // only the end of verifyRetryCoroutine clears it.
        isVerifying = true
        notifyStateChanged()
        manager.launch { verifyRetryCoroutine(failedAttempts, Ref.LongRef(), Ref.IntRef()) }
    }

    private fun notifyStateChanged() {
        // Fire-and-forget: the caller does not wait for the refresh.
        manager.launch { manager.refresh() }
    }

    private suspend fun refreshJwtAndAcknowledgePurchases() {
        val purchases = queryPurchasesCoroutine()
        val valid = session.refreshToken(purchases.map { it.purchaseToken })
        for ((token, expiry) in valid) store.setExpiry(token, expiry)
        // A purchase whose token is a key in the returned map is updated and every other one is
        // removed, so an empty reply removes all purchases.
        applyPurchaseStates(purchases.filter { it.purchaseToken !in valid }, purchases.filter { it.purchaseToken in valid })
    }

    private suspend fun queryPurchasesCoroutine(): List<Purchase> {
        return store.queryPurchases()
    }

    private fun applyPurchaseStates(toRemove: List<Purchase>, toUpdate: List<Purchase>) {
        store.removePurchases(toRemove)
        for (purchase in toUpdate) {
            // clear flag 0x10 and set the four lowest flags
            val newState = (purchase.purchaseState and 0x10.inv()) or 1 or 2 or 8 or 4
            store.setPurchaseState(purchase.purchaseToken, newState)
        }
    }

    private suspend fun verifyRetryCoroutine(
        failedAttempts: Ref.IntRef,
        reauthAttempts: Ref.LongRef,
        totalAttempts: Ref.IntRef
    ) {
        var attemptCount = 0
        var isSuccess = false
        while (true) {
            attemptCount++
            try {
                // Logs a zero-based attempt number, while attemptCount counts from 1.
                AppLog.log("refreshJwtAndAcknowledgePurchases (attempt #" + (attemptCount - 1) + ")")
                kotlinx.coroutines.withContext(Dispatchers.IO) {
                    refreshJwtAndAcknowledgePurchases()
                }
                isSuccess = true
                break
            } catch (e: PVException) {
                AppLog.error("Verification failed: $e")
                failedAttempts.element++
                if (e.isRecoverable) {
                    // A recoverable error raises the next delay to at least 6000 ms and does not
                    // count toward the two-error limit.
                    if (reauthAttempts.element < 6000L) {
                        reauthAttempts.element = 6000L
                    }
                } else {
                    // Any other error is tried twice at most.
                    totalAttempts.element++
                    if (totalAttempts.element >= 2) {
                        // Leaves without setting lastError or waiting, so the run ends as failed.
                        break
                    }
                }
                lastError = e
                if (failedAttempts.element >= 4) {
                    needsUpdate = true
                    notifyStateChanged()
                }
                if (e.isSuccess) {
                    isRecovering = true
                    needsUpdate = true
                    notifyStateChanged()
                    // The flags stay set until reauthenticate returns, so the refresh requested
                    // before it sees isRecovering as true.
                    session.reauthenticator.reauthenticate()
                    needsUpdate = false
                    isRecovering = false
                    notifyStateChanged()
                } else {
                    CrashLogger.record(e, null)
                }
            }
            // The delay doubles after each attempt, from at least 1000 ms, and is capped at
            // 16000 ms. For example, 6000 becomes 12000, then 16000, and then stays at 16000.
            delay(reauthAttempts.element)
            // The LongRef starts at 0, so the first wait is 0 ms unless a recoverable error raised
            // it.
            reauthAttempts.element = (reauthAttempts.element.toDouble() * 2.0).toLong().coerceIn(1000L, 16000L)
            // At most six attempts are made per run, whatever the kind of error.
            if (attemptCount >= 6) {
                break
            }
        }
        AppLog.log("finishing verification: verificationSuccessful=$isSuccess")
        isVerifying = false
        if (isSuccess) {
            lastError = null
        } else {
            // A failed run keeps lastError from the last error that reached that assignment.
            needsUpdate = true
        }
        notifyStateChanged()
    }
}
