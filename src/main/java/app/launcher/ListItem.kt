package app.launcher

import android.content.Context
import android.view.View

/**
 * One row of a launcher list: its view type and its order among the rows of that type, which is
 * how the desktop page sorts its rows (DesktopItem). ItemWindow is such a row shown in a home list holder.
 */
abstract class ListItem @JvmOverloads constructor(
    @JvmField val context: AppComponent? = null,
    private val itemViewType: Int = 0,
    @JvmField val id: Long = 0,
    @JvmField var flags: Int = 0,
) : DesktopItem {
    @JvmField
    val hostContext: Context? = context?.context

    open fun getViewType(): Int = itemViewType

    override fun type(): Int = getViewType()

    override fun order(): Long = id

    open fun setHideLabel(hide: Boolean) {}

    open fun isSwipeable(): Boolean = false

    open fun getSpanSize(): Int = 0

    open fun getSpanCount(): Int = 0

    open fun bindViewHolder(viewHolder: AdapterBase.ViewHolder) {}

    open fun onItemClick(viewHolder: AdapterBase.ViewHolder, view: View) {}

    open fun onItemLongClick(viewHolder: AdapterBase.ViewHolder, view: View): Boolean = false

    /** A swipe on the row; true when the row goes. */
    open fun onSwiped(direction: Int, position: Int): Boolean = false
}
