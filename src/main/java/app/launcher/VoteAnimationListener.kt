package app.launcher

import android.animation.ValueAnimator
import dralalio.launcher.stream.VoteResultsView

/** Moves the vote chart to the animator's progress and redraws it. */
class VoteAnimationListener(private val view: VoteResultsView) : ValueAnimator.AnimatorUpdateListener {
    override fun onAnimationUpdate(animation: ValueAnimator) {
        // The animator must produce floats; any other value type fails this cast.
        view.chartData.progress = animation.animatedValue as Float
        view.invalidate()
    }
}
