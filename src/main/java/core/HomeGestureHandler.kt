package core

import android.view.GestureDetector
import android.view.MotionEvent
import app.launcher.AppComponent
import app.launcher.CrashReporter
import dralalio.launcher.ui.HomeActivity
import kotlin.math.abs

/**
 * The home screen's own gestures (the home list's touches reach them through the app component's
 * gestureState): on the home page a swipe down pulls down the notifications, and a double tap
 * locks the device while the lock-screen action is on.
 */
class HomeGestureHandler(val app: AppComponent, val activity: HomeActivity) : GestureDetector.SimpleOnGestureListener() {
    val gestureDetector = GestureDetector(activity, this)

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        // A fling that scrolls the home list back up is the list's.
        if (velocityY <= 0 || abs(velocityY) < abs(velocityX) || app.navigator.currentPage() != Page.HOME ||
            activity.iconPack.recyclerView.canScrollVertically(-1)) return false
        try {
            // The status bar service isn't public API, so it is reached by reflection. Any failure
            // is reported, and the fling still counts as handled.
            val statusBar = activity.getSystemService("statusbar")
            statusBar.javaClass.getMethod("expandNotificationsPanel").invoke(statusBar)
        } catch (e: Exception) {
            CrashReporter.report(e, "expandNotificationsPanel not available")
        }
        return true
    }

    override fun onDoubleTap(e: MotionEvent): Boolean {
        val lockScreen = app.lockScreenController
        // Only on the home page and while the action is on; otherwise the double tap is left to
        // other handlers.
        if (!lockScreen.lockScreenActionEnabled || app.navigator.currentPage() != Page.HOME) return false
        lockScreen.lockScreen()
        return true
    }
}
