package app.launcher

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.Rect
import android.graphics.drawable.Drawable

/**
 * An icon tinted with iconColor on a filled circle of badgeColor. The icon is inset by
 * iconInset (a fraction of the size) on each side.
 */
class BadgeDrawable @JvmOverloads constructor(
    context: Context,
    drawable: Drawable?,
    val iconColor: Int,
    val badgeColor: Int,
    private val iconInset: Float = 0.25f,
) : Drawable() {

    /**
     * Mutated first so the tint does not reach other drawables that share its state.
     */
    private val icon: Drawable? = drawable?.mutate()?.also {
        it.colorFilter = PorterDuffColorFilter(iconColor, PorterDuff.Mode.SRC_IN)
    }
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = badgeColor }
    /**
     * 24 dp in pixels, which is 48 at density 2.0.
     */
    private val defaultSize = (24 * context.resources.displayMetrics.density).toInt()

    override fun onBoundsChange(bounds: Rect) {
        // With the default 0.25 on a 48 px square, the inset is 12 px and the icon fills the
        // middle 24 px.
        val inset = (minOf(bounds.width(), bounds.height()) * iconInset).toInt()
        icon?.setBounds(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset)
    }

    override fun draw(canvas: Canvas) {
        val bounds = bounds
        // The circle's diameter is the shorter side, centred, so non-square bounds leave bands at
        // the ends uncovered.
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), minOf(bounds.width(), bounds.height()) / 2f, paint)
        icon?.draw(canvas)
    }

    override fun getIntrinsicWidth(): Int = defaultSize

    override fun getIntrinsicHeight(): Int = defaultSize

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        icon?.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        // The filter reaches the circle only, so the icon keeps its tint.
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
