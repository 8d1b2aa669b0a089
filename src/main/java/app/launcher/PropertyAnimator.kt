package app.launcher

import android.view.View
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce

/**
 * Springs one property of a view to a target: [spring] gives the damping and stiffness, [velocity]
 * the start velocity (used once), and [value] the lowest value the property may take.
 */
class PropertyAnimator(private val view: View, private val property: DynamicAnimation.ViewProperty) {
    @JvmField
    var spring: SpringForce? = null

    @JvmField
    var velocity = 0f

    @JvmField
    var value = -Float.MAX_VALUE

    private var animation: SpringAnimation? = null

    fun start(target: Float) = animateTo(target)

    fun animateTo(target: Float) {
        cancel()
        val force = SpringForce(target)
        spring?.let {
            force.dampingRatio = it.dampingRatio
            force.stiffness = it.stiffness
        }
        val animation = SpringAnimation(view, property).setSpring(force).setStartVelocity(velocity).setMinValue(value)
        velocity = 0f
        this.animation = animation
        animation.start()
    }

    fun cancel() {
        animation?.cancel()
    }
}
