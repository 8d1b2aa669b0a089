package core

import android.view.GestureDetector
import android.view.MotionEvent
import androidx.core.view.GestureDetectorCompat
import app.launcher.AppComponent
import app.launcher.CrashReporter
import dralalio.launcher.ui.HomeActivity
import kotlin.math.abs

/** The home screen's own gestures: a swipe down on the home page pulls down the notifications. */
class HomeGestureHandler(val app: AppComponent, val activity: HomeActivity) : GestureDetector.SimpleOnGestureListener() {
    val gestureDetector = GestureDetectorCompat(activity, this)

    override fun onFling(e1: MotionEvent?, e2: MotionEvent, velocityX: Float, velocityY: Float): Boolean {
        if (velocityY <= 0 || abs(velocityY) < abs(velocityX) || app.navigator.currentPage() != Page.HOME) return false
        try {
            val statusBar = activity.getSystemService("statusbar")
            statusBar.javaClass.getMethod("expandNotificationsPanel").invoke(statusBar)
        } catch (e: Exception) {
            CrashReporter.report(e, "expandNotificationsPanel not available")
        }
        return true
    }
}
