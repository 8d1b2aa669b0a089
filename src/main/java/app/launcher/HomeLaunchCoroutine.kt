/*
 * Collects transition modes from the view model's mode switcher; each SLIDE mode relaunches the
 * home activity with a custom animation and finishes this one, while other modes are ignored.
 */
package app.launcher

import android.app.ActivityOptions
import android.content.Intent
import dralalio.launcher.R
import dralalio.launcher.model.TransitionMode
import dralalio.launcher.ui.HomeActivity
import kotlin.Unit

suspend fun launchHome(activity: HomeActivity) {
    // collect suspends this function until the flow ends.
    activity.viewModel()
        .modeSwitcher
        .transitionModes
        .collect { mode ->
            when (mode) {
                TransitionMode.SLIDE -> {
                    val options = ActivityOptions.makeCustomAnimation(
                        activity,
                        R.anim.dummy_fade_in,
                        R.anim.fade_out_from_top
                    ).toBundle()

                    // NEW_TASK together with CLEAR_TASK clears the existing task, so the
                    // relaunched activity becomes its only entry.
                    activity.startActivity(
                        Intent(activity, HomeActivity::class.java)
                            .addFlags(
                                Intent.FLAG_ACTIVITY_NEW_TASK or
                                    Intent.FLAG_ACTIVITY_CLEAR_TASK
                            ),
                        options
                    )
                    activity.finish()
                }
                else -> Unit
            }
        }
}
