package app.launcher

/**
 * The active notifications that NotificationListener keeps, grouped by app (package and user),
 * each group in NotificationItem's order. The registered listeners are told of each group that
 * changes.
 */
class NotificationStore {

    interface Listener {
        fun onGroupChanged(group: Group)
    }

    /** One app's notifications, with its group summary (the first item in order). */
    class Group(val appInfo: AppInfo) {
        val items: MutableList<NotificationItem> = ArrayList()
        var summary: NotificationItem? = null

        fun updateSummary() {
            // Sorting first makes the summary the item that NotificationItem's order puts first;
            // an empty group gets a null summary.
            items.sort()
            summary = items.firstOrNull()
        }
    }

    /**
     * LinkedHashMap keeps groups in the order their apps first posted.
     */
    val groups: MutableMap<AppInfo, Group> = LinkedHashMap()
    private val listeners: MutableList<Listener> = ArrayList()

    fun groupFor(appInfo: AppInfo): Group? = groups[appInfo]

    /** Adds the item, or replaces the one with its key. */
    fun add(item: NotificationItem) {
        val group = groups.getOrPut(item.appInfo) { Group(item.appInfo) }
        // indexOf uses equals, so an item equal to a held one replaces it at the same place.
        val index = group.items.indexOf(item)
        if (index >= 0) group.items[index] = item else group.items.add(item)
        group.updateSummary()
        listeners.forEach { it.onGroupChanged(group) }
    }

    /** Takes the item out of its app's group (the group goes when empty); notify tells the listeners. */
    fun remove(item: NotificationItem, notify: Boolean) {
        val group = groups[item.appInfo] ?: return
        // An item that is not in its group changes nothing and notifies nobody.
        if (!group.items.remove(item)) return
        // An emptied group leaves the map, but with notify set the listeners still get it, with no
        // items.
        if (group.items.isEmpty()) groups.remove(item.appInfo) else group.updateSummary()
        if (notify) listeners.forEach { it.onGroupChanged(group) }
    }

    /** Tells the registered listeners that the group changed (an item was taken out of it in place). */
    fun changed(group: Group) = listeners.forEach { it.onGroupChanged(group) }

    fun all(): List<NotificationItem> = groups.values.flatMap { it.items }

    fun clear() {
        // Listeners are not told of a clear.
        groups.clear()
    }

    fun register(listener: Listener) {
        // A second registration is ignored, so each listener is told once per change.
        if (!listeners.contains(listener)) listeners.add(listener)
    }

    fun unregister(listener: Listener) {
        listeners.remove(listener)
    }
}
