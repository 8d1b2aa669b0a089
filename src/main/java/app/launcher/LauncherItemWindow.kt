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

    override fun bind(holder: ViewHolder) {
        (holder as? LauncherItemHolder)?.badge?.visibility = View.VISIBLE
    }
}

/** The holder of a launcher item's row: its badge. */
class LauncherItemHolder(host: Any, view: View, @JvmField val badge: View) : ViewHolder(host, view, true)
