package app.launcher

/** Told of changes to the launcher's item lists and to ListenerHub's lists (as BatchNotificationManager names them). */
interface ItemChangeListener {
    fun onListsChanged(favoriteItems: List<LauncherItem>, drawerItems: List<LauncherItem>, addedItems: List<LauncherItem>)

    /**
     * The ghosted changes are Collections, not Lists, so their order cannot be relied on.
     */
    fun onSessionChanged(
        container: ActiveSessionSource,
        normalAdded: List<LauncherItem>,
        normalRemoved: List<LauncherItem>,
        ghostedAdded: Collection<LauncherItem>,
        ghostedRemoved: Collection<LauncherItem>,
        reloadAll: Boolean
    )
}
