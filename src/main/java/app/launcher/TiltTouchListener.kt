package app.launcher

import android.annotation.SuppressLint
import android.graphics.PointF
import android.view.MotionEvent
import android.view.View

/**
 * min must not exceed max, or coerceIn throws.
 */
fun clampFloat(value: Float, min: Float, max: Float): Float = value.coerceIn(min, max)

/**
 * Dragging on the group tilts the view of [tilt]: the tilt follows the finger from where it went
 * down, and on release the springs take it back to rest with the fling's velocity.
 * [down] is the touch-down point, [startOffset] the tilt offset at touch-down, [drag] the
 * distance moved in dp and [fling] the release velocity in dp per second.
 */
internal class TiltTouchListener(
    val tilt: TiltSensorListener,
    val down: PointF,
    val startOffset: PointF,
    val drag: PointF,
    val fling: PointF,
    val density: Float,
) : View.OnTouchListener {

    @SuppressLint("ClickableViewAccessibility")
    override fun onTouch(view: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                // A new gesture starts with no velocity history, and the springs stop so they no
                // longer move the tilt.
                tilt.velocityTracker.clear()
                tilt.springX.cancel()
                tilt.springY.cancel()
                // Raw screen coordinates, so the drag is measured correctly while the view itself
                // is tilted.
                down.set(event.rawX, event.rawY)
                startOffset.set(tilt.offsetX, tilt.offsetY)
            }
            MotionEvent.ACTION_MOVE -> {
                drag.set((event.rawX - down.x) / density, (event.rawY - down.y) / density)
                // 200 dp of drag turn the view by one radian before the clamp in applyRotation.
                tilt.offsetX = startOffset.x - drag.y / 200f
                // A horizontal drag turns about Y; a vertical drag turns about X with its sign
                // flipped.
                tilt.offsetY = startOffset.y + drag.x / 200f
                tilt.applyRotation()
            }
            MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                // The release event is added before computing, so its last movement counts in the
                // fling.
                tilt.velocityTracker.addMovement(event)
                // Units of 1000 give pixels per second, capped at maxFlingVelocity, which are then
                // turned into dp.
                tilt.velocityTracker.computeCurrentVelocity(1000, tilt.maxFlingVelocity)
                fling.set(tilt.velocityTracker.xVelocity / density, tilt.velocityTracker.yVelocity / density)
                // The Y velocity is negated, to match the minus on the vertical drag above.
                tilt.resetTilt(fling.x, -fling.y)
                return true
            }
        }
        // Down and move events reach the tracker after handling; a release has already added
        // itself and returned.
        tilt.velocityTracker.addMovement(event)
        return true
    }
}
