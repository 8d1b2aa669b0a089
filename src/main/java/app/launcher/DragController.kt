package app.launcher

/**
 * The app list as the fast-scroll track drives it (FastScrollController): a jump to a section
 * shows the whole list first, since the sections index every app, and marks the section in the
 * section index where the layout shows one.
 */
class DragController(@JvmField val itemList: LauncherKeyRouter) {
    /** A jump to a section clears the search filter. */
    @JvmField
    val collapseOnScroll = true

    /**
     * Null where the layout has no section index; then a jump marks nothing.
     */
    @JvmField
    var sectionIndexView: SectionIndexView? = null

    /** Shows every app. */
    fun expandAll() = itemList.setFilter(itemList.defaultFilter)

    /** The list page waiting for its rows to be shown again (SwipeableListItem.scheduleUpdate). */
    @JvmField
    var pendingItem: SwipeableListItem? = null

    /** Whether the desktop page's update is scheduled. */
    @JvmField
    var scheduled = false

    /** How long the desktop page's update waits, in ms. */
    @JvmField
    val delay = 0L

    /** Shows the router's rows again. */
    @JvmField
    val ticker = Ticker { itemList.refreshRows() }

    /** Drops the page that waited for an update; the caller decides again. */
    fun flush() {
        // Only drops the reference; the scheduled flag is left as it is.
        pendingItem = null
    }

    /**
     * A fun interface, so the ticker can be a lambda; the tick's value is not used.
     */
    fun interface Ticker {
        fun onTick(value: Any?)
    }
}
