package app.launcher

import android.view.ViewGroup
import dralalio.launcher.model.TouchInterceptionMode

/** The home screen's parts that its hosted widgets reach (AppComponent.homeScreen). */
class HomeScreen {
    @JvmField
    val touchController = TouchController()

    /**
     * Lets a widget with a scrolling list keep its gesture: while blocked, the home list (set by
     * IconPackGrid) does not intercept the touches of the current gesture.
     */
    class TouchController {
        var list: ViewGroup? = null

        fun setTouchInterception(mode: TouchInterceptionMode) {
            // Any other mode lets the list intercept again; with no list set, nothing happens.
            list?.requestDisallowInterceptTouchEvent(mode == TouchInterceptionMode.BLOCK_TOUCH_INTERCEPTION)
        }
    }
}
