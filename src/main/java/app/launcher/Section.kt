package app.launcher

/**
 * A section of the app list, as the fast-scroll track shows it. Built with a component, it is a
 * selection page's rows: each group's header goes above the group's first row.
 */
class Section() {
    /** A section on the track: its key and the list position it starts at (-1: no row). */
    class SectionHit(@JvmField val key: SectionKey, @JvmField val position: Int)

    /** A list page's section entry. */
    interface Listener

    /** A group's entry at a list position (-1: outside the rows). */
    class Entry(@JvmField val group: ItemGroup, @JvmField val position: Int) : Listener

    /** The section entries of the page. */
    val listeners: MutableList<Listener> = ArrayList()

    private var component: AppComponent? = null
    val items: MutableList<ListItem> = ArrayList()
    private val headerPositions = ArrayList<Int>()
    private var lastGroup: ItemGroup? = null

    constructor(component: AppComponent, capacity: Int) : this() {
        this.component = component
        (items as ArrayList).ensureCapacity(capacity)
    }

    fun add(item: ListItem) {
        val group = (item as? GroupedRow)?.rowGroup
        // A header goes in when the title differs from the previous row's; an ungrouped row clears
        // lastGroup, so the same group after it gets a new header.
        if (group != null && group.title != lastGroup?.title) {
            // The header's own index, taken before it is added.
            headerPositions.add(items.size)
            // Needs the component constructor: with the no-argument one, component is null and a
            // grouped row throws here.
            items.add(GroupHeaderRow(component!!, group))
        }
        lastGroup = group
        items.add(item)
    }

    /** Adds a row of [item] under [header] whose taps go to the page as changes of [state]. */
    fun addItemRow(item: LauncherItem, viewType: Int, header: ItemGroup, state: SelectionState, selectionState: Boolean) {
        add(StateItemRow(component!!, item, viewType, header, state, selectionState))
    }

    /** The positions of the groups' headers. */
    fun sectionPositions(): List<Int> = headerPositions
}
