package app.launcher

import android.app.ActivityOptions
import android.content.Context
import android.os.Bundle
import android.view.View

object LaunchOptions {
    /** The activity grows out of the tapped view; no view, no options. */
    @JvmStatic
    fun forView(view: View?): Bundle? =
        view?.let { ActivityOptions.makeScaleUpAnimation(it, 0, 0, it.width, it.height).toBundle() }

    /** Without a view to grow from, the activity fades in. */
    @JvmStatic
    fun fromContext(context: Context): Bundle? =
        ActivityOptions.makeCustomAnimation(context, android.R.anim.fade_in, android.R.anim.fade_out).toBundle()
}
