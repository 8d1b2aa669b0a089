package dralalio.launcher.ui

import android.content.Context
import androidx.recyclerview.widget.LinearLayoutManager
import app.launcher.LayoutConfig

/** The home list on a phone in portrait: one column, which scrolls unless the scrollbar is dragged. */
class HomeListLayoutManager(context: Context, val layoutConfig: LayoutConfig) : LinearLayoutManager(context, VERTICAL, false) {
    /**
     * Scrolls only while layoutConfig.canScroll() is true, on top of the linear layout's own
     * check.
     */
    override fun canScrollVertically(): Boolean = layoutConfig.canScroll() && super.canScrollVertically()
}
