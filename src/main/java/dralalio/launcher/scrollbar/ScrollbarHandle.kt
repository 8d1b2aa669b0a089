package dralalio.launcher.scrollbar

import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import app.launcher.Section
import dralalio.launcher.R

/** The bubble beside the fast-scroll track that shows the section under the finger. */
class ScrollbarHandle(context: Context, attrs: AttributeSet? = null) : View(context, attrs) {
    private val bubblePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = context.getColor(R.color.scrollbar_handle) }
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = context.getColor(R.color.scrollbar_handle_text)
        textAlign = Paint.Align.CENTER
        textSize = resources.getDimension(R.dimen.scrollbar_handle_text_size)
    }
    var currentSection: Section.SectionHit? = null
        private set

    /** Shows the section's label; null hides the bubble. */
    fun setCurrentSection(section: Section.SectionHit?) {
        currentSection = section
        invalidate()
    }

    override fun onDraw(canvas: Canvas) {
        // With no section set, nothing is drawn, not even the circle.
        val section = currentSection ?: return
        val radius = resources.getDimension(R.dimen.scrollbar_handle_diameter) / 2
        canvas.drawCircle(radius, radius, radius, bubblePaint)
        // Centres the label vertically on the circle. Ascent is negative and descent positive, so
        // half their sum is the offset to remove. With ascent -30 and descent 8, the baseline is
        // radius + 11.
        canvas.drawText(section.key.label, radius, radius - (textPaint.ascent() + textPaint.descent()) / 2, textPaint)
    }
}
