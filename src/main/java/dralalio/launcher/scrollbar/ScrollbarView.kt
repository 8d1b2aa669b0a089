package dralalio.launcher.scrollbar

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.util.TypedValue
import android.view.MotionEvent
import android.widget.EdgeEffect
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R

/**
 * Holds the app list and draws its fast-scroll track over it; touches on the track go to the
 * scrollbar before the list sees them.
 */
class ScrollbarView(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /** Draws the track and takes the touches on it. */
    interface Scrollbar {
        fun draw(canvas: Canvas)

        /** True when the touch is the scrollbar's. */
        fun onTouchEvent(event: MotionEvent): Boolean

        fun onSizeChanged(width: Int, height: Int)
    }

    /** Slides the track in: from [from] to [to], the offset it is drawn at moving with it. */
    inner class HandleAnimator : ValueAnimator() {
        var from = 0f
        var to = 0f
        var running = false

        override fun start() {
            // Values are set at each start, so changes to from or to since the last run take
            // effect.
            setFloatValues(from, to)
            duration = resources.getInteger(R.integer.scrollbar_animation_time_press).toLong()
            super.start()
        }

        init {
            addUpdateListener {
                // The flag is refreshed only on update frames, so it keeps the state seen at the
                // last frame.
                running = isRunning
                invalidate()
            }
        }
    }

    /** The list's overscroll glow, drawn as the platform draws it. */
    inner class OverscrollEffectFactory : RecyclerView.EdgeEffectFactory() {
        override fun createEdgeEffect(view: RecyclerView, direction: Int) = EdgeEffect(view.context)
    }

    private var scrollbar: Scrollbar? = null
    private var scrollbarEnabled = true

    var handleTopMargin = 0
    var hasHandleTopMargin = false
    var handleBottomMargin = 0
    var hasHandleBottomMargin = false

    /** Margins changed since the last draw: 1 the top one, 2 the bottom one. */
    var pendingChanges = 0
    var handleOffset = 0f
    val handleAnimator = HandleAnimator()

    val textColorOnWallpaper: Int = TypedValue().let {
        context.theme.resolveAttribute(android.R.attr.textColorPrimary, it, true)
        if (it.resourceId != 0) context.getColor(it.resourceId) else it.data
    }
    val textShadowColorOnWallpaper: Int = context.getColor(R.color.scrollbar_text_shadow)

    init {
        // ViewGroups are marked as not drawing by default; this clears that flag.
        setWillNotDraw(false)
    }

    fun setScrollbar(scrollbar: Scrollbar) {
        this.scrollbar = scrollbar
        invalidate()
    }

    fun setScrollbarEnabled(enabled: Boolean) {
        scrollbarEnabled = enabled
        invalidate()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        scrollbar?.onSizeChanged(w, h)
    }

    override fun dispatchDraw(canvas: Canvas) {
        super.dispatchDraw(canvas)
        val bar = scrollbar?.takeIf { scrollbarEnabled } ?: return
        // Changes are cleared only when the track is actually drawn. With no scrollbar, or with it
        // disabled, the pending changes are kept.
        pendingChanges = 0
        val save = canvas.save()
        // The track keeps clear of the margins and is drawn where the slide-in has brought it.
        canvas.clipRect(0, if (hasHandleTopMargin) handleTopMargin else 0, width,
            height - if (hasHandleBottomMargin) handleBottomMargin else 0)
        // The shift applies only while the slide-in runs. It is the animated value minus
        // handleOffset: animated 40 with offset 100 draws the track 60 px to the left. At other
        // times the track is drawn unshifted.
        val shift = if (handleAnimator.running) handleAnimator.animatedValue as Float - handleOffset else 0f
        canvas.translate(shift, 0f)
        bar.draw(canvas)
        // Undoes the clip and the shift, so later drawing on this canvas is not affected.
        canvas.restoreToCount(save)
    }

    /**
     * Intercepting lets the scrollbar see each event before the list. Its handler runs only when
     * enabled, and the default handling runs only if it declines.
     */
    override fun onInterceptTouchEvent(event: MotionEvent): Boolean =
        scrollbarEnabled && scrollbar?.onTouchEvent(event) == true || super.onInterceptTouchEvent(event)

    override fun onTouchEvent(event: MotionEvent): Boolean =
        scrollbarEnabled && scrollbar?.onTouchEvent(event) == true || super.onTouchEvent(event)
}
