package app.launcher

import android.app.WallpaperColors
import android.graphics.Bitmap
import android.graphics.Color
import android.util.Size
import androidx.core.graphics.ColorUtils
import kotlin.math.sqrt

/** The colour of a wallpaper image and the text and theme hints that follow from its brightness. */
object PaletteUtil {
    private const val MAX_AREA = 112 * 112

    class Palette(val colors: IntArray, val flags: Int)

    /** A size of at most 112 x 112 pixels in area with the same aspect ratio, to read colours quickly. */
    fun scaledSize(width: Int, height: Int): Size {
        val area = width * height
        if (area <= MAX_AREA) return Size(width, height)
        /**
         * Example: 224 x 224 is 50,176 pixels, so the scale is sqrt(0.25) = 0.5, giving 112 x 112.
         */
        val scale = sqrt(MAX_AREA / area.toDouble())
        /**
         * Truncation keeps the area at or under the cap, and coerceAtLeast(1) keeps a thin image
         * from getting a zero side.
         */
        return Size((width * scale).toInt().coerceAtLeast(1), (height * scale).toInt().coerceAtLeast(1))
    }

    /** The average colour of the image; a light image supports dark text, a dark one a dark theme. */
    fun fromBitmap(bitmap: Bitmap): Palette {
        val size = scaledSize(bitmap.width, bitmap.height)
        val scaled = if (size.width != bitmap.width) Bitmap.createScaledBitmap(bitmap, size.width, size.height, true) else bitmap
        val pixels = IntArray(scaled.width * scaled.height)
        scaled.getPixels(pixels, 0, scaled.width, 0, 0, scaled.width, scaled.height)
        // The scaled copy is recycled once its pixels are read, and the caller's bitmap is left as
        // it is.
        if (scaled !== bitmap) scaled.recycle()
        var red = 0L
        var green = 0L
        var blue = 0L
        for (pixel in pixels) {
            red += Color.red(pixel)
            green += Color.green(pixel)
            blue += Color.blue(pixel)
        }
        // An empty bitmap divides by 1 instead of 0 and gives black.
        val n = pixels.size.coerceAtLeast(1)
        val color = Color.rgb((red / n).toInt(), (green / n).toInt(), (blue / n).toInt())
        val luminance = ColorUtils.calculateLuminance(color)
        // A luminance from 0.25 to 0.45 gives no hint.
        val flags = when {
            luminance > 0.45 -> WallpaperColors.HINT_SUPPORTS_DARK_TEXT
            luminance < 0.25 -> WallpaperColors.HINT_SUPPORTS_DARK_THEME
            else -> 0
        }
        return Palette(intArrayOf(color), flags)
    }
}
