package app.launcher

import android.app.PendingIntent
import android.app.RemoteInput
import android.content.Intent
import android.os.Bundle
import android.view.View
import com.google.android.material.chip.Chip
import dralalio.launcher.R

/**
 * Sends the chip's text as the reply: the choice goes into the reply action's RemoteInput result
 * and the action's intent is sent with it, as the notification shade does for a reply choice.
 */
class ReplyChipClickListener(
    private val host: LauncherHost,
    private val reply: ReplyAction?,
    private val chip: Chip
) : View.OnClickListener {
    override fun onClick(view: View) {
        // Without a reply action the tap does nothing.
        val reply = reply ?: return
        val results = Bundle()
        results.putCharSequence(reply.remoteInput.resultKey, chip.text)
        val fillIn = Intent()
        RemoteInput.addResultsToIntent(arrayOf(reply.remoteInput), fillIn, results)
        // Marks the result as a chosen reply rather than typed text, so the receiving app can tell
        // the two apart.
        RemoteInput.setResultsSource(fillIn, RemoteInput.SOURCE_CHOICE)
        try {
            // The fill-in intent carries the results to the sender; a cancelled PendingIntent
            // shows a toast instead.
            reply.actionIntent.send(chip.context, 0, fillIn)
        } catch (e: PendingIntent.CanceledException) {
            ErrorToaster.show(host.context, R.string.error_app_not_available, chip.context, 0)
        }
    }
}
