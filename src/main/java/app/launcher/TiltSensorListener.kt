/*
 * Turns game rotation vector readings into a springy 3D tilt of a view. Each reading is compared
 * with the previous rotation matrix, the pitch and roll changes build up in tiltX and tiltY, and
 * applyRotation sets the view's rotationX and rotationY from those totals. When the device stays
 * still past a deadline, resetTilt clears the state and two springs pull the view back to flat.
 * While idle is set, sensor input is ignored. The group's touch listener gets this instance, and
 * start must run before any readings arrive.
 */
package app.launcher

import android.content.Context
import android.graphics.PointF
import android.hardware.Sensor
import android.hardware.SensorEvent
import android.hardware.SensorEventListener
import android.hardware.SensorManager
import android.view.VelocityTracker
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import androidx.dynamicanimation.animation.DynamicAnimation
import androidx.dynamicanimation.animation.SpringAnimation
import androidx.dynamicanimation.animation.SpringForce
import java.util.Arrays
import kotlin.math.abs
import kotlin.math.hypot
import kotlin.math.sin

internal class TiltSensorListener(context: Context, val view: View, group: ViewGroup) :
    SensorEventListener, DynamicAnimation.OnAnimationEndListener {

    /**
     * Accumulated sensor tilt in radians; applyRotation adds offsetX and offsetY to it before
     * clamping.
     */
    var tiltX = 0f
    var tiltY = 0f
    var offsetX = 0f
    var offsetY = 0f
    /**
     * Set by resetTilt and cleared only when both springs have ended, so the return animation is
     * not overwritten by new readings.
     */
    var idle = false
    var started = false
    /**
     * Zero means no baseline reading has been taken yet.
     */
    var lastTimestamp = 0L
    /**
     * Sensor timestamp in nanoseconds after which a still device is reset; -1 means no reset is
     * pending.
     */
    var resetDeadline = -1L
    var resetEnabled = true
    var maxFlingVelocity = 0f
    var sensorManager: SensorManager
    var rotationSensor: Sensor?
    val rotationMatrix = FloatArray(9)
    val angleChange = FloatArray(3)
    val lastRotationMatrix = FloatArray(9)
    var velocityTracker: VelocityTracker = VelocityTracker.obtain()
    var springX: SpringAnimation
    var springY: SpringAnimation

    init {
        sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
        rotationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_GAME_ROTATION_VECTOR)
        // Both springs share this force and come to rest at 0 degrees.
        val spring = SpringForce(0.0f)
        spring.setDampingRatio(0.5f)
        spring.setStiffness(200.0f)

        springX = SpringAnimation(view, DynamicAnimation.ROTATION_X).apply {
            setSpring(spring)
            addEndListener(this@TiltSensorListener)
            // Limits the spring's travel to ±25 degrees.
            setMinValue(-25.0f)
            setMaxValue(25.0f)
        }
        springY = SpringAnimation(view, DynamicAnimation.ROTATION_Y).apply {
            setSpring(spring)
            addEndListener(this@TiltSensorListener)
            setMinValue(-25.0f)
            setMaxValue(25.0f)
        }

        val vec1 = PointF()
        val vec2 = PointF()
        val vec3 = PointF()
        val vec4 = PointF()

        val displayDensity = context.resources.displayMetrics.density
        val viewConfiguration = ViewConfiguration.get(context)
        maxFlingVelocity = viewConfiguration.scaledMaximumFlingVelocity.toFloat()
        group.setOnTouchListener(
            TiltTouchListener(
                this,
                vec1,
                vec2,
                vec3,
                vec4,
                displayDensity
            )
        )
        // The sensor stops when the tilt view goes away; the next start() listens again.
        view.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
            override fun onViewAttachedToWindow(v: View) {}
            override fun onViewDetachedFromWindow(v: View) = stop()
        })
    }

    override fun onAnimationEnd(
        animation: DynamicAnimation<*>,
        canceled: Boolean,
        value: Float,
        velocity: Float,
    ) {
        // Each spring calls this when it ends, so the check waits for the second one.
        if (!springY.isRunning && !springX.isRunning) {
            idle = false
        }
    }

    fun start() {
        // Guards against registering the listener twice.
        if (started) {
            return
        }
        started = true
        val sensor = rotationSensor
        if (sensor != null) {
            // Asks for one reading every 50000 microseconds (20 per second).
            sensorManager.registerListener(this, sensor, 50000)
        }
        velocityTracker.recycle()
        velocityTracker = VelocityTracker.obtain()
    }

    /** The tilt view went away: the sensor stops until the next start. */
    fun stop() {
        if (!started) {
            return
        }
        started = false
        sensorManager.unregisterListener(this)
    }

    fun resetTilt(valueY: Float, valueX: Float) {
        offsetX = 0f
        offsetY = 0f
        tiltX = 0f
        tiltY = 0f
        // Clears the previous matrix. lastTimestamp is kept.
        Arrays.fill(lastRotationMatrix, 0, lastRotationMatrix.size, 0f)
        springX.setStartVelocity(valueX)
        // The parameters come in Y-then-X order, so valueY feeds springY.
        springY.setStartVelocity(valueY)
        springX.start()
        springY.start()
        resetDeadline = -1L
        idle = true
    }

    fun applyRotation() {
        // The clamp is ±π/4. For example, a total of 0.3 rad gives sin(0.6)·18 ≈ 10.2°. At the
        // clamp, sin(π/2)·18 = 18°, which stays inside the springs' 25° limit.
        val tiltRadX = clampFloat(tiltX + offsetX, -0.7853981852531433f, 0.7853981852531433f)
        view.rotationX = (sin(tiltRadX * 2.0) * 0.1 * 180.0).toFloat()
        val tiltRadY = clampFloat(tiltY + offsetY, -0.7853981852531433f, 0.7853981852531433f)
        view.rotationY = (sin(tiltRadY * 2.0) * 0.1 * 180.0).toFloat()
    }

    override fun onAccuracyChanged(sensor: Sensor?, accuracy: Int) { }

    override fun onSensorChanged(event: SensorEvent?) {
        if (idle || event == null || event.sensor.type != Sensor.TYPE_GAME_ROTATION_VECTOR) {
            return
        }
        SensorManager.getRotationMatrixFromVector(rotationMatrix, event.values)
        SensorManager.getAngleChange(angleChange, rotationMatrix, lastRotationMatrix)
        System.arraycopy(rotationMatrix, 0, lastRotationMatrix, 0, rotationMatrix.size)
        // Angle per nanosecond. On the first reading lastTimestamp is 0, so this value is
        // meaningless, but the branch below discards it.
        val rotationRate = hypot(angleChange[1].toDouble(), angleChange[2].toDouble()) /
            abs(event.timestamp - lastTimestamp)
        // The first reading that shows any change only sets the baseline.
        if (lastTimestamp == 0L) {
            if (angleChange[1] == 0.0f && angleChange[2] == 0.0f) {
                return
            }
            lastTimestamp = event.timestamp
            return
        }
        val timestamp = event.timestamp
        lastTimestamp = timestamp
        // 2e-10 rad/ns is 0.2 rad/s. Slower motion counts as still and can only trigger a pending
        // reset.
        if (rotationRate < 2.0E-10) {
            val deadline = resetDeadline
            if (deadline != -1L && deadline < timestamp && resetEnabled) {
                resetTilt(0.0f, 0.0f)
                return
            }
            return
        }
        // Any real motion pushes the reset 100 ms (100000000 ns) past this reading.
        resetDeadline = timestamp + 100000000
        // Indices 1 and 2 of getAngleChange are pitch and roll.
        tiltX = tiltX - angleChange[1]
        tiltY -= angleChange[2]
        applyRotation()
    }

    companion object
}
