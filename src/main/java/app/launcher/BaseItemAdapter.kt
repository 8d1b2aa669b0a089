package app.launcher

import kotlin.Unit
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * A list page of rows (ListItem) that a SelectionDialog shows: its header, its icon button and
 * its rows, which loadItems builds. The page reads the app lists through [dataSources].
 */
abstract class BaseItemAdapter(
    @JvmField val component: AppComponent,
    val pageKey: ItemKey,
    /** The kinds of selection sources whose changes the page follows. */
    val sourceIds: IntArray,
    val collapsed: Boolean,
) : KoinComponent {
    val context: Context = component.context
    /** The component, as the Java pages (BrowserCategory) read it. */
    @JvmField
    val source: AppComponent = component
    /**
     * Both scopes are the component itself, so the page's jobs run in the component's scope.
     */
    val lifecycleScope: CoroutineScope get() = component
    var items: MutableList<ListItem> = ArrayList()
    var sectionPositions: List<Int> = emptyList()
    var smartOrder = false
    val view = PageList()
    val dataSources = DataSources(component)
    val insets = PageInsets(context)

    val scope: CoroutineScope get() = component

    /** The item last selected through a row of an expanded state (onItemStateChanged). */
    var selected: LauncherItem? = null

    /** The page is shown. */
    open fun onAttached() {}

    /** The page is closed. */
    open fun onDetached() {}

    /** A row of [state] was tapped: the item is selected or deselected there. */
    open fun onItemStateChanged(item: LauncherItem, selected: Boolean, state: SelectionState?) {
        // Deselecting leaves selected unchanged; only a selection replaces it.
        if (selected) this.selected = item
        // Only taps from a selection state reach the callbacks; onEntryAction passes null and
        // skips them.
        if (state != null) (this as? SelectionCallbacks)?.onSelectionChanged(item, selected, state)
        // Every change reloads and rebinds all rows.
        notifyItemsChanged()
    }

    /** A selection source changed (its items, the ones added and removed, or a reset). */
    open fun onSelectionChanged(
        source: ActiveSessionSource,
        selected: List<LauncherItem>,
        deselected: List<LauncherItem>,
        added: Collection<LauncherItem>,
        removed: Collection<LauncherItem>,
        reset: Boolean
    ) = onDataChanged(source, selected, deselected, added, removed, reset)

    fun notifySectionDataSetChanged() = notifyItemsChanged()

    /** The dialog that shows the page, while it shows. */
    var dialog: SelectionDialog? = null

    abstract suspend fun loadItems()

    abstract fun getHeader(): HeaderInfo

    abstract fun getIcon(): Drawable

    /** The icon button of the header. */
    open fun onIconClick(view: View) {}

    /** The done button: the choice is taken and the page closes; a page may answer otherwise. */
    open fun onClick(view: View) {
        // The done button runs the icon action first, then closes the page.
        onIconClick(view)
        onSelectionsUpdated()
    }

    /** Back on the page: it closes. */
    open fun onBackPressed(): Boolean {
        // Reports the press as handled even when no dialog is shown.
        dialog?.close()
        return true
    }

    /** An entry of the page was acted on (on [pView]): it is selected or deselected. */
    open fun onEntryAction(item: LauncherItem, selected: Boolean, pView: View) = onItemStateChanged(item, selected, null)

    /** The context that a page's category header is made in. */
    fun getContextForCategory(): Context = context

    open fun onItemMove(fromPosition: Int, toPosition: Int): Boolean = false

    open fun onListChanged(items: List<LauncherItem>, added: List<LauncherItem>, removed: List<LauncherItem>) {}

    /** The page opens: its state starts again from its source. */
    open fun onReset() {
        smartOrder = false
    }

    /** The choice is made: the page closes. */
    open fun onSelectionsUpdated() {
        dialog?.close()
    }

    open fun onDataChanged(
        s: ActiveSessionSource,
        updatedItems: List<LauncherItem>,
        removedItems: List<LauncherItem>,
        addedItems: Collection<LauncherItem>,
        removedSelectedItems: Collection<LauncherItem>,
        canceled: Boolean
    ) {}

    /** Builds the rows again and shows them. */
    fun notifyItemsChanged() {
        // Each call launches its own load; the list and header update only after loadItems
        // returns.
        lifecycleScope.launch {
            loadItems()
            view.updateList(items, true)
            updateHeader()
        }
    }

    fun onSelectionCountChanged() = updateHeader()

    fun updateHeader() {
        dialog?.showHeader(getHeader())
    }

    override fun getKoin(): KoinContext = KoinComponent.Companion.requireKoin(this)

    /** The page's rows on screen. */
    class PageList {
        val adapter = RowAdapter()

        fun updateList(items: MutableList<ListItem>, animate: Boolean) {
            // The adapter takes the same list, not a copy, and the whole list rebinds.
            adapter.rows = items
            adapter.notifyDataSetChanged()
        }
    }

    /** Shows each row through its ListItem. */
    class RowAdapter : RecyclerView.Adapter<AdapterBase.ViewHolder>() {
        var rows: MutableList<ListItem> = ArrayList()

        override fun getItemCount() = rows.size

        override fun getItemViewType(position: Int) = rows[position].getViewType()

        override fun onCreateViewHolder(parent: android.view.ViewGroup, viewType: Int): AdapterBase.ViewHolder {
            val holder = when (viewType) {
                21 -> AmountViewHolder.create(parent)
                WidgetPreviewItem.VIEW_TYPE_WIDGET_PREVIEW -> WidgetPreviewHolder.create(parent)
                else -> RowHolder.create(parent.context)
            }
            // The position is read at click time, so a row moved since binding still gets its own
            // click. A holder with NO_POSITION drops the click.
            holder.itemView.setOnClickListener { v ->
                val position = holder.bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) rows[position].onItemClick(holder, v)
            }
            return holder
        }

        override fun onBindViewHolder(holder: AdapterBase.ViewHolder, position: Int) {
            (holder as? RowHolder)?.reset()
            rows[position].bindViewHolder(holder)
        }
    }
}

/** Told when a row's selection is changed by a tap. */
interface SelectionCallbacks {
    fun onSelectionChanged(m: LauncherItem, selected: Boolean, state: SelectionState)
}

/** A page's title, and whether its header bar is raised. */
class HeaderInfo(val title: String, val elevated: Int? = null)

/** The page's top inset: the status bar. */
class PageInsets(val context: Context) {
    fun topInset(): Int {
        // The platform's status bar height is looked up by name; 0 when no such resource exists.
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }
}

/** The lists a selection page reads: the apps (visible, or all with the hidden ones) and the folders. */
class DataSources(component: AppComponent) {
    val apps = AppSource(component)
    val folders = FolderSource(component)

    class FolderSource(private val component: AppComponent) {
        // Reads the model on every call and keeps only the folders.
        fun allItems(): List<LauncherItem> = component.model.items.filter { it.isFolder }
    }
}

/**
 * Reads the model's slots on every call, leaving out empty slots and the home component, so
 * visibleItems is always a subset of allItems.
 */
class AppSource(private val component: AppComponent) {
    /** The apps that the app list shows. */
    fun visibleItems(): List<LauncherItem> = allItems().filter { it.isVisibleInList }

    /** Every app, the hidden ones too. */
    fun allItems(): List<LauncherItem> = (component.model.slots ?: emptyArray()).filterNotNull()
        .filter { it.appInfo.component != LauncherComponents.HOME_COMPONENT }

    fun loadAll(): List<LauncherItem> = allItems()
}

/** Every installed app, for a page that lists them all. */
val AppComponent.installedApps: AppSource get() = AppSource(this)

/**
 * Dimension lookups in pixels, static for Java callers.
 */
object Dimens {
    @JvmStatic
    fun pixelSize(context: Context, id: Int): Int = context.resources.getDimensionPixelSize(id)
}
