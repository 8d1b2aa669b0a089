package app.launcher

import kotlin.Unit

/**
 * A list of the user's chosen launcher items, such as the apps whose notifications go into the
 * notification summary (ListenerHub.sessionSource). A selection page edits it; [kind] 0 is a
 * source that the page follows by its [id].
 */
open class ActiveSessionSource(val kind: Int = 1, val id: Int = 0) : Iterable<LauncherItem> {
    /** The id, as the sections that hold sources tell of their change. */
    @JvmField
    val sessionId: Int = id

    /** The chosen items; each one's container is its app. */
    val sessions: MutableList<LauncherItem> = ArrayList()

    /** The source's id and kind packed as an item key packs them (ItemKey2.toInt). */
    @JvmField val key: Int = ItemKey2(id, kind).toInt()

    override fun iterator(): Iterator<LauncherItem> = sessions.iterator()

    fun hasActiveSession(): Boolean = sessions.isNotEmpty()

    val items: List<LauncherItem> get() = sessions

    /** The chosen items, as a selection page starts from them. */
    val selectedItems: List<LauncherItem> get() = sessions

    fun onShortcutRemoved(item: LauncherItem) {
        // Removes the first equal item only; an item that is not there changes nothing.
        sessions.remove(item)
    }

    /** A chosen shortcut changed: the new one takes its place. */
    fun onShortcutUpdated(item: LauncherItem) {
        // indexOf goes by equals, so an equal item replaces the old one; an item not chosen is
        // ignored, not added.
        val index = sessions.indexOf(item)
        if (index >= 0) sessions[index] = item
    }

    /** A selection page's choice: the items in their order. */
    open fun updateSelection(items: List<LauncherItem>, smart: Boolean) {
        // Copied first, since items may be sessions itself (a page starting from selectedItems),
        // and clear would empty it before addAll.
        val chosen = ArrayList(items)
        sessions.clear()
        sessions.addAll(chosen)
    }
}

/** A source of one item at most: [onChosen] gets the choice (null: none). */
open class SingleSource(private val onChosen: (LauncherItem?) -> Unit) : ActiveSessionSource() {
    override fun updateSelection(items: List<LauncherItem>, smart: Boolean) {
        // Keeps only the first item; an empty list clears the source and passes null to onChosen.
        super.updateSelection(items.take(1), smart)
        onChosen(items.firstOrNull())
    }
}
