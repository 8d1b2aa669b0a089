package app.launcher

/**
 * One of the desktop page's item groups: it supplies its saved items (from the home page's lists,
 * HomeItems) as rows of its type, in their list order.
 */
abstract class ItemProvider(@JvmField val launcher: AppComponent, @JvmField val screen: DesktopScreen, private val type: Int) {
    abstract fun savedItems(): MutableList<SavedItem>

    /** The item at its place in this group, or null when the group doesn't hold it. */
    open fun provide(savedItem: SavedItem): Provided? {
        // indexOf compares by equals, so the first equal saved item gives the position.
        val index = savedItems().indexOf(savedItem)
        // The position in the group's list is passed on as a Long.
        return if (index < 0) null else Provided(savedItem, type, index.toLong())
    }

    fun onItemsRemoved(removed: List<SavedItem>) {
        // Removes every equal entry from the list that savedItems returns, not from a copy.
        savedItems().removeAll(removed)
    }
}

class SuggestionsProvider(launcher: AppComponent, screen: DesktopScreen) : ItemProvider(launcher, screen, DesktopAdapter.TYPE_SUGGESTION) {
    override fun savedItems() = launcher.item.suggestions

    /** Shows the suggestions again as they now are. */
    fun reload() = screen.updateItems(savedItems().toList())
}

/** The extra group: the media apps suggested while headphones are connected. */
typealias ExtraItemProvider = MediaSuggestionController

class BasicItemProvider(launcher: AppComponent, screen: DesktopScreen) : ItemProvider(launcher, screen, DesktopAdapter.TYPE_BASIC) {
    override fun savedItems() = launcher.item.basic
}

class MostUsedProvider(launcher: AppComponent, screen: DesktopScreen) : ItemProvider(launcher, screen, DesktopAdapter.TYPE_MOST_USED) {
    override fun savedItems() = launcher.item.mostUsed.items

    /** Shows the most used items again as they now are. */
    fun refresh() = screen.updateItems(savedItems().toList())
}
