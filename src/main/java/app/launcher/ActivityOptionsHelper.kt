package app.launcher

import android.app.ActivityOptions
import android.content.Context
import android.os.Bundle
import android.view.View

/** The options bundle an activity start passes: the given options, else the platform's plain ones. */
object ActivityOptionsHelper {
    /**
     * Null options give a null bundle.
     */
    @JvmStatic
    fun fromBundle(options: ActivityOptions?): Bundle? = options?.toBundle()

    /** Options that open the activity growing out of [view]; null without a view. */
    @JvmStatic
    fun fromView(view: View?): Bundle? = view?.let { ActivityOptions.makeScaleUpAnimation(it, 0, 0, it.width, it.height).toBundle() }

    /**
     * The context is not used; the basic options carry no animation.
     */
    @JvmStatic
    fun makeDefault(context: Context): Bundle? = ActivityOptions.makeBasic().toBundle()
}
