package app.launcher

/** Told when the events that are current have changed. */
fun interface ChangeCallback {
    fun onChanged()

    /** Told of the changes to the items saved on the home screen (ItemStore.listeners). */
    interface Listener {
        fun onPackagesChanged(added: List<SavedItem>, changed: List<SavedItem>, removed: List<SavedItem>)

        fun onItemsChanged(
            event: ChangeEvent,
            added: List<SavedItem>,
            updated: List<SavedItem>,
            moved: Collection<SavedItem>,
            removed: Collection<SavedItem>,
            silent: Boolean,
        )

        fun onItemReplaced(event: ChangeEvent, oldItem: SavedItem?, newItem: SavedItem?)
    }
}
