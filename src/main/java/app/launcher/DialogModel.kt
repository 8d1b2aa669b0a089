package app.launcher

import android.content.Context
import dralalio.launcher.R

/**
 * The resize dialog (ResizeDialog) as the dialog service keeps it: the home screen's metrics that
 * its handles move in, and the favourites' top padding that the padding handle sets. Positions are
 * in pixels from the top of the screen; the grid is the widget cell height from the content's top.
 */
class DialogModel(private val home: HomeViewModel) : BaseDialog() {
    class Inset(@JvmField val height: Int)

    @JvmField
    val context: Context = home.context

    /** The widget whose height the widget handle sets (AppOptionsSheet's resize option). */
    @JvmField
    var widget: ResizableWidgetItem? = null

    @JvmField
    val screenHeight = home.screenHeight

    @JvmField
    val statusBarInset = Inset(home.navHeight.top)

    @JvmField
    val navBarInset = Inset(home.navHeight.bottom)

    /**
     * The screen height less the bottom inset, e.g. 2400 - 126 = 2274.
     */
    @JvmField
    val contentHeight = home.screenHeight - home.navHeight.bottom

    /** The padding handle's highest place: the top of the content. */
    @JvmField
    val minTop = home.topOffset

    /** Where the favourites start now; the padding handle moves it. */
    @JvmField
    var paddingPosition = home.favoritesTop

    private val cellHeight = context.resources.getDimensionPixelSize(R.dimen.widget_virtual_cell_height)

    override fun create(host: DialogHost): DialogBinding<out BaseDialog> = ResizeDialog(host, this)

    /** The favourites' place at the base padding (a percentage of 1). */
    fun getDefaultPosition(): Int = home.computeFavorites(home.favoritesBasePadding(), false)

    /** The position on the grid nearest to it, not above the content's top (nor below the content with [swapped]). */
    fun snapToGrid(position: Int, swapped: Boolean): Int {
        // The grid is counted from minTop, not from the top of the screen.
        val snapped = minTop + Utils.snap(position - minTop, cellHeight)
        val lowest = if (swapped) contentHeight else Int.MAX_VALUE
        // maxOf keeps the range from being empty, where coerceIn would throw, when contentHeight
        // is above minTop.
        return snapped.coerceIn(minTop, maxOf(minTop, lowest))
    }

    /** Keeps the padding as the percentage of the base padding that the home screen lays out with. */
    fun persist() {
        // Example: paddingPosition 500, minTop 100, base padding 400 → 1.0.
        val percentage = (paddingPosition - minTop).toFloat() / home.favoritesBasePadding()
        home.prefs.edit().putFloat("dralalio.launcher.key.FAVORITES_TOP_PADDING_PERCENTAGE", percentage).apply()
        // favoritesTop changes only after the preference is written.
        home.favoritesTop = paddingPosition
        // Iterates over a copy, so a listener may add or remove listeners during the call.
        for (listener in ArrayList(home.listeners)) listener.onMetricsChanged(home)
    }
}
