package app.launcher

import dralalio.launcher.R
import dralalio.launcher.scrollbar.ScrollbarView

/**
 * What the home list's layout managers share: the scrollbar view they lay out in, the list's touch
 * listener (set once the list is built), and the tile width the grids divide the width by.
 */
class LayoutConfig(val scrollbarView: ScrollbarView) {
    var touchListener: ScrollTouchListener? = null

    /** The narrowest a grid tile may be. */
    val minTileWidth: Int get() = scrollbarView.resources.getDimensionPixelSize(R.dimen.tile_min_width)

    /** How many tiles fit across the width, at least one. */
    fun spanCount(width: Int): Int = (width / minTileWidth).coerceAtLeast(1)

    /** The list scrolls unless the scrollbar's handle is being dragged. */
    fun canScroll(): Boolean = touchListener?.draggingScrollbar != true
}
