package app.launcher

import android.graphics.Color
import androidx.core.graphics.ColorUtils

/** Colours that stay readable on a background. */
object ContrastHelper {
    /**
     * Moves the colour's lightness (darker when darken is set, else lighter) until its contrast
     * against the opaque background reaches minRatio. A transparent colour (a notification without
     * one) stays 0.
     */
    @JvmStatic
    fun ensureContrast(color: Int, background: Int, darken: Boolean, minRatio: Double): Int {
        // A fully transparent colour is returned unchanged, alpha included.
        if (Color.alpha(color) == 0) return color
        val opaque = ColorUtils.setAlphaComponent(color, 255)
        // calculateContrast rejects a translucent background, so the background's alpha is forced
        // to 255. The colour is compared as opaque too, so its own alpha is dropped from here on.
        if (ColorUtils.calculateContrast(opaque, background or -0x1000000) >= minRatio) return opaque
        val lab = DoubleArray(3)
        ColorUtils.colorToLAB(opaque, lab)
        var result = opaque
        var lightness = lab[0]
        // L* moves in steps of 2, clamped to 0..100, so there are at most 50 steps. If the ratio
        // is never reached, the colour at the end of the range is returned.
        while (if (darken) lightness > 0.0 else lightness < 100.0) {
            lightness = if (darken) maxOf(0.0, lightness - 2.0) else minOf(100.0, lightness + 2.0)
            result = ColorUtils.LABToColor(lightness, lab[1], lab[2])
            if (ColorUtils.calculateContrast(result, background or -0x1000000) >= minRatio) break
        }
        return result
    }
}
