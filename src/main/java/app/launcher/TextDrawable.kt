package app.launcher

import android.content.Context
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.Drawable

/**
 * A few characters drawn as an icon (the FAB's custom characters): [textColor] on [backgroundColor],
 * in [typeface], at [scale] of the bounds' height.
 */
class TextDrawable(
    context: Context,
    private val text: CharSequence,
    textColor: Int,
    private val backgroundColor: Int,
    typeface: Typeface?,
    private val scale: Float = 1f,
) : Drawable() {
    /**
     * 24 dp in pixels: 72 at density 3.
     */
    private val size = (24 * context.resources.displayMetrics.density).toInt()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        this.typeface = typeface
        textAlign = Paint.Align.CENTER
    }

    override fun draw(canvas: Canvas) {
        val b = bounds
        // Colour 0 is transparent, so no background is drawn.
        if (backgroundColor != 0) canvas.drawColor(backgroundColor)
        // The text is three quarters of the bounds' height, times scale: bounds of 96 px at scale
        // 1 give 72 px text.
        paint.textSize = b.height() * 0.75f * scale
        // Moves the baseline so the middle of the glyphs, between ascent and descent, sits on the
        // bounds' centre.
        val y = b.exactCenterY() - (paint.descent() + paint.ascent()) / 2
        canvas.drawText(text, 0, text.length, b.exactCenterX(), y, paint)
    }

    override fun getIntrinsicWidth(): Int = size

    override fun getIntrinsicHeight(): Int = size

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
