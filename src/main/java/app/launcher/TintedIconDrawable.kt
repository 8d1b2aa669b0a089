package app.launcher

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.drawable.Drawable
import androidx.core.graphics.drawable.DrawableCompat

/**
 * A notification's icon tinted iconColor, iconScale of the size, centred on a circle of
 * backgroundColor that fills backgroundScale of the size.
 */
class TintedIconDrawable(
    private val icon: Drawable,
    backgroundColor: Int,
    iconColor: Int,
    private val iconScale: Float,
    private val backgroundScale: Float
) : Drawable() {
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = backgroundColor }

    init {
        // The tint goes onto the passed icon object itself, so whoever else draws that drawable
        // sees it too.
        DrawableCompat.setTint(icon, iconColor)
    }

    override fun onBoundsChange(bounds: Rect) {
        // The same inset on every side makes the icon iconScale of the shorter side: 100x80 bounds
        // at 0.5 give an inset of 20.
        val inset = (minOf(bounds.width(), bounds.height()) * (1f - iconScale) / 2f).toInt()
        icon.setBounds(bounds.left + inset, bounds.top + inset, bounds.right - inset, bounds.bottom - inset)
    }

    override fun draw(canvas: Canvas) {
        // The diameter is backgroundScale of the shorter side: 80 at 0.9 gives a radius of 36.
        val radius = minOf(bounds.width(), bounds.height()) * backgroundScale / 2f
        canvas.drawCircle(bounds.exactCenterX(), bounds.exactCenterY(), radius, paint)
        // The icon is drawn after the circle, so it sits on top.
        icon.draw(canvas)
    }

    override fun getIntrinsicWidth(): Int = icon.intrinsicWidth

    override fun getIntrinsicHeight(): Int = icon.intrinsicHeight

    override fun setAlpha(alpha: Int) {
        // The circle and the icon fade together.
        paint.alpha = alpha
        icon.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        icon.colorFilter = colorFilter
    }

    /**
     * The circle leaves the corners clear, so the drawable is never opaque.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
