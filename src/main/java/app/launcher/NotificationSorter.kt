package app.launcher

/** Orders notifications as a list shows them: group summaries first, then by sort key, then by rank. */
object NotificationSorter {
    fun sort(items: MutableList<NotificationItem>) {
        // The list is sorted in place by a stable sort, so items that compare equal keep their
        // order.
        items.sortWith { a, b -> a.compareForSort(b) }
    }
}
