package core

import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import androidx.core.view.GestureDetectorCompat
import dralalio.launcher.ui.HomeActivity

/** A tap on the home button goes to the page that handles it (DesktopScreen), else runs its shortcut. */
class FabClickListener(private val activity: HomeActivity) : View.OnClickListener {
    override fun onClick(v: View) {
        val controller = activity.appSettings.fabState.controller
        // A page that claims the button takes the tap; the shortcut runs only when none does.
        if (controller != null) controller.onFabClick(v) else activity.appSettings.navigator.runShortcut()
    }
}

/** A long press goes to the page that handles it (the home options), else opens the quick actions. */
class FabLongClickListener(private val activity: HomeActivity) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val controller = activity.appSettings.fabState.controller
        if (controller != null) controller.onFabLongClick(v) else activity.appSettings.quickActions.run()
        // The long press is always consumed, so no click follows it.
        return true
    }
}

/** A swipe up from the home button goes to the page that handles it, else shows the whole app list. */
class FabGestureListener(private val activity: HomeActivity) : GestureDetector.SimpleOnGestureListener() {
    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // Only upward flings count: a negative y speed that outweighs the x speed. Anything else
        // is left to other handlers.
        if (velocityY >= 0 || Math.abs(velocityY) < Math.abs(velocityX)) return false
        val controller = activity.appSettings.fabState.controller
        // The page's answer is returned, so the page decides whether the fling is consumed.
        if (controller != null) return controller.onFabSwipeUp(activity.findViewById(dralalio.launcher.R.id.large_fab), velocityY)
        activity.appSettings.navigator.show(Page.ALL)
        return true
    }
}

/** Hands the button's touches to the gesture detector; taps and long presses stay the view's. */
class FabTouchListener(private val detector: GestureDetectorCompat) : View.OnTouchListener {
    /**
     * True only when the detector consumes the event, which leaves downs and taps to the view's
     * click handling.
     */
    override fun onTouch(v: View, event: MotionEvent): Boolean = detector.onTouchEvent(event)
}
