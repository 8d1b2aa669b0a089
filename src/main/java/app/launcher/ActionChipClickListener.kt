package app.launcher

import android.app.PendingIntent
import android.view.View
import dralalio.launcher.R

/**
 * Sends a card's action chip's intent. An intent that was cancelled meanwhile gives the
 * "not available" toast.
 */
class ActionChipClickListener(
    private val item: NotificationItem,
    host: LauncherHost,
    binding: ViewState,
    private val action: NotificationAction
) : View.OnClickListener {
    override fun onClick(view: View) {
        val intent = action.intent
        try {
            // A missing intent takes the same path as a cancelled one, so the user gets the toast
            // instead of nothing.
            if (intent == null) throw PendingIntent.CanceledException()
            intent.send(view.context, 0, null)
        } catch (e: PendingIntent.CanceledException) {
            ErrorToaster.show(item.context, R.string.error_app_not_available, view.context, 0)
        }
    }
}
