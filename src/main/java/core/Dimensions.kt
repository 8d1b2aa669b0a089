package core

import android.content.Context
import android.util.TypedValue

fun dimen(context: Context, id: Int): Float = context.resources.getDimension(id)

/**
 * Rounded to whole pixels; a nonzero size never rounds to 0.
 */
fun dimenPx(context: Context, id: Int): Int = context.resources.getDimensionPixelSize(id)

/**
 * Truncated to whole pixels, so a small size may give 0.
 */
fun dimenInt(context: Context, id: Int): Int = context.resources.getDimensionPixelOffset(id)

/** The dimension in pixels, scaled by the display's density and the user's font scale. */
fun dimenScaled(context: Context, id: Int): Float =
    context.resources.getDimension(id) * context.resources.configuration.fontScale

/** A boolean attribute of the context's theme, false when the theme doesn't set it. */
fun resolveBoolean(context: Context, attr: Int): Boolean {
    val value = TypedValue()
    return context.theme.resolveAttribute(attr, value, true) && value.data != 0
}
