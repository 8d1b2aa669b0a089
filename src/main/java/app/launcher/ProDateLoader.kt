/*
 * Loads the time the user became pro on the IO dispatcher. If there is one, it writes it as a
 * default-locale date into the view's date text and marks the view loaded.
 */
package app.launcher

import dralalio.launcher.R
import java.text.SimpleDateFormat
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

internal class ProDateLoader(private val view: ProView) {

    suspend fun load() {

        val source = view.contentSource
        val timestamp = withContext(Dispatchers.IO) {
            loadTimestamp(source)
        }

        if (timestamp != null) {
            // A formatting failure is logged and null goes into the string, so the text and the
            // loaded flag are still set.
            val purchaseDate = try {
                SimpleDateFormat.getDateInstance().format(timestamp)
            } catch (e: IllegalArgumentException) {
                CrashLogger.log(e, "Cannot format $timestamp")
                null
            }
            view.dateText.setText(view.context.getString(R.string.purchase_pro_date, purchaseDate))
            view.loaded = true
        }
    }

    /** The time of the purchase that made the user pro; null when the user isn't pro. */
    private fun loadTimestamp(source: ContentSource): Long? = source.proSince()
}
