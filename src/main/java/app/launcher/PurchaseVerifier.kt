package app.launcher

import dralalio.launcher.util.PVException
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay

class PurchaseVerifier {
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
                // The logged attempt number is zero-based.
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
                    // A recoverable error raises the wait to at least 6000 ms before the next
                    // attempt.
                    if (reauthAttempts.element < 6000L) {
                        reauthAttempts.element = 6000L
                    }
                    totalAttempts.element++
                    if (totalAttempts.element >= 2) {
                        break
                    }
                }
                lastError = e
                // failedAttempts is also shared across calls. From the fourth failure onward,
                // every further failure flags an update.
                if (failedAttempts.element >= 4) {
                    needsUpdate = true
                    notifyStateChanged()
                }
                if (e.isSuccess) {
                    isRecovering = true
                    needsUpdate = true
                    notifyStateChanged()
                    session.reauthenticator.reauthenticate()
                    needsUpdate = false
                    isRecovering = false
                    notifyStateChanged()
                } else {
                    CrashLogger.record(e, null)
                }
            }
            // The delay doubles after each attempt and is capped at 16000 ms. For example, 6000
            // becomes 12000, then 16000, and then stays at 16000.
            delay(reauthAttempts.element)
            reauthAttempts.element = (reauthAttempts.element.toDouble() * 2.0).toLong().coerceAtMost(16000L)
            // The loop makes at most six attempts, whether or not they fail.
            if (attemptCount >= 6) {
                break
            }
        }
        AppLog.log("finishing verification: verificationSuccessful=$isSuccess")
        isVerifying = false
        if (isSuccess) {
            lastError = null
        } else {
            // Every exit without success leaves needsUpdate set.
            needsUpdate = true
        }
        notifyStateChanged()
    }
}
