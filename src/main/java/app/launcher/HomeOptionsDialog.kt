package app.launcher

import android.content.Intent
import dralalio.launcher.R
import dralalio.launcher.dialog.DismissReason
import dralalio.launcher.settings.SettingsActivity

/** The home options that a long press on the FAB opens: the launcher's settings or the wallpaper picker. */
class HomeOptionsDialog(launcher: AppComponent) : ToggleDialog(launcher.context, false, { builder: ToggleDialog.Builder ->
    val context = launcher.context
    builder.title = context.getText(R.string.home_options_title)
    builder.positiveText = context.getText(R.string.quick_action_settings)
    builder.positiveCallback = { _, view -> SettingsActivity.start(view.context, view) }
    builder.negativeText = context.getText(R.string.quick_action_wallpaper)
    /**
     * A chooser lets the user pick among wallpaper apps; null gives it no title.
     */
    builder.negativeCallback = { _, view ->
        view.context.startActivity(Intent.createChooser(Intent(Intent.ACTION_SET_WALLPAPER), null))
    }
    // The neutral button adds a widget above the apps, or replaces the one there
    builder.neutralText = context.getText(R.string.app_options_select_widget)
    /**
     * The neutral button has no callback of its own; its press is acted on here, by the dismiss
     * reason.
     */
    builder.dismissCallback = { _, reason ->
        if (reason == DismissReason.NEUTRAL) launcher.dialogManager.show(SelectionDialog(HomeWidgetSelection(launcher, launcher.item.category.getResizableWidget())))
    }
    /**
     * Every button closes the dialog.
     */
    builder.dismissOnClick = true
    /**
     * The builder block must end in Unit.
     */
    Unit
})
