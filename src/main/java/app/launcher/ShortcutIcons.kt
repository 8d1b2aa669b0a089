package app.launcher

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.InsetDrawable
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

/** Colours from resources and from colour strings. */
object ColorResolver {
    @JvmStatic
    fun resolveColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)

    @JvmStatic
    fun resolve(context: Context, colorRes: Int): Int = resolveColor(context, colorRes)

    /** The colour a string such as "#ff8800" names; null if it names none. */
    @JvmStatic
    fun parse(color: String): Int? = try {
        Color.parseColor(color)
    } catch (e: IllegalArgumentException) {
        null
    }
}

object ColorContrast {
    /**
     * The colour, made lighter or darker (toward white when lighten and the background is dark,
     * else toward black) until it reaches the contrast ratio against the background.
     */
    fun ensureContrast(color: Int, background: Int, lighten: Boolean, ratio: Double): Int {
        // Alpha is forced to 255 first, so the result is always opaque, even when no change is
        // needed.
        val opaque = ColorUtils.setAlphaComponent(color, 255)
        if (ColorUtils.calculateContrast(opaque, background) >= ratio) return opaque
        // With lighten false, or a light background, the colour always moves toward black.
        val target = if (lighten && ColorUtils.calculateLuminance(background) < 0.5) Color.WHITE else Color.BLACK
        var amount = 0f
        var result = opaque
        // Steps of 0.05 give about 20 blends at most; after 4 steps the colour is 20% of the way
        // to the target. If even the full target falls short, white or black itself is returned.
        while (amount < 1f && ColorUtils.calculateContrast(result, background) < ratio) {
            amount += 0.05f
            result = ColorUtils.blendARGB(opaque, target, minOf(amount, 1f))
        }
        return result
    }
}

/** A colour and the text colour that reads on it (compute fills it in). */
class ColorPalette(private val color: Int) {
    @JvmField
    var contrastColor = Color.WHITE

    fun compute() {
        // Luminance above 0.5 counts as light and takes black text; exactly 0.5 takes white.
        contrastColor = if (ColorUtils.calculateLuminance(color) > 0.5) Color.BLACK else Color.WHITE
    }
}

object CharSequences {
    /** The first letter or digit of the text, upper-cased; null if it has none. */
    @JvmStatic
    fun firstLetter(text: CharSequence?): Char? = text?.firstOrNull { it.isLetterOrDigit() }?.uppercaseChar()
}

/** One letter in the text colour on a circle of the background colour. */
class LetterIconDrawable @JvmOverloads constructor(
    context: Context,
    private val letter: Char,
    textColor: Int,
    backgroundColor: Int,
    typeface: Typeface? = null,
    bold: Boolean = false,
) : Drawable() {
    private val circle = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = backgroundColor }
    private val text = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = textColor
        textAlign = Paint.Align.CENTER
        this.typeface = Typeface.create(typeface ?: Typeface.DEFAULT, if (bold) Typeface.BOLD else Typeface.NORMAL)
    }
    /**
     * The intrinsic size is the platform's app icon size; draw scales to whatever bounds it is
     * given.
     */
    private val size = context.resources.getDimensionPixelSize(android.R.dimen.app_icon_size)

    override fun draw(canvas: Canvas) {
        val b = bounds
        // Half the shorter side, so the circle fits bounds that aren't square: 96 by 120 gives 48.
        val radius = minOf(b.width(), b.height()) / 2f
        canvas.drawCircle(b.exactCenterX(), b.exactCenterY(), radius, circle)
        // Text size equals the radius, so the letter is about half the circle's height.
        text.textSize = radius
        // Ascent is negative, so this centres the glyph: ascent -40 and descent 10 move the
        // baseline down 15.
        canvas.drawText(letter.toString(), b.exactCenterX(), b.exactCenterY() - (text.ascent() + text.descent()) / 2, text)
    }

    override fun getIntrinsicWidth(): Int = size
    override fun getIntrinsicHeight(): Int = size

    override fun setAlpha(alpha: Int) {
        circle.alpha = alpha
        text.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        circle.colorFilter = colorFilter
        text.colorFilter = colorFilter
    }

    /**
     * Translucent because the corners outside the circle are left empty.
     */
    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}

/** The icon drawn at scale (a fraction of the size), centred. */
open class InsetIconDrawable(icon: Drawable, scale: Float) : InsetDrawable(icon, (1f - scale) / 2f)

/** The bitmap drawn at scale (a fraction of the size), centred. */
@Suppress("DEPRECATION")
class ScaledBitmapDrawable(bitmap: Bitmap, scale: Float) : InsetIconDrawable(BitmapDrawable(bitmap), scale)
