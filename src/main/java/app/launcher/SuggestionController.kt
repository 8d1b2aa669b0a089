package app.launcher

/**
 * A desktop group whose rows its source suggests (the extra group, MediaSuggestionController): the
 * items are what the source suggests now, each made into a row by the source.
 */
abstract class SuggestionController(@JvmField val component: AppComponent, screen: DesktopScreen) :
    ItemProvider(component, screen, DesktopAdapter.TYPE_EXTRA) {

    /**
     * What the source suggests now, in the order of the rows.
     */
    abstract fun getSuggestions(): List<SavedItem>

    /** The row of a suggested item, or null when the item is not suggested now. */
    abstract fun createSuggestionItem(item: SavedItem): SuggestionItem?

    override fun savedItems(): MutableList<SavedItem> = getSuggestions().toMutableList()

    /**
     * A saved item that is no longer suggested gives null, so it gets no row.
     */
    override fun provide(savedItem: SavedItem): Provided? = createSuggestionItem(savedItem)
}

/** Told when the saved items that suggestions are made from change (ItemStore.addListener). */
interface SuggestionSource {
    fun onSuggestionsUpdated(type: ItemStore.ConfigChange)
}

typealias SuggestionItem = Provided

/** A suggested media app's desktop row: of [type], at [index] in the suggestions, with its badge [icon]. */
class MediaSuggestionItem(
    component: AppComponent,
    type: Int,
    index: Int,
    @JvmField val icon: Int,
    item: SavedItem,
) : Provided(item, type, index.toLong())
