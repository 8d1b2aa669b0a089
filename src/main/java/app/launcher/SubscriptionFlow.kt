/*
 * Defines a flow collector whose emit and onSubscription both end by throwing
 * NullPointerException; onSubscription first builds a SafeCollector over the caller's coroutine
 * context.
 */
package app.launcher

import kotlinx.coroutines.flow.FlowCollector
import kotlin.coroutines.coroutineContext

class SubscribedFlowCollector<T> : FlowCollector<T> {
    override suspend fun emit(value: T) {
        throw NullPointerException()
    }

    suspend fun onSubscription() {
        val safeCollector = SafeCollector<T>(null, coroutineContext)
        try {
            // Always fails; the safe collector is still released.
            throw NullPointerException()
        } finally {
            safeCollector.releaseIntercepted()
        }
    }
}
