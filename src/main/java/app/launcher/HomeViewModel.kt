package app.launcher

import android.content.Context
import android.content.SharedPreferences
import androidx.core.graphics.Insets
import androidx.core.view.WindowInsetsAnimationCompat
import androidx.core.view.WindowInsetsCompat
import kotlin.math.roundToInt

/**
 * The home screen's metrics, shared by the activity and the views that follow them: the system
 * bar and keyboard insets, the screen height, where the list's content and the favourites
 * start, and the icon size. HomeActivity computes them; the listeners are told of each change.
 */
class HomeViewModel(@JvmField val context: Context, val prefs: SharedPreferences) {

    interface ScrollListener {
        fun onMetricsChanged(model: HomeViewModel)

        /**
         * Optional: does nothing unless overridden.
         */
        fun onMetricsReset(model: HomeViewModel) {}
    }

    /** Told of the purchase events that the pro screen's panels follow. */
    interface Listener {
        fun onPurchaseEvent(homeViewModel: HomeViewModel)

        fun onPurchaseError(homeViewModel: HomeViewModel)
    }

    /** The home screen's restarts, which launchHome follows; nothing asks for one yet. */
    class ModeSwitcher {
        val transitionModes = kotlinx.coroutines.flow.MutableSharedFlow<dralalio.launcher.model.TransitionMode>()
    }

    val modeSwitcher = ModeSwitcher()
    /**
     * Told in the order added; a listener added twice is told twice.
     */
    val listeners = ArrayList<ScrollListener>()
    var insets: WindowInsetsCompat? = null
    /** The system bars and the display cutout, whether shown or not. */
    @JvmField
    var navHeight: Insets = Insets.NONE
    /**
     * Keyboard height in px; 0 while it is hidden.
     */
    var imeBottom = 0
    /** The system gesture insets (API 29+). */
    @JvmField
    var wallpaperBottom: Insets = Insets.NONE
    /**
     * Pixels per dp; 0 until set, so sizes derived from it are 0 before then.
     */
    @JvmField
    var density = 0f
    val dpiHolder = DpiHolder()
    /**
     * In px; at density 2.75, computeMode's 600dp line is 1650px, so a 1600px screen is mode 0.
     */
    @JvmField
    var screenHeight = 0
    var toolbarMargin = 0
    var layoutMode = 0
    /** Where the list's content starts, between the home_screen_top_padding_min and _max dimensions. */
    @JvmField
    var topOffset = 0
    var favoritesTop = 0

    /** The search toolbar's margin below the top guideline, and its height at the font scale. */
    val topMargin: Int get() = toolbarMargin
    /**
     * E.g. a 56px dimension at font scale 1.3 gives 73px.
     */
    val height: Int get() = (context.resources.getDimension(dralalio.launcher.R.dimen.toolbar_height) * dpiHolder.current).roundToInt()

    /** Follows the keyboard while it slides in or out. */
    val insetsAnimationCallback = object : WindowInsetsAnimationCompat.Callback(DISPATCH_MODE_STOP) {
        // DISPATCH_MODE_STOP keeps the animation from being dispatched to child views.
        override fun onProgress(insets: WindowInsetsCompat, runningAnimations: List<WindowInsetsAnimationCompat>): WindowInsetsCompat {
            // Only the keyboard's bottom inset is followed; listeners are told just when it
            // changes.
            val bottom = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom
            if (bottom != imeBottom) {
                imeBottom = bottom
                // A copy, so a listener may remove itself while being told.
                for (l in ArrayList(listeners)) l.onMetricsChanged(this@HomeViewModel)
            }
            // Returned unchanged: the insets are not consumed.
            return insets
        }
    }

    fun addListener(listener: ScrollListener, notifyNow: Boolean) {
        listeners.add(listener)
        // notifyNow lets a new listener read the current metrics at once.
        if (notifyNow) listener.onMetricsChanged(this)
    }

    /** 0 on a short screen (under 600dp high), else 1. */
    fun computeMode(): Int = if (screenHeight < 600 * density) 0 else 1

    /** The gap between the list's top padding and the favourites, before the user's percentage. */
    fun favoritesBasePadding(): Int = (96 * density).roundToInt()

    /** Where the favourites start; with the clock swapped below them they start at the top offset. */
    fun computeFavorites(padding: Int, swapClockWithWidget: Boolean): Int =
        topOffset + if (swapClockWithWidget) 0 else padding

    /** The scale of the home's contents and widget previews: the font scale. */
    val scale: Float get() = context.resources.configuration.fontScale

    /** The icon size: 48dp at the user's percentage, scaled with the font scale. */
    inner class DpiHolder {
        val prefs: SharedPreferences get() = this@HomeViewModel.prefs
        /**
         * Read once when made; a later font scale change shows only once current is set again.
         */
        var current = scale()
        var iconSizePx = 0
            private set

        /**
         * Reads the font scale now, while current may lag behind it.
         */
        fun scale(): Float = context.resources.configuration.fontScale

        fun setIconSize(percentage: Int) {
            // E.g. density 3, font scale 1 and 100% give 144px; 50% gives 72px.
            iconSizePx = (48 * density * current * percentage / 100f).roundToInt()
        }
    }
}
