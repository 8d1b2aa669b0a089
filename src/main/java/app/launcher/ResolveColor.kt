package app.launcher

import android.content.Context
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat

/** The colour of a colour resource in this context's theme. */
fun Context.resolveColor(@ColorRes id: Int): Int = ContextCompat.getColor(this, id)
