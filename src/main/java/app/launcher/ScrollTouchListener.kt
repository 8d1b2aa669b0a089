package app.launcher

import android.content.Context
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.inputmethod.InputMethodManager
import dralalio.launcher.R
import dralalio.launcher.core.LauncherApplication
import dralalio.launcher.scrollbar.ScrollbarView

/**
 * The home list's touch listener: a drag past the touch slop closes the keyboard, and a touch that
 * starts on the scrollbar's track (the list's end edge, scrollbar_width wide) is the scrollbar's, so the
 * list stops scrolling itself until it ends. It never consumes the touch, and hands it on to the
 * home screen's gestures (the app component's gestureState) once home has set them up.
 */
class ScrollTouchListener(context: Context, private val scrollbarView: ScrollbarView) : View.OnTouchListener {
    private val touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    private val app = LauncherApplication.getInstance(context)
    private val homeGestures = TouchListener(app)
    private var downY = 0f
    private var keyboardClosed = false
    var draggingScrollbar = false
        private set

    override fun onTouch(view: View, event: MotionEvent): Boolean {
        // Home gestures see every event first, whatever this listener then does with it.
        if (app.gestureState != null) homeGestures.onTouch(view, event)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downY = event.y
                keyboardClosed = false
                val track = scrollbarView.resources.getDimensionPixelSize(R.dimen.scrollbar_width)
                // In RTL the track is at the left edge; e.g. a 1080 px list with a 24 px track
                // gives the scrollbar x > 1056.
                draggingScrollbar = if (view.layoutDirection == View.LAYOUT_DIRECTION_RTL) event.x < track
                else event.x > view.width - track
            }
            // Runs once per gesture, only after the vertical move passes the slop, so taps and
            // small jitters keep the keyboard open.
            MotionEvent.ACTION_MOVE -> if (!keyboardClosed && Math.abs(event.y - downY) > touchSlop) {
                keyboardClosed = true
                val imm = view.context.getSystemService(InputMethodManager::class.java)
                imm?.hideSoftInputFromWindow(view.windowToken, 0)
            }
            // Cleared on cancel too, or an interrupted drag would leave the list locked.
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> draggingScrollbar = false
        }
        // Never consumes, so the list still gets every event.
        return false
    }
}
