package app.launcher

import java.util.concurrent.atomic.AtomicReference
import kotlinx.coroutines.CoroutineScope

/**
 * The home page's items (AppComponent.item): the one selected on it, the FAB's two actions (the
 * smart one, picked by use, and the plain one the user set), and the widgets shown as popups.
 */
class HomeItems(private val app: AppComponent) {

    /** The item selected on the home page, if any. */
    class Category {
        /**
         * Null until something is selected.
         */
        private var selected: Any? = null

        fun getSelected(): Any? = selected

        /** The selected item when it is a widget that can be resized. */
        fun getResizableWidget(): ResizableWidgetItem? = selected as? ResizableWidgetItem

        /** The home page's widget rows (HomeWidgetAdapter) select their widget when shown and when its options open. */
        fun select(item: Any?) {
            selected = item
        }
    }

    val category = Category()
    /**
     * Null until the smart action is set.
     */
    val smartOrder = AtomicReference<SavedItem?>()
    /** The app that the user chose for the FAB, as the preferences keep it (FabAppSelection). */
    val plainOrder = AtomicReference<SavedItem?>(app.prefs.getString(FAB_APP, null)?.let { key -> app.model.getItems().firstOrNull { ItemSet.keyOf(it.appKey) == key } })

    /** The FAB's tap item and its swipe-up item (DesktopScreen). */
    val fabItem: AtomicReference<SavedItem?> get() = plainOrder
    /**
     * Returns the same references, not copies, so a change through either name shows in both.
     */
    val swipeUpItem: AtomicReference<SavedItem?> get() = smartOrder

    /** The desktop page's entries by group, in the desktop's provider order (DesktopScreen). */
    val suggestions: MutableList<SavedItem> = ArrayList()
    val extra: MutableList<SavedItem> = ArrayList()
    val basic: MutableList<SavedItem> = ArrayList()
    val mostUsed = MostUsed()
    val widget = Widget()

    /** Told of grid changes and refresh requests (GridConfig.save). */
    val listeners: MutableList<GridChangeNotifier.Listener> = ArrayList()

    class MostUsed {
        val items: MutableList<SavedItem> = ArrayList()
    }

    /**
     * The most used apps: the model's launched apps, the ten with the most uses (as many as the
     * selection lists suggest); the desktop is told (type 4) with the ones that were there.
     */
    fun updateMostUsed() {
        // A copy of the old items, kept because loadMostUsed clears the list in place.
        val before = mostUsed.items.toList()
        loadMostUsed()
        // Listeners are told from a copy; only the old items are passed, the other lists are
        // empty.
        for (listener in app.itemStore.listeners.toList()) listener.onItemsChanged(ChangeEvent(0, 4), emptyList(), before, emptyList(), emptyList(), false)
    }

    private fun loadMostUsed() {
        // Refilled in place, so anyone holding the list sees the new items.
        mostUsed.items.clear()
        // Apps never used (count 0) are left out; with 12 used apps only the top 10 stay.
        mostUsed.items += app.model.getItems().filter { it.useCount > 0 }.sortedByDescending { it.useCount }.take(10)
    }

    init {
        // Filled on creation; updateMostUsed refills it later.
        loadMostUsed()
    }

    /** The home page's widget, if one is set. */
    class Widget {
        private var entry: WidgetEntry? = null

        fun get(): WidgetEntry? = entry

        /**
         * Same value as get.
         */
        fun entry(): WidgetEntry? = entry

        fun set(value: WidgetEntry?) {
            entry = value
        }
    }
    /**
     * The component itself is the coroutine scope.
     */
    val scope: CoroutineScope get() = app

    suspend fun removePopupWidgets() {
        app.widgetManager.removePopupWidgets()
    }

    companion object {
        /** The preference that names the FAB's app. */
        const val FAB_APP = "dralalio.launcher.key.FAB_APP"
    }
}
