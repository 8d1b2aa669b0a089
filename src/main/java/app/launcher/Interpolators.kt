package app.launcher

import android.app.ActivityOptions
import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.DecelerateInterpolator
import android.view.animation.Interpolator

/** The toolbar's show and hide curves, and the options an activity is opened with. */
object Interpolators {
    /**
     * Decelerates: starts fast and slows into place, for showing.
     */
    @JvmField
    val default: Interpolator = DecelerateInterpolator()

    /**
     * Accelerates: starts slowly and speeds up on the way out, for hiding.
     */
    @JvmField
    val hide: Interpolator = AccelerateInterpolator()

    /** The activity grows out of the view; no view, no options. */
    @JvmStatic
    fun launchOptions(view: View?): Bundle? = LaunchOptions.forView(view)

    /** A fade, for an activity opened from no view. */
    @JvmStatic
    fun defaultLaunchOptions(context: Context): Bundle? =
        ActivityOptions.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
}
