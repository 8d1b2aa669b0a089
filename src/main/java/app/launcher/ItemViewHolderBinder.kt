package app.launcher

import android.view.ViewGroup

// variant 1 sizes the row to the item's height; any other value binds the item into a widget holder.
class ItemViewHolderBinder(
    appComponent: AppComponent,
    baseItem: ItemData,
    val launcherItem: ResizableWidgetItem,
    index: Int,
    val variant: Int,
) : ItemBinder(
    appComponent,
    baseItem,
    launcherItem,
    index,
    variant == 1,
    if (variant == 1) 23 else 20,
    1
) {

    override val dataType: Int
        get() = 0

    override val data: ResizableWidgetItem
        get() = launcherItem

    override fun bind(holder: ItemViewHolder) {
        // Variant 1 resizes the row to data.scaledHeight. Any other variant casts the holder to
        // WidgetViewHolder, so that holder must be a WidgetViewHolder.
        if (variant == 1) {
            val itemView = holder.itemView
            itemView.layoutParams = (itemView.layoutParams as ViewGroup.LayoutParams).apply {
                height = data.scaledHeight
            }
        } else {
            val widgetVH = holder as WidgetViewHolder
            widgetVH.updateWidgetItem(data)
        }
    }
}
