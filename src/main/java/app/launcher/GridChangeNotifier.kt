package app.launcher

/** Tells the home page's listeners (HomeItems.listeners) of grid changes. */
object GridChangeNotifier {
    interface Listener {
        fun onGridChanged(config: GridConfig)

        fun onRefreshRequested()

        fun onFocusChanged(target: SearchTarget, focused: Boolean)
    }

    fun notifyGridChanged(items: HomeItems, config: GridConfig) {
        // Iterates a copy, so a listener may add or remove listeners while being told.
        for (listener in items.listeners.toList()) listener.onGridChanged(config)
    }
}
