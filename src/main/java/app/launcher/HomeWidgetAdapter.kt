package app.launcher

import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.recyclerview.widget.RecyclerView

/**
 * The widgets at the top of the home list: the model's stored widgets, each hosted in a
 * WidgetViewHolder; a long press on one opens its options. The widget on screen, or the one whose
 * options are open, is the home page's selected item (HomeItems.category). It follows the model's changes while it
 * is on a list.
 */
class HomeWidgetAdapter(private val app: AppComponent) : RecyclerView.Adapter<WidgetViewHolder>(), ModelListener {
    /**
     * Replaced as a whole on each reload and never changed in place; getItemCount and
     * onBindViewHolder read the same list.
     */
    private var widgets: List<ResizableWidgetItem> = emptyList()

    override fun getItemCount() = widgets.size

    override fun getItemViewType(position: Int) = VIEW_TYPE_WIDGET

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): WidgetViewHolder {
        val frame = FrameLayout(parent.context)
        frame.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        val holder = WidgetViewHolder(app, frame)
        // Reads holder.widgetItem at press time, so a recycled holder opens the widget it shows
        // now. With no widget the press does nothing but is still consumed.
        frame.setOnLongClickListener {
            holder.widgetItem?.let { app.item.category.select(it); app.dialogManager.showDetails(it) }
            true
        }
        return holder
    }

    override fun onBindViewHolder(holder: WidgetViewHolder, position: Int) {
        // Binding selects the widget, so the row bound last becomes the selected item.
        app.item.category.select(widgets[position])
        ItemViewHolderBinder(app, widgets[position], widgets[position], position, 0).bind(holder)
    }

    override fun onItemsChanged(added: List<LauncherItem>, updated: List<LauncherItem>, removed: List<LauncherItem>) {
        // Only a change that touches a ResizableWidgetItem reloads; any such change reloads the
        // whole list and redraws every row.
        if ((added + updated + removed).any { it is ResizableWidgetItem }) {
            widgets = app.model.getWidgets()
            notifyDataSetChanged()
        }
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        // Registers before reading the widgets, so a change made after this read still reaches
        // onItemsChanged.
        app.model.listeners.add(this)
        widgets = app.model.getWidgets()
        notifyDataSetChanged()
    }

    override fun onDetachedFromRecyclerView(recyclerView: RecyclerView) {
        // The list is kept while detached; the next attach reloads it from the model.
        app.model.listeners.remove(this)
    }

    companion object {
        /** The view type that ItemViewHolderBinder's widget rows have. */
        const val VIEW_TYPE_WIDGET = 20
    }
}
