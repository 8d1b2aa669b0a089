package app.launcher

import android.view.View

/** The toolbar row of the toolbar page: it spans all [spanCount] columns of the list. */
class ToolbarWindow(app: AppComponent, @JvmField val spanCount: Int) : ItemWindow(app, TYPE) {
    /**
     * Spanning every column makes the toolbar a full-width row of the grid.
     */
    override fun getSpanSize(): Int = spanCount

    companion object {
        /**
         * Must differ from the view types of the other rows in the same adapter.
         */
        const val TYPE = 3
    }
}

/**
 * A row of the toolbar page for a saved item, at [order]; [defaults] gives the group it is listed
 * under and its own icon (the add and settings buttons). A tap opens the item.
 */
class ItemRow(
    owner: AppComponent,
    order: Long,
    @JvmField val item: SavedItem,
    @JvmField val defaults: ItemDefaults? = null,
) : ListItem(owner, DesktopAdapter.TYPE_EXTRA, order), GroupedRow {
    /**
     * The defaults are also the row's group, so a row without defaults has no group.
     */
    override val rowGroup: ItemGroup? get() = defaults

    override fun onItemClick(viewHolder: AdapterBase.ViewHolder, view: View) {
        // Throws if the row has no context when it is tapped.
        item.open(context!!, view)
    }
}

/** The wall clock (TimeSource), as the toolbar page reads its creation time. */
typealias SystemTime = TimeSource
