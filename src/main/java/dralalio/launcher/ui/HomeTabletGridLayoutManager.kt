package dralalio.launcher.ui

import android.content.Context
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.launcher.LayoutConfig

/**
 * The home list in two columns (tablets, or a phone in landscape): app rows (view type 0) take one
 * column, every other row the whole width.
 */
class HomeTabletGridLayoutManager(context: Context, val layoutConfig: LayoutConfig, adapter: RecyclerView.Adapter<*>) :
    GridLayoutManager(context, 2) {
    init {
        spanSizeLookup = object : SpanSizeLookup() {
            // Positions beyond itemCount take the full width without asking the adapter for a view
            // type. With 2 spans, an app row takes 1 span and any other row takes 2.
            override fun getSpanSize(position: Int): Int =
                if (position < adapter.itemCount && adapter.getItemViewType(position) == 0) 1 else spanCount
        }
    }

    /**
     * Scrolling also needs the layout config's permission.
     */
    override fun canScrollVertically(): Boolean = layoutConfig.canScroll() && super.canScrollVertically()
}
