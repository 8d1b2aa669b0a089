package core

import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.PaintDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.shapes.RectShape
import android.view.Gravity
import androidx.core.graphics.ColorUtils
import kotlin.math.pow

/** A scrim that fades from the colour at the gravity's edge to transparent, eased over the stops. */
object ScrimGradient {
    fun create(color: Int, stops: Int, gravity: Int): Drawable {
        // At least two stops, because a gradient needs a start and an end and count - 1 must not
        // be zero.
        val count = stops.coerceAtLeast(2)
        val colors = IntArray(count) { i ->
            val alpha = (1f - i / (count - 1f)).pow(3)
            ColorUtils.setAlphaComponent(color, (android.graphics.Color.alpha(color) * alpha).toInt())
        }
        return PaintDrawable().apply {
            shape = RectShape()
            shaderFactory = object : ShapeDrawable.ShaderFactory() {
                override fun resize(width: Int, height: Int): Shader {
                    // Only BOTTOM fades from the bottom edge; every other vertical gravity fades
                    // from the top.
                    val fromBottom = gravity and Gravity.VERTICAL_GRAVITY_MASK == Gravity.BOTTOM
                    val y0 = if (fromBottom) height.toFloat() else 0f
                    val y1 = if (fromBottom) 0f else height.toFloat()
                    return LinearGradient(0f, y0, 0f, y1, colors, null, Shader.TileMode.CLAMP)
                }
            }
        }
    }
}
