/*
 * After four seconds, refreshes any pending update and clears the pending task.
 */
package app.launcher

import kotlinx.coroutines.delay

suspend fun clearAfterDelay(state: BaseLauncherActivity) {
    delay(4000)
    if (state.hasPendingUpdate) {
        state.refreshState()
    }
    state.pendingTask = null
}
