package app.launcher

/** Told of the items that a LauncherModel transaction added, updated and removed. */
interface ModelListener {
    /**
     * All three lists are non-null types, so a kind with no change can't be passed as null.
     */
    fun onItemsChanged(added: List<LauncherItem>, updated: List<LauncherItem>, removed: List<LauncherItem>)
}
