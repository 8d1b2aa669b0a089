package app.launcher

import android.graphics.drawable.Drawable
import android.view.View

/** What the home button (FAB) does on the page shown: its icon, tap, long press and swipe up. */
interface FabController {
    /**
     * Nullable: a page may give the button no icon.
     */
    fun fabIcon(): Drawable?

    fun isFabEnabled(): Boolean

    /**
     * The view passed in is the button itself.
     */
    fun onFabClick(view: View)

    fun onFabLongClick(view: View)

    /** A swipe up from the button; true when it was handled. */
    fun onFabSwipeUp(view: View, velocity: Float): Boolean
}
