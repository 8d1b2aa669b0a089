package app.launcher

import android.content.Intent
import android.graphics.drawable.Drawable
import android.provider.Settings
import dralalio.launcher.R

/** Asks the user to make the launcher the default home app, which shortcuts need; OK opens the setting. */
object DefaultLauncherPrompt : (ToggleDialog.Builder) -> kotlin.Unit {
    override fun invoke(builder: ToggleDialog.Builder) {
        builder.setTitleRes(R.string.default_launcher_title)
        builder.setMessageRes(R.string.default_launcher_message)
        // NEW_TASK is added because the context comes from a view and need not be an activity.
        builder.setButtons(R.string.button_okay) { dialog, _ ->
            dialog.host.rootView.context.startActivity(Intent(Settings.ACTION_HOME_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        }
        // Cancel sits on the positive slot with a null listener, so pressing it runs nothing of
        // its own.
        builder.setPositiveButton(R.string.button_cancel, null)
    }
}

/** Shows the new empty shortcut that was added. */
class NewShortcutDialog(private val icon: Drawable, private val item: ShortcutItem) : (ToggleDialog.Builder) -> kotlin.Unit {
    override fun invoke(builder: ToggleDialog.Builder) {
        builder.setTitleRes(R.string.pref_add_shortcut)
        builder.rightIcon = icon
        builder.message = item.label
        // One button only: the dialog just shows the new shortcut's label and icon.
        builder.setButtons(R.string.button_okay)
    }
}
