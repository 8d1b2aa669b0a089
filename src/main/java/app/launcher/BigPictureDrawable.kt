package app.launcher

import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.drawable.Drawable

/**
 * A notification's picture (a big picture, or an image message), scaled to its bounds with
 * corners rounded by cornerRadius. imgWidth and imgHeight are the picture's own size, for its
 * aspect ratio.
 */
open class BigPictureDrawable(resources: Resources, bitmap: Bitmap) : Drawable() {
    @JvmField
    val imgWidth: Int = bitmap.getScaledWidth(resources.displayMetrics)

    @JvmField
    val imgHeight: Int = bitmap.getScaledHeight(resources.displayMetrics)

    var cornerRadius = 0f
        set(value) {
            field = value
            invalidateSelf()
        }

    private val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG).apply { shader = this@BigPictureDrawable.shader }
    private val bitmapWidth = bitmap.width
    private val bitmapHeight = bitmap.height
    private val rect = RectF()

    override fun draw(canvas: Canvas) {
        rect.set(bounds)
        val matrix = Matrix()
        // Each axis is stretched on its own: a 200x100 bitmap in 400x400 bounds scales by 2 and 4,
        // so the aspect ratio holds only when the bounds match it.
        matrix.setScale(rect.width() / bitmapWidth, rect.height() / bitmapHeight)
        // The scale is applied first, then the shift to the bounds' corner, so the picture starts
        // at the bounds' top left.
        matrix.postTranslate(rect.left, rect.top)
        shader.setLocalMatrix(matrix)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
    }

    override fun getIntrinsicWidth(): Int = imgWidth

    override fun getIntrinsicHeight(): Int = imgHeight

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
        invalidateSelf()
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
        invalidateSelf()
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
