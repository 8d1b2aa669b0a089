package dralalio.launcher.ui

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.launcher.LayoutConfig

/**
 * The home list as an icon grid below the toolbar: as many columns as tiles fit across the laid
 * out list (so it is built once the list has its width).
 */
class HomeIconPackGridLayoutManager(context: Context, val layoutConfig: LayoutConfig, recyclerView: RecyclerView) :
    GridLayoutManager(context, layoutConfig.spanCount(recyclerView.width - recyclerView.paddingLeft - recyclerView.paddingRight)) {
    /**
     * Scrolls only when the layout config allows it and the grid itself can scroll vertically.
     */
    override fun canScrollVertically(): Boolean = layoutConfig.canScroll() && super.canScrollVertically()
}
