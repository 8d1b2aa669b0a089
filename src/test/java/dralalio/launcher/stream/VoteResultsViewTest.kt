package dralalio.launcher.stream

import android.graphics.Canvas
import android.graphics.Paint
import android.os.Looper
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import dralalio.launcher.R
import dralalio.launcher.backend.model.common.VoteOption
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class VoteResultsViewTest {

    /**
     * The option rows go into the R.id.vote_items list beside the view in its parent, so the
     * parent needs one. The view is 232 px wide before it gets options.
     */
    private fun voteView(vararg options: VoteOption): VoteResultsView {
        val context = RuntimeEnvironment.getApplication()
        val parent = FrameLayout(context)
        parent.addView(LinearLayout(context).apply { id = R.id.vote_items })
        val view = VoteResultsView(context, Robolectric.buildAttributeSet().build())
        parent.addView(view)
        view.layout(0, 0, 232, 200)
        view.setOptions(options.toList())
        return view
    }

    /**
     * Keeps only the x end of each drawn line and ignores all other drawing.
     */
    private fun lineEnds(view: VoteResultsView): List<Float> {
        val ends = ArrayList<Float>()
        view.draw(object : Canvas() {
            override fun drawLine(x0: Float, y0: Float, x1: Float, y1: Float, paint: Paint) { ends += x1 }
        })
        return ends
    }

    @Test
    fun tapOnAnOptionCountsItAndAnimatesTheResults() {
        val view = voteView(VoteOption("Yes", 3), VoteOption("No", 1))
        val items = (view.parent as FrameLayout).findViewById<LinearLayout>(R.id.vote_items)
        // Taps No, which raises its count from 1 to 2 and hides the list in favour of the chart.
        items.getChildAt(1).performClick()
        assertEquals(View.INVISIBLE, items.visibility)
        assertArrayEquals(intArrayOf(3, 2), view.chartData.values)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
        assertEquals(1f, view.chartData.progress)
        // The largest count reaches full, and the others scale from the 16 dp start. At density 1,
        // full is 216, and 2 of 3 ends at 16 + 200 × 2/3 ≈ 149.3.
        val density = view.resources.displayMetrics.density
        val full = 232 - 16 * density
        val ends = lineEnds(view)
        assertEquals(full, ends[0], 0.01f)
        assertEquals(16 * density + (full - 16 * density) * 2 / 3, ends[1], 0.01f)
    }

    @Test
    fun aSingleOptionDrawsOneFullLine() {
        val view = voteView(VoteOption("Only", 0))
        (view.parent as FrameLayout).findViewById<LinearLayout>(R.id.vote_items).getChildAt(0).performClick()
        // Set directly to skip the animation. A single option is its own largest, so its line runs
        // full width.
        view.chartData.progress = 1f
        assertEquals(listOf(232 - 16 * view.resources.displayMetrics.density), lineEnds(view))
    }
}
