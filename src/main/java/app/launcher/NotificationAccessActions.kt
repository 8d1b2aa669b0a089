package app.launcher

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import android.widget.Toast
import dralalio.launcher.R
import kotlin.Unit
import kotlinx.coroutines.launch

/** The access explanation: its button asks for notification access. */
class ShowAccessDialogAction(val helper: NotificationAccessHelper) : (ToggleDialog.Builder) -> Unit {
    override fun invoke(builder: ToggleDialog.Builder) {
        builder.setTitleRes(R.string.notification_onboarding_title)
        // The check and the request run in the settings scope, so the click handler returns
        // without waiting.
        builder.setButtons(R.string.notification_onboarding_button_allow_notification_access) { _, _ ->
            helper.settings.launch { helper.checkAndRequestAccess() }
        }
        // The positive button is the cancel one here, and it opens no settings.
        builder.setPositiveButton(R.string.button_cancel, OnboardingCancelAction(helper))
    }
}

/** Opens the page at url in the browser. */
class OpenLinkAction(val url: String) : (DialogContext, View) -> Unit {
    override fun invoke(dialog: DialogContext, view: View) {
        // FLAG_ACTIVITY_NEW_TASK lets the view's context start the browser even when that context
        // is not an Activity.
        view.context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}

/** Cancel of the broken-notifications dialog: with showRestartHint, reminds to restart the phone. */
class RestartHintCancelAction(val showRestartHint: Boolean, val helper: NotificationAccessHelper) : (DialogContext, View) -> Unit {
    override fun invoke(dialog: DialogContext, view: View) {
        if (showRestartHint) {
            Toast.makeText(helper.context, R.string.dialog_notifications_broken_text_restart, Toast.LENGTH_LONG).show()
        }
    }
}

/** Cancel of the access onboarding: the dialog closes, no settings open. */
class OnboardingCancelAction(val helper: NotificationAccessHelper) : (DialogContext, View) -> Unit {
    /**
     * Nothing to do; the dialog is closed by the dialog itself.
     */
    override fun invoke(dialog: DialogContext, view: View) = Unit
}

/** Names this app in the legacy access explanation, as the settings list shows it. */
object LegacyAccessContentCallback : (DialogContext, View) -> Unit {
    override fun invoke(dialog: DialogContext, view: View) {
        // The string resource is set, so the name follows the device's language.
        view.findViewById<TextView>(R.id.legacy_access_app_name).setText(R.string.app_name)
    }
}
