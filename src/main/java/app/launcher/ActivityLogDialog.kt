/*
 * Builds a text log of stored activity events and shows it in a dialog. show() loads the events
 * from the owner's repository and writes one line per event: an icon chosen by type, the start
 * time and the duration. The text then goes to the owner's dialog manager.
 */
package app.launcher

import android.graphics.Typeface
import android.text.SpannableString
import android.text.Spanned
import android.text.style.TypefaceSpan
import dralalio.launcher.dialog.DialogManager
import dralalio.launcher.usage.activity.ActivityAnalyticsManager
import dralalio.launcher.util.SwitchCaseException
import java.text.SimpleDateFormat
import java.util.Locale

class ActivityLogDialog(private val owner: ActivityAnalyticsManager) {
    suspend fun show() {
        val evts = owner.eventRepository.loadEvents()
        val sb = StringBuilder()
        val df = SimpleDateFormat("dd.MM.yy HH:mm", Locale.getDefault())

        for (evt in evts) {
            // Types outside 0 to 6 throw SwitchCaseException, so a single unknown event stops the
            // whole dialog from appearing.
            val evtIcon = when (val type = evt.type) {
                0 -> "\uD83D\uDECC"
                1 -> "\uD83D\uDCF1"
                2 -> "\u23F8"
                3 -> "\uD83D\uDEB6\u200D\u2642\uFE0F"
                4 -> "\uD83C\uDFC3\u200D\u2640\uFE0F"
                5 -> "\uD83D\uDEB2"
                6 -> "\uD83D\uDE97"
                else -> throw SwitchCaseException(type)
            }

            sb.append(evtIcon + " ")

            sb.append(df.format(evt.startTime))

            sb.append(" Δ")
            // Duration is in milliseconds and hours are not wrapped, so 3,725,000 ms prints
            // 1:02:05.
            sb.append("%d:%02d:%02d".format(Locale.ROOT, evt.duration / 3600000, (evt.duration / 60000) % 60, (evt.duration / 1000) % 60))

            sb.append("\n")
        }

        owner.appComponents.dialogManager.showDialog(block = {
            title = "Activity log"
            message = sb.let {
                // When the build flag is set, one monospace span covers the whole text; otherwise
                // the StringBuilder is passed unchanged.
                if (BuildFlags.monospaceLog) {
                    SpannableString.valueOf(it).apply {
                        setSpan(TypefaceSpan(Typeface.MONOSPACE), 0, length, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    }
                } else {
                    it
                }
            }
            messageAsHtml = false
        })
    }
}
