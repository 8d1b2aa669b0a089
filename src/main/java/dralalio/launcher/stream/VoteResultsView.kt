/*
 * Draws an animated horizontal bar chart of vote counts once a user picks an option. setOptions
 * fills a lazily created layout with one TextView per option and maps each row's generated id to
 * its option in voteOptions. A tap goes through onVoteClicked, which increments that option's
 * votes, rebuilds chartData from all counts, fades the rows out and this view in, then starts an
 * animator. onDraw reads chartData.progress to grow each bar in turn.
 */
package dralalio.launcher.stream

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.transition.Fade
import android.transition.TransitionManager
import android.util.AttributeSet
import android.util.SparseArray
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import app.launcher.VoteAnimationListener
import app.launcher.VoteItemsLayoutInitializer
import dralalio.launcher.R
import dralalio.launcher.backend.model.common.VoteOption

class VoteResultsView(context: Context, attrs: AttributeSet) : View(context, attrs, 0) {

	class ChartData(
		val values: IntArray = intArrayOf(),
		val maxValue: Int = 0) {
		/**
		 * Overall animation position from 0 to 1; onDraw derives every bar's own progress from it.
		 */
		var progress: Float = 0f
		val interpolator = AccelerateDecelerateInterpolator()
	}

	private val voteOptions = SparseArray<VoteOption>()
	private val voteItemsLayout: LinearLayout by lazy(VoteItemsLayoutInitializer(this))

	private val linePaint = Paint().apply {
		color = ContextCompat.getColor(context, R.color.stream_line)
		isAntiAlias = true
		// The stroke is 24dp thick, and the round cap extends each end by half of that.
		strokeWidth = resources.displayMetrics.density * 24f
		strokeCap = android.graphics.Paint.Cap.ROUND
	}

	var chartData = ChartData()

	/** Shows one tappable row per option; a tap votes for it and shows the results. */
	fun setOptions(options: List<VoteOption>) {
		voteItemsLayout.removeAllViews()
		voteOptions.clear()
		for (option in options) {
			val item = TextView(context)
			item.id = View.generateViewId()
			item.text = option.title
			item.setOnClickListener { onVoteClicked(this, it) }
			voteOptions.put(item.id, option)
			voteItemsLayout.addView(item)
		}
	}

	companion object {
		@JvmStatic
		fun onVoteClicked(view: VoteResultsView, clickedView: View) {
			val voteOption = view.voteOptions.get(clickedView.id)
			voteOption.votes++
			val values = IntArray(view.voteOptions.size()) { view.voteOptions.valueAt(it).votes }
			view.chartData = ChartData(values, values.max())
			val parent = view.parent as ViewGroup
			TransitionManager.beginDelayedTransition(parent, Fade())
			view.voteItemsLayout.visibility = View.INVISIBLE
			view.visibility = View.VISIBLE
			val animator = ValueAnimator.ofFloat(0f, 1f)
			// The animation takes 600 ms per bar, so three options give 1800 ms.
			animator.duration = 600L * view.chartData.values.size
			animator.addUpdateListener(VoteAnimationListener(view))
			animator.startDelay = 250L
			animator.start()
		}
	}

	override fun onDraw(canvas: Canvas) {
		val lineStep = height.toFloat() / (chartData.values.size * 2)
		for (i in chartData.values.indices) {
			val progressFactor = 1f
			val stepCount = (chartData.values.size - progressFactor).coerceAtLeast(1f)
			// each line starts a bit later than the previous one
			val delay = (stepCount - progressFactor) / (stepCount * stepCount) * i
			// With three values, stepCount is 2 and delay is 0.25 per index. Bar 0 is full at
			// progress 0.5, and bar 2 runs from 0.5 to 1. With a single value, stepCount is forced
			// to 1, so its progress equals the overall progress.
			val progress = ((chartData.progress - delay) * stepCount).coerceIn(0f, 1f)
			val progressInterpolated = chartData.interpolator.getInterpolation(progress)
			val lineWidth = progressInterpolated * (chartData.values[i] / chartData.maxValue.toFloat())
			// Bars sit at odd multiples of lineStep, so each one is centred in its own band of the
			// height.
			val y = lineStep * (i * 2 + 1)
			// The 16dp inset is applied on both sides; a full bar spans the width minus twice this
			// inset.
			val lineOffsetX = resources.displayMetrics.density * 16
			canvas.drawLine(
				lineOffsetX,
				y,
				lineOffsetX + (width - 2 * lineOffsetX) * lineWidth,
				y,
				linePaint)
		}
	}
}
