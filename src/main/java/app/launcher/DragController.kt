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

    @JvmField
    var sectionIndexView: SectionIndexView? = null

    /** Shows every app. */
    fun expandAll() = itemList.setFilter(itemList.defaultFilter)
}
