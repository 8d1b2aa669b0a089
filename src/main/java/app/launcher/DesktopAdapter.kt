package app.launcher

import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R

/**
 * Shows the rows of the desktop page that the list router shows (LauncherKeyRouter.rows): the
 * clock, the widget, the media player, the provided items and the tips, each as its row binds it.
 */
class DesktopAdapter(private val router: LauncherKeyRouter) : RecyclerView.Adapter<AdapterBase.ViewHolder>(), TileClickListener, TileHost {

    /**
     * Only TYPE_MEDIA and TYPE_AT_GLANCE get their own holders. Every other type is shown as a
     * plain text row.
     */
    companion object {
        const val TYPE_AT_GLANCE = 1
        const val TYPE_WIDGET = 4
        const val TYPE_MEDIA = 6
        const val TYPE_SUGGESTION = 7
        const val TYPE_EXTRA = 9
        const val TYPE_BASIC = 10
        const val TYPE_MOST_USED = 12
    }

    /** The row changes, as the desktop page reports them. */
    val observers = Observers()
    val adapter: DesktopAdapter get() = this
    /**
     * Reads router.rows on every access and keeps no copy. Every change to those rows needs a
     * matching notify call before the list lays out again.
     */
    val items: List<ListItem> get() = router.rows

    init {
        // The router reaches the adapter through this field. A second adapter made on the same
        // router replaces this one.
        router.rowAdapter = this
    }

    /** The page on top of the router. */
    fun currentScreen(): SwipeableListItem? = router.list.lastOrNull()

    fun rebindItem(position: Int) = notifyItemChanged(position)

    fun refresh() = notifyDataSetChanged()

    fun notifyChanged(position: Int) = notifyItemChanged(position)

    fun notifyChangedWithPayload(position: Int, payload: Any?) = notifyItemChanged(position, payload)

    fun notifyRangeChanged(start: Int, count: Int) = notifyItemRangeChanged(start, count)

    inner class Observers {
        fun notifyRangeInserted(start: Int, count: Int) = notifyItemRangeInserted(start, count)
        fun notifyRangeRemoved(start: Int, count: Int) = notifyItemRangeRemoved(start, count)
        fun notifyRangeChanged(start: Int, count: Int, payload: Any?) = notifyItemRangeChanged(start, count, payload)
        fun notifyMoved(from: Int, to: Int) = notifyItemMoved(from, to)
    }

    /** A row shown as its text; a tap goes to the row. */
    class RowHolder(val text: TextView) : AdapterBase.ViewHolder(text)

    override fun getItemCount(): Int = items.size

    override fun getItemViewType(position: Int): Int = items[position].getViewType()

    /**
     * Any view type not matched here gets a padded, full-width TextView (RowHolder).
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AdapterBase.ViewHolder {
        if (viewType == TYPE_MEDIA) return MediaTileViewHolder(this, parent)
        if (viewType == TYPE_AT_GLANCE) return GlanceTileHolder(this, parent)
        val view = TextView(parent.context)
        val padding = parent.resources.getDimensionPixelSize(R.dimen.mediumMargin)
        view.setPadding(padding, padding, padding, padding)
        view.gravity = Gravity.CENTER_VERTICAL
        view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        return RowHolder(view)
    }

    override fun onBindViewHolder(holder: AdapterBase.ViewHolder, position: Int) {
        val item = items[position]
        // RowHolder is labelled and wired here. Every other holder is bound by its row.
        if (holder is RowHolder) {
            holder.text.text = label(holder.text, item)
            // The listener keeps the item bound now, not its position. The next bind replaces it.
            holder.text.setOnClickListener { v: View -> item.onItemClick(holder, v) }
        } else {
            item.bindViewHolder(holder)
        }
    }

    /** A tap or long press on a tile's view goes to its row. */
    override fun bindClick(holder: HomeTileViewHolder, view: View) {
        registerClickTarget(holder, view)
        registerLongClickTarget(holder, view)
    }

    override fun registerClickTarget(holder: AdapterBase.ViewHolder, view: View) {
        view.setOnClickListener { v ->
            val position = holder.bindingAdapterPosition
            // bindingAdapterPosition is -1 while the holder has no position, such as while its row
            // is being removed. Such taps are dropped.
            if (position >= 0) items[position].onItemClick(holder, v)
        }
    }

    override fun registerLongClickTarget(holder: AdapterBase.ViewHolder, view: View) {
        view.setOnLongClickListener { v ->
            val position = holder.bindingAdapterPosition
            // With no position this returns false, so the long press is not consumed.
            position >= 0 && items[position].onItemLongClick(holder, v)
        }
    }

    /**
     * null leaves the row without text.
     */
    private fun label(view: TextView, item: ListItem): CharSequence? = when (item) {
        is ProvidedItem -> if (item.labelHidden) null else {
            val pm = view.context.packageManager
            // If the package cannot be looked up, the row shows the package name.
            try {
                pm.getApplicationInfo(item.savedItem.appKey.packageName, 0).loadLabel(pm)
            } catch (e: Exception) {
                item.savedItem.appKey.packageName
            }
        }
        is AtGlanceItem -> if (item.showClock) item.context!!.clock().formattedTime else null
        is PermissionRationaleDialog -> item.message ?: if (item.messageRes != 0) view.context.getText(item.messageRes) else null
        else -> null
    }
}
