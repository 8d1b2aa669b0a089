package app.launcher

import core.Page
import dralalio.launcher.ui.HomeActivity

/**
 * The home button: when it was last pressed, when the activity last resumed and stopped, and the
 * way back to the home page.
 */
class HomeButtonHandler(val activity: HomeActivity, val app: AppComponent) {
    /**
     * In whatever time unit the callers record; 0 until first set.
     */
    var lastHomePress = 0L
    var lastResume = 0L
    var started = false
    /**
     * Null until the activity first stops.
     */
    var stopTime: Long? = null

    /** Closes what is open over the home page and shows it; on the home page, the list goes to its top. */
    fun toggle(animate: Boolean) {
        // Any open dialog is dismissed first, whatever page shows.
        app.dialogs.dismissCurrent(false)
        val navigator = app.navigator
        if (navigator.currentPage() != Page.HOME) {
            navigator.show(Page.HOME)
        } else if (animate) {
            activity.iconPack.recyclerView.smoothScrollToPosition(0)
        } else {
            activity.iconPack.recyclerView.scrollToPosition(0)
        }
    }
}
