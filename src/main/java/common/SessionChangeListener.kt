package common

import app.launcher.ActiveSessionSource
import app.launcher.LauncherItem
import app.launcher.ModelListener

/** Told of changes to the launcher's items (ModelListener) and to the item lists of ListenerHub. */
interface SessionChangeListener : ModelListener {
    /**
     * The source is nullable, so a handler must cope with a change that names no source.
     */
    fun onSessionsChanged(
        source: ActiveSessionSource?,
        added: List<LauncherItem>,
        removed: List<LauncherItem>,
        addedAll: Collection<LauncherItem>,
        removedAll: Collection<LauncherItem>,
        force: Boolean
    )
}
