package app.launcher

import android.content.Context
import android.graphics.drawable.Drawable
import dralalio.launcher.R

/**
 * Whether the search toolbar is switched on for good (KEY_TOOLBAR, toggled by /ibims1toolbar), and
 * the search icon shown while it is off. The home screen's search controller observes it.
 */
class ToolbarToggle(private val app: AppComponent) {
    /**
     * Off unless KEY_TOOLBAR was stored as true.
     */
    var toolbarShown = app.prefs.getBoolean("KEY_TOOLBAR", false)
    /**
     * Decided once, at construction: the icon is only made when the toolbar starts off, and later
     * changes to toolbarShown do not update it here.
     */
    var icon: Drawable? = if (!toolbarShown) ResourceIcon(context(), R.drawable.ic_search_24dp) else null

    val settings: AppComponent get() = app

    /** Told of each change of the toggle. */
    val preferences = ChangeObservers<ToolbarToggle>()

    /** With the toolbar switched on for good it is always wanted. */
    val isPhone: Boolean get() = toolbarShown

    fun context(): Context = app.context

    fun observers(): ChangeObservers<ToolbarToggle> = preferences
}
