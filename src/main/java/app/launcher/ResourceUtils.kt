@file:JvmName("ResourceUtils")

package app.launcher

import android.content.Context
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.annotation.AttrRes
import androidx.annotation.DimenRes
import androidx.annotation.LayoutRes
import androidx.core.content.ContextCompat

/** A dimension resource in pixels, unrounded. */
@JvmName("getDimension")
fun Context.getDimensionFloat(@DimenRes id: Int): Float = resources.getDimension(id)

/** The colour a theme attribute gives, directly or through a colour resource. */
fun Context.getColorFromAttrBlocking(@AttrRes attr: Int): Int {
    val value = TypedValue()
    // With resolveRefs true, a reference is followed to its final value or resource.
    theme.resolveAttribute(attr, value, true)
    // A non-zero resourceId is read as a colour resource in this theme; otherwise data already
    // holds the colour value itself.
    return if (value.resourceId != 0) ContextCompat.getColor(this, value.resourceId) else value.data
}

/** Inflates a layout for this group, not yet attached to it. */
fun ViewGroup.inflate(@LayoutRes layout: Int): View = LayoutInflater.from(context).inflate(layout, this, false)
