package app.launcher

import android.content.Context
import androidx.recyclerview.widget.DefaultItemAnimator

/** The home list's item animations, at the platform's short animation time. */
class TileItemAnimator(context: Context) : DefaultItemAnimator() {
    init {
        val duration = context.resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
        addDuration = duration
        removeDuration = duration
        moveDuration = duration
        changeDuration = duration
        // With change animations off, a changed row is rebound in place instead of cross-faded
        // between two holders.
        supportsChangeAnimations = false
    }
}
