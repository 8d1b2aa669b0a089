package core

import android.content.Intent
import android.view.View
import android.widget.PopupMenu
import app.launcher.AppComponent
import dralalio.launcher.R
import dralalio.launcher.settings.SettingsActivity

/** The quick actions over the home button: the launcher's settings and the wallpaper picker. */
class QuickActions(private val app: AppComponent) {
    /**
     * Kept so current() can reach the open popup; the dismiss listener clears it.
     */
    private var popup: PopupMenu? = null

    /** The quick actions' popup while it is open. */
    fun current(): PopupMenu? = popup

    fun run() {
        val activity = app.foreground.activity ?: return
        // Anchored to the large home button. With no activity in front, nothing opens.
        popup = PopupMenu(activity, activity.findViewById<View>(R.id.large_fab)).apply {
            // The string ids double as item ids, which the click listener compares against.
            menu.add(0, R.string.quick_action_settings, 0, R.string.quick_action_settings)
            menu.add(0, R.string.quick_action_wallpaper, 1, R.string.quick_action_wallpaper)
            setOnMenuItemClickListener { item ->
                if (item.itemId == R.string.quick_action_settings) SettingsActivity.start(activity, null)
                else activity.startActivity(Intent.createChooser(Intent(Intent.ACTION_SET_WALLPAPER), null))
                // Returning true marks the click as handled.
                true
            }
            setOnDismissListener { popup = null }
            show()
        }
    }
}
