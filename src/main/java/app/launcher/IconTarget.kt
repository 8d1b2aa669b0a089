package app.launcher

import android.graphics.drawable.Drawable
import kotlinx.coroutines.Job

/** A view holder that shows an item's icon, loaded now or later. */
interface IconTarget {
    /** The icon load still pending for this target, if any. */
    var iconJob: Job?

    fun setIcon(icon: Drawable?)

    /**
     * Called when the pending load ends; the icon can be null.
     */
    fun onIconLoaded(icon: Drawable?)
}
