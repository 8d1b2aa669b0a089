package app.launcher

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import dralalio.launcher.R

/**
 * Asks the user to rate the app in the store (AppComponent.rate): once, unless [force]d; the
 * positive button opens the app's store page.
 */
class RatePrompt(private val app: AppComponent) {
    /** Opens the app's store page to rate it (the settings' rate entry); false when no store can show it. */
    fun canRate(view: android.view.View?): Boolean = try {
        // ACTION_VIEW on a market: URI needs an app that handles that scheme; with none,
        // startActivity throws and the result is false.
        app.context.startActivity(AppUtils.withNewTaskFlags(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.context.packageName)), false, 0))
        true
    } catch (e: ActivityNotFoundException) {
        false
    }

    fun maybeShow(force: Boolean) {
        // The flag is set before the dialog opens, so a dismissed or cancelled prompt still counts
        // as shown and comes back only when forced.
        if (!force && app.prefs.getBoolean("dralalio.launcher.key.RATE_PROMPT_SHOWN", false)) return
        app.prefs.edit().putBoolean("dralalio.launcher.key.RATE_PROMPT_SHOWN", true).apply()
        app.dialogManager.showDialog {
            title = app.context.getText(R.string.dialog_rate_title)
            positiveText = app.context.getText(R.string.dialog_rate_positive)
            negativeText = app.context.getText(android.R.string.cancel)
            positiveCallback = { _, _ ->
                val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + app.context.packageName))
                try {
                    app.context.startActivity(AppUtils.withNewTaskFlags(intent, false, 0))
                } catch (e: ActivityNotFoundException) {
                    // No store app on the device gives a toast instead of a crash.
                    ErrorToaster.show(app.context, R.string.error_app_not_available, app.context, 0)
                }
                kotlin.Unit
            }
        }
    }
}
