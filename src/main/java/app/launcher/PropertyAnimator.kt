package app.launcher

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.FloatPropertyCompat
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import kotlinx.coroutines.suspendCancellableCoroutine
import kotlin.coroutines.resume

/**
 * Springs one property of a view towards a target: [animateTo] (or [start]) starts the spring, or
 * moves the target of a running one. [spring] gives the damping and stiffness; [velocity] is the
 * start velocity (used once) and [value] the lowest value the property may take. With an [offset]
 * a still spring starts that far beyond the target, so it swings around it.
 */
class PropertyAnimator @JvmOverloads constructor(view: View, property: FloatPropertyCompat<View>, finalPosition: Float = 0f) {
    val animation = SpringAnimation(view, property)

    @JvmField
    var spring: SpringForce = SpringForce(finalPosition)

    @JvmField
    var offset = 0f

    @JvmField
    var velocity = 0f

    /**
     * -Float.MAX_VALUE leaves the property with no lower bound until set.
     */
    @JvmField
    var value = -Float.MAX_VALUE

    val isFinished: Boolean get() = !animation.isRunning

    fun configureSpring(stiffness: Float) {
        // The no-bouncy ratio is 1, critically damped, so the spring settles without overshoot.
        spring.setStiffness(stiffness).setDampingRatio(SpringForce.DAMPING_RATIO_NO_BOUNCY)
    }

    fun start(target: Float) = animateTo(target)

    fun animateTo(target: Float) {
        // Replaced only when the spring field was swapped for another SpringForce.
        if (animation.spring !== spring) animation.spring = spring
        animation.setMinValue(value)
        if (velocity != 0f) {
            // Used once and then cleared, so a later animateTo does not push the spring again.
            animation.setStartVelocity(velocity)
            velocity = 0f
        }
        // Only a still spring is offset, since moving the start of a running one would make it
        // jump. Target 100 with offset 20 starts at 120 and springs to 100.
        if (offset != 0f && !animation.isRunning) animation.setStartValue(target + offset)
        // On a running spring this only moves the target, and its current velocity carries on.
        animation.animateToFinalPosition(target)
    }

    fun cancel() = animation.cancel()
}

/** Returns when the animator's spring has come to rest (at once if it is not running). */
suspend fun awaitAnimation(animator: PropertyAnimator) {
    // Checked first, because an idle animation would never call the end listener.
    if (animator.isFinished) return
    suspendCancellableCoroutine { continuation ->
        val listener = object : DynamicAnimation.OnAnimationEndListener {
            override fun onAnimationEnd(animation: DynamicAnimation<*>?, canceled: Boolean, value: Float, velocity: Float) {
                // Taken off on end, and on cancellation below, so no wait leaves a listener
                // behind; a cancelled animation also ends the wait.
                animation?.removeEndListener(this)
                if (continuation.isActive) continuation.resume(kotlin.Unit)
            }
        }
        animator.animation.addEndListener(listener)
        continuation.invokeOnCancellation { animator.animation.removeEndListener(listener) }
    }
}
