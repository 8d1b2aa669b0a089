package app.launcher

import android.view.View

/**
 * A list row that stands for one launcher item (WidgetLaunchItem). Rows of this kind show their
 * item's badge unless they hide it.
 */
open class LauncherItemWindow(
    @JvmField val app: AppComponent,
    viewType: Int,
    @JvmField val item: LauncherItem,
    override val category: ItemDefaults? = null,
) : ItemWindow(app, viewType) {
    /** The item's label, the row's title. */
    @JvmField
    val title: String = item.label

    /** The same row, given the item before the view type (WidgetAmountItem). */
    constructor(app: AppComponent, item: LauncherItem, viewType: Int) : this(app, viewType, item)

    /** The row's tap. */
    open fun onClick(holder: ViewHolder, view: View) {}

    /**
     * A tap on the row goes to onClick.
     */
    override fun onBind(holder: ViewHolder, view: View) = onClick(holder, view)

    override fun bind(holder: ViewHolder) {
        (holder as? LauncherItemHolder)?.badge?.visibility = View.VISIBLE
    }
}

/** The holder of a launcher item's row: its badge. */
class LauncherItemHolder(host: Any, view: View, @JvmField val badge: View) : ViewHolder(host, view, true)
