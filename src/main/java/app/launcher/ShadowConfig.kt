package app.launcher

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable

/** An icon drawn turned by [State.rotation] degrees about its centre (the media tile's buttons). */
class ShadowConfig(private val icon: Drawable) : Drawable() {
    class State {
        @JvmField
        var rotation = 0f

        @JvmField
        var cache: Bitmap? = null
    }

    @JvmField
    val state = State()

    override fun onBoundsChange(bounds: Rect) {
        // The icon fills this drawable's bounds. Rotation is applied only when drawing, so the
        // bounds do not grow for turned corners.
        icon.bounds = bounds
    }

    override fun draw(canvas: Canvas) {
        // Restoring to the saved count keeps the rotation from staying on the canvas for later
        // drawing.
        val save = canvas.save()
        // At 90 degrees, a 48 by 48 icon with bounds from 0,0 turns about (24, 24).
        canvas.rotate(state.rotation, bounds.exactCenterX(), bounds.exactCenterY())
        icon.draw(canvas)
        canvas.restoreToCount(save)
    }

    override fun getIntrinsicWidth(): Int = icon.intrinsicWidth

    override fun getIntrinsicHeight(): Int = icon.intrinsicHeight

    override fun setAlpha(alpha: Int) {
        icon.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        icon.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT

    companion object {
        /** The icon of the resource, not turned. */
        @JvmStatic
        fun createDefault(companion: Companion, res: Int, context: Context, rotation: Float, mask: Int): ShadowConfig =
            ShadowConfig(context.getDrawable(res)!!.mutate()).also { it.state.rotation = rotation }

        /** A loaded icon for the at-a-glance tile (the weather's), drawn as it is at [alpha]. */
        @JvmStatic
        fun applyShadow(icon: Drawable, context: Context, alpha: Float): ShadowConfig =
            ShadowConfig(icon.mutate()).also { it.alpha = (alpha * 255).toInt() }
    }
}
