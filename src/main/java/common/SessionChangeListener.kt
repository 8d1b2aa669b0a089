package common

import app.launcher.ActiveSessionSource
import app.launcher.LauncherItem

/** Told of changes to the launcher's items and to the item lists of ListenerHub. */
interface SessionChangeListener {
    fun onItemsChanged(added: List<LauncherItem>, removed: List<LauncherItem>, updated: List<LauncherItem>)

    fun onSessionsChanged(
        source: ActiveSessionSource?,
        added: List<LauncherItem>,
        removed: List<LauncherItem>,
        addedAll: Collection<LauncherItem>,
        removedAll: Collection<LauncherItem>,
        force: Boolean
    )
}
