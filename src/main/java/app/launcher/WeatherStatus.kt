package app.launcher

import android.content.Context
import android.graphics.drawable.Drawable

/** The weather that the tile shows: the temperature text and its condition's icon. */
data class WeatherStatus(@JvmField val temperature: CharSequence?, private val iconRes: Int) {
    /**
     * An icon resource of 0 means the condition has no icon, so no drawable is loaded.
     */
    fun getIcon(context: Context): Drawable? = if (iconRes == 0) null else context.getDrawable(iconRes)
}
