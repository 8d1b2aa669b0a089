package app.launcher

/** Something that stands for a launcher item: the item itself, or a row that shows one. */
interface LauncherEntry {
    /**
     * For a row, this is the item it shows; for an item, the item itself.
     */
    val item: LauncherItem
}
