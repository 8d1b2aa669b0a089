package app.launcher

import android.app.ActivityOptions
import android.content.Context
import android.os.Bundle

/** The options bundle an activity start passes: the given options, else the platform's plain ones. */
object ActivityOptionsHelper {
    @JvmStatic
    fun fromBundle(options: ActivityOptions?): Bundle? = options?.toBundle()

    @JvmStatic
    fun makeDefault(context: Context): Bundle? = ActivityOptions.makeBasic().toBundle()
}
