package app.launcher

/** The list pages registered with the home list (SwipeableListItem.register), in registration order. */
class EventDispatcher {
    /**
     * A linked set: a page registered twice is kept once, at its first place.
     */
    val subscribers = LinkedHashSet<SwipeableListItem>()

    fun subscribe(item: SwipeableListItem) {
        subscribers.add(item)
    }
}
