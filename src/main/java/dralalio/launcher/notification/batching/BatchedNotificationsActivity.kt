package dralalio.launcher.notification.batching

import android.app.Activity
import android.app.Notification
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.launcher.NotificationItem
import app.launcher.NotificationStore
import dralalio.launcher.R
import dralalio.launcher.notification.NotificationListener
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.cancel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * The notification summary: the notifications that BatchNotificationManager holds back, one row
 * each (title and text), kept as the listener's secondary store; a tap on a row opens the
 * notification's content.
 */
class BatchedNotificationsActivity : Activity() {
    private val scope = MainScope()
    lateinit var list: LinearLayout

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setTitle(R.string.notification_summary)
        list = LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }
        setContentView(ScrollView(this).apply { addView(list) })
        // Without a running listener the summary stays empty.
        val manager = NotificationListener.getInstance()?.batchManager ?: return
        scope.launch {
            // Only the fetch runs off the main thread; building the store and the rows runs on
            // main, where the views are touched.
            val items = withContext(Dispatchers.IO) { manager.fetchSnoozedNotifications().batched }
            val store = NotificationStore()
            items.forEach { store.add(NotificationItem(it, isSecondaryList = true)) }
            // The store is handed to the listener while the summary is open; onDestroy clears it
            // again.
            NotificationListener.getInstance()?.secondaryStore = store
            store.all().forEach { addRow(it) }
        }
    }

    private fun addRow(item: NotificationItem) {
        val extras = item.notification.extras
        val row = TextView(this)
        row.text = listOfNotNull(
            extras.getCharSequence(Notification.EXTRA_TITLE), extras.getCharSequence(Notification.EXTRA_TEXT)
        ).joinToString("\n")
        // Padding is in pixels, not dp.
        row.setPadding(32, 24, 32, 24)
        // A row whose notification has no content intent does nothing on a tap.
        row.setOnClickListener { item.notification.contentIntent?.send() }
        list.addView(row)
    }

    override fun onDestroy() {
        // Cancelling first keeps a load still in flight from adding rows or setting the store
        // after it is cleared below.
        scope.cancel()
        NotificationListener.getInstance()?.secondaryStore = null
        super.onDestroy()
    }
}
