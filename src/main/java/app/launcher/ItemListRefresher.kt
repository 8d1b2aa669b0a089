/*
 * Fetches the snoozed notification batches on the IO dispatcher and refills pendingBatch with
 * their app info. It then posts a reminder listing up to three distinct titles.
 */
package app.launcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

suspend fun BatchNotificationManager.refreshItemList() {
    // Suspendable data fetch
    val list = withContext(Dispatchers.IO) {
        fetchSnoozedNotifications().batched
    }

    pendingBatch.clear()

    if (list.isNotEmpty()) {
        pendingBatch.addAll(list.map { it.appInfo })

        val titles = list.mapNotNull { it.contentState.text }
        val formatted = titles.distinct()
        val sb = StringBuilder()
        var count = 0
        val max = 3

        for (item in formatted) {
            count++
            // Keep counting past the limit so the suffix shows how many were left out
            if (count > max) continue
            if (count > 1) sb.append(", ")
            sb.append(item)
        }

        // Five distinct titles end the loop with count 5, so the text is the first three titles
        // plus " +2".
        if (count > max) {
            sb.append(" +" + (count - max))
        }

        postReminder(false, sb.toString())
    }
}
