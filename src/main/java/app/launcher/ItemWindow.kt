package app.launcher

import android.view.View

/**
 * A list row shown in a home list holder (ViewHolder): [bind] shows it, [onBind] is its tap, and
 * the row reads what it needs from the container.
 */
abstract class ItemWindow @JvmOverloads constructor(
    app: AppComponent,
    viewType: Int,
    id: Long = 0,
) : ListItem(app, viewType, id), KoinComponent {
    open val category: ItemDefaults? get() = null

    open fun bind(holder: ViewHolder) {}

    open fun onBind(holder: ViewHolder, view: View) {}

    override fun bindViewHolder(viewHolder: AdapterBase.ViewHolder) {
        // Holders of any other kind are neither bound nor tapped here.
        if (viewHolder is ViewHolder) bind(viewHolder)
    }

    override fun onItemClick(viewHolder: AdapterBase.ViewHolder, view: View) {
        if (viewHolder is ViewHolder) onBind(viewHolder, view)
    }

    override fun getKoin(): KoinContext = KoinComponent.Companion.requireKoin(this)
}
