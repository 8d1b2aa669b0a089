package app.launcher

import android.content.Context
import android.content.SharedPreferences
import android.graphics.Color
import android.graphics.PorterDuff
import androidx.core.graphics.ColorUtils

/**
 * The palette taken from the wallpaper: its primary colour, the text colours readable on it and a
 * darker background shade. It is saved under the WALLPAPER_* preference keys.
 */
data class ColorTint(
    val primaryColor: Int,
    val titleTextColor: Int,
    val bodyTextColor: Int,
    val backgroundColor: Int,
    val mode: PorterDuff.Mode? = null,
) {
    fun save(editor: SharedPreferences.Editor) {
        editor.putInt("dralalio.launcher.key.WALLPAPER_PRIMARY_COLOR", primaryColor)
        editor.putInt("dralalio.launcher.key.WALLPAPER_PRIMARY_TITLE_TEXT_COLOR", titleTextColor)
        editor.putInt("dralalio.launcher.key.WALLPAPER_PRIMARY_BODY_TEXT_COLOR", bodyTextColor)
        editor.putInt("dralalio.launcher.key.WALLPAPER_COLOR_PRIMARY_BACKGROUND", backgroundColor)
    }

    companion object {
        private const val DEFAULT_COLOR = 0xFF455A64.toInt()

        /** The palette used while no wallpaper colour is known. */
        fun defaultTint(context: Context): ColorTint = fromPrimaryColor(context, DEFAULT_COLOR)!!

        /**
         * Builds the palette of an opaque colour: white or black text, whichever reaches the
         * contrast (3:1 for titles, 4.5:1 for body text); null when neither does.
         */
        fun fromPrimaryColor(context: Context, color: Int): ColorTint? {
            val title = textColor(color, 3.0f) ?: return null
            val body = textColor(color, 4.5f) ?: return null
            return ColorTint(color, title, body, ColorUtils.blendARGB(color, Color.BLACK, 0.6f))
        }

        private fun textColor(background: Int, contrast: Float): Int? {
            for (text in intArrayOf(Color.WHITE, Color.BLACK)) {
                val alpha = ColorUtils.calculateMinimumAlpha(text, background, contrast)
                if (alpha != -1) return ColorUtils.setAlphaComponent(text, alpha)
            }
            return null
        }
    }
}
