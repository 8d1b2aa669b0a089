/*
 * Pairs a suspending block with a fixed flow collector, and run calls that block with the given
 * scope and that collector.
 */
package app.launcher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.FlowCollector
import kotlin.Unit

internal class ScopedFlowCoroutine(
    private val block: suspend (CoroutineScope, FlowCollector<Any?>) -> Unit,
    private val collector: FlowCollector<Any?>,
) {
    suspend fun run(scope: CoroutineScope) {
        block(scope, collector)
    }
}
