package app.launcher

import android.graphics.PorterDuff
import android.graphics.drawable.Drawable
import android.graphics.drawable.DrawableWrapper

/** A drawable tinted [color] (in [mode]) at [alphaFraction] of full opacity. */
class TintedDrawable(drawable: Drawable?, color: Int, mode: PorterDuff.Mode?, alphaFraction: Float) : DrawableWrapper(drawable?.mutate()) {
    init {
        setTint(color)
        setTintMode(mode ?: PorterDuff.Mode.SRC_IN)
        // Truncated onto 0..255: 0.5 gives 127 and 1 gives 255.
        alpha = (alphaFraction * 255).toInt()
    }
}
