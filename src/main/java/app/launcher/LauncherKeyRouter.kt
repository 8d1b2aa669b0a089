package app.launcher

import android.content.ComponentName
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import dralalio.launcher.R
import java.util.Collections
import java.util.Locale

/**
 * The home list's content: the model's items (LauncherModel.items: its apps and the shortcuts in
 * the list), shown by [adapter] with icon and label and filtered by the search text;
 * [itemTouchCallback] moves a row by dragging, and a sideways swipe dismisses a notification card.
 * Observers follow the page that the list shows (its key and whether search runs on it).
 */
class LauncherKeyRouter(private val context: Context) : LiveData<LauncherKeyRouter.Page>(Page(SearchTarget.HOME, true)), KoinComponent, ModelListener {

    override fun getKoin(): KoinContext = KoinComponent.Companion.requireKoin(this)

    /** The page the list shows; search filters it only while it is enabled. */
    class Page(@JvmField val key: SearchTarget, @JvmField val enabled: Boolean)

    /** One model item (an app, or a shortcut): a row (ViewItem) that a notification card can wrap, at its place in the list. */
    class AppEntry(@JvmField val component: ComponentName, @JvmField val label: CharSequence, @JvmField val icon: Drawable?,
                   @JvmField val item: LauncherItem) : ViewItem {
        private var index = 0
        override fun getTitle(): CharSequence = label
        override fun getDescription(): CharSequence? = null
        override fun getIndex(): Int = index
        override fun setIndex(index: Int) { this.index = index }
    }

    /** The notification card (NotificationCards) that each app's row shows instead, by package. */
    val cards: MutableMap<String, ContextualViewItem> = HashMap()

    /** Every item of the model, the hidden apps too, sorted by label. */
    var apps: List<AppEntry> = emptyList()
        private set

    /** The text the list is filtered by; empty shows every app. */
    var filter = ""
        private set

    /** The filter that shows every app. */
    val defaultFilter: String get() = ""

    /** True while every app shows, no search narrowing the list. */
    fun isExpanded(): Boolean = filter.isEmpty()

    val adapter = AppAdapter()

    /**
     * Rows are dragged up and down only. Swiping is off unless getSwipeDirs turns it on for a row.
     */
    val itemTouchCallback = object : ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP or ItemTouchHelper.DOWN, 0) {
        /** A notification card that can be dismissed is swiped sideways. */
        override fun getSwipeDirs(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int =
            if (cardAt(viewHolder.bindingAdapterPosition)?.host?.isDismissable() == true) ItemTouchHelper.START or ItemTouchHelper.END else 0

        override fun onMove(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder, target: RecyclerView.ViewHolder): Boolean {
            val from = viewHolder.bindingAdapterPosition
            val to = target.bindingAdapterPosition
            // A position is NO_POSITION (-1) while a holder is being removed or rebound, and such
            // a move is refused.
            if (from < 0 || to < 0) return false
            // A drag moves one step per call. The new order lives only in shown, and the next
            // setFilter or showResults rebuilds shown without it.
            Collections.swap(adapter.shown, from, to)
            adapter.notifyItemMoved(from, to)
            return true
        }

        override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
            cardAt(viewHolder.bindingAdapterPosition)?.host?.dismissIfDismissable(get())
        }
    }

    /**
     * Rows past shown (the extra rows) never have a card.
     */
    private fun cardAt(position: Int): ContextualViewItem? = adapter.shown.getOrNull(position)?.let { cards[it.component.packageName] }

    fun current(): Page? = value

    /** The list pages on screen (SwipeableListItem), the root page first. */
    val list: MutableList<SwipeableListItem> = ArrayList()

    /** The rows that the page on top submitted, and the adapter that shows them. */
    var rows: List<ListItem> = emptyList()
        private set
    var rowAdapter: RecyclerView.Adapter<*>? = null

    /**
     * An empty stack counts as the root as well.
     */
    fun isRootList(): Boolean = list.size <= 1

    /** The parent of a page made now: the page on top, if any. */
    fun getDefaultParent(): SwipeableListItem? = list.lastOrNull()

    /** Whether the page on top is a child page of the parent. */
    fun isChildOf(parent: SwipeableListItem): Boolean = list.size >= 2 && list[list.size - 2] == parent

    fun submit(items: List<ListItem>, animate: Boolean) {
        // The animate flag is not read; every row is rebound.
        rows = items
        refreshRows()
    }

    fun refreshItem(index: Int) {
        rowAdapter?.notifyItemChanged(index)
    }

    /** The page on top, whose rows the list shows. */
    val selected: SwipeableListItem? get() = list.lastOrNull()

    /** Shows the selected page's rows again, rebinding them from [from] on. */
    fun updateSelection(from: Int) {
        rows = selected?.items ?: return
        // The count runs from "from" to the end of the new rows.
        rowAdapter?.notifyItemRangeChanged(from, rows.size - from)
    }

    /** Closes the pages above the root page and shows the root's rows. */
    fun collapse() {
        // Pages are closed from the top down.
        while (list.size > 1) list.removeAt(list.size - 1)
        list.firstOrNull()?.let { submit(it.items, true) }
    }

    fun refreshRows() {
        rowAdapter?.notifyDataSetChanged()
    }

    /**
     * DispatchRunnable's router kind: the apps whose shortcut rows are updated next, with the
     * chosen-item sources by key (host.state.sections); the pages it tells (channel, secondary)
     * are for whoever shows them to set; nothing in the app sets them.
     */
    @JvmField val selectedApps: MutableList<AppInfo> = ArrayList()
    @JvmField val host = SectionHost()
    var channel: SwipeableListItem? = null
    var secondary: SwipeableListItem? = null

    class SectionHost {
        @JvmField val state = SectionState()
    }

    class SectionState {
        @JvmField val sections: MutableMap<Int, ActiveSessionSource> = LinkedHashMap()
    }

    /** The list follows the apps the user hides (the options sheet's hide) and the names they give them. */
    private val prefs = android.preference.PreferenceManager.getDefaultSharedPreferences(context)
    private val prefsListener = android.content.SharedPreferences.OnSharedPreferenceChangeListener { _, key ->
        if (key == ItemSet.prefKey("BLACKLIST") || key?.startsWith(ItemSet.LABEL_PREFIX) == true) refresh()
    }

    /** Reads the model's items again and shows them under the filter, or the query's results. */
    fun refresh() {
        apps = get<AppComponent>().model.items
            .filter { it.container.id != context.packageName || it is ShortcutItem }
            .map { item ->
                if (item is ShortcutItem) return@map AppEntry(ComponentName(item.container.id, item.entity.shortcutId), item.label, item.loadIcon(), item)
                // Anything that isn't a ShortcutItem is taken to be an AppShortcutItem. A name the
                // user gave the app (its label key) replaces the item's label.
                val component = (item as AppShortcutItem).appInfo.component
                // The slot's icon: one chosen for this app (the options sheet's Edit icon), else the pack's or its own.
                AppEntry(component, prefs.getString(ItemSet.labelKey(component), null) ?: item.label, item.loadIcon(), item)
            }
            .sortedBy { it.label.toString().lowercase(Locale.ROOT) }
        // While a query's results show, the query runs again over the new items.
        val search = get<AppComponent>().searchTarget.getSearch()
        // Otherwise the current filter is applied again to the new items.
        if (search is QuerySearch) QuerySearchTask(search, search.homeModel.item, search.options, search.results, search.text) else setFilter(filter)
    }

    /** Shows only the apps whose label contains the text, ignoring case; the hidden apps only to a search. */
    fun setFilter(text: String) {
        filter = text
        // Only the query is trimmed and lowercased; filter keeps the text as given. "  Ma "
        // matches both "Maps" and "Gmail".
        val query = text.trim().lowercase(Locale.ROOT)
        val hidden = prefs.getStringSet(ItemSet.prefKey("BLACKLIST"), null) ?: emptySet()
        adapter.shown = apps.filterTo(ArrayList()) {
            // An empty query hides the hidden apps. Any other query matches labels only and shows
            // hidden apps as well.
            if (query.isEmpty()) ItemSet.keyOf(it.component) !in hidden else it.label.toString().lowercase(Locale.ROOT).contains(query)
        }
        // Extra rows are cleared on every filter, so one query's extra rows don't stay under the
        // next.
        adapter.extra = emptyList()
        adapter.notifyDataSetChanged()
    }

    /** Shows a query's results in their order. */
    fun showResults(query: String, results: List<AppEntry>) {
        filter = query
        // The results are copied, so later drags don't reorder the caller's list.
        adapter.shown = ArrayList(results)
        adapter.extra = emptyList()
        adapter.notifyDataSetChanged()
    }

    /** Adds the Sesame app's rows of a query's results page below its apps (QuerySearchTask). */
    fun showShortcuts(items: List<LauncherItem>) {
        adapter.extra = items
        adapter.notifyDataSetChanged()
    }

    /** A row per app: its icon and label, a tap launches it; or the app's notification card (type 4). */
    inner class AppAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var shown: MutableList<AppEntry> = ArrayList()
        var extra: List<LauncherItem> = emptyList()

        inner class Holder(val label: TextView) : RecyclerView.ViewHolder(label)

        /**
         * The extra rows always come after the app rows.
         */
        override fun getItemCount() = shown.size + extra.size

        /**
         * Only app rows whose package has a card are type 4; extra rows always use the plain row.
         */
        override fun getItemViewType(position: Int): Int = if (position < shown.size && cards.containsKey(shown[position].component.packageName)) 4 else 0

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            if (viewType == 4) return NotificationViewHolder(LayoutInflater.from(parent.context).inflate(R.layout.home_tile_notification, parent, false))
            val view = TextView(parent.context)
            val padding = parent.resources.getDimensionPixelSize(R.dimen.mediumMargin)
            view.setPadding(padding, padding, padding, padding)
            view.gravity = Gravity.CENTER_VERTICAL
            view.compoundDrawablePadding = padding
            view.layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            return Holder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // An extra row clears the icon and long press, because its holder may have shown an
            // app before.
            if (position >= shown.size) {
                val item = extra[position - shown.size]
                holder as Holder
                holder.label.text = item.label
                holder.label.setCompoundDrawablesRelative(null, null, null, null)
                holder.label.setOnClickListener { item.launch(get(), it, null, null) }
                holder.label.setOnLongClickListener(null)
                return
            }
            val entry = shown[position]
            val card = cards[entry.component.packageName]
            if (holder is NotificationViewHolder && card != null) {
                card.bind(holder)
                holder.clickTarget.setOnClickListener { card.onBind(holder, it) }
                return
            }
            holder as Holder
            holder.label.text = entry.label
            // The shared constant state gives each row its own mutable copy, so setBounds doesn't
            // resize the icon shown elsewhere. Without a constant state, the drawable itself is
            // used.
            val icon = entry.icon?.constantState?.newDrawable()?.mutate() ?: entry.icon
            val size = get<HomeViewModel>().dpiHolder.iconSizePx
            // setCompoundDrawablesRelative draws at the drawable's bounds, so these bounds set the
            // icon's size.
            icon?.setBounds(0, 0, size, size)
            holder.label.setCompoundDrawablesRelative(icon, null, null, null)
            holder.label.setOnClickListener { entry.item.launch(get(), it, null) }
            holder.label.setOnLongClickListener { showDetails(entry); true }
        }
    }

    /** A long press opens the app's options sheet (DialogManager.showDetails). */
    private fun showDetails(entry: AppEntry) {
        get<AppComponent>().dialogManager.showDetails(itemOf(entry))
    }

    /** The model's item of a row. */
    fun itemOf(entry: AppEntry): LauncherItem = entry.item

    /** The model's items changed (apps installed or removed, shortcuts added to the list): the rows follow. */
    override fun onItemsChanged(added: List<LauncherItem>, updated: List<LauncherItem>, removed: List<LauncherItem>) = refresh()

    /**
     * This block must stay after prefs, prefsListener and adapter are declared, because Kotlin
     * runs initializers in declaration order. refresh() comes last so the rows are filled at once.
     */
    init {
        get<AppComponent>().listeners.listeners.add(this)
        prefs.registerOnSharedPreferenceChangeListener(prefsListener)
        refresh()
    }
}
