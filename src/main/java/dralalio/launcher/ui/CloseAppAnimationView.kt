package dralalio.launcher.ui

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import app.launcher.GestureNavContract
import dralalio.launcher.R

/**
 * Answers the system's close-app animation (GestureNavContract): once laid out over the home
 * screen, it tells the system where the closing app goes, the home button's place, and leaves.
 */
class CloseAppAnimationView(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var homeActivity: HomeActivity? = null
    var contract: GestureNavContract? = null

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        val contract = contract ?: return
        // Cleared before sending, so a later layout pass does not answer again.
        this.contract = null
        val target = homeActivity?.findViewById<View>(R.id.large_fab)
        val position = IntArray(2)
        // With no target, the position stays 0,0 and the size 0. The system then gets an empty
        // rect at the window's top-left.
        target?.getLocationInWindow(position)
        contract.sendEndPosition(RectF(position[0].toFloat(), position[1].toFloat(),
            position[0] + (target?.width ?: 0).toFloat(), position[1] + (target?.height ?: 0).toFloat()))
        // Posted so the view is removed after the current layout pass rather than during it.
        post { close(true) }
    }

    /** Leaves the home screen; the answer not yet sent is dropped. */
    fun close(animate: Boolean) {
        contract = null
        homeActivity = null
        (parent as? ViewGroup)?.removeView(this)
    }
}
