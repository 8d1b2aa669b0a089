package app.launcher

/**
 * A list of the user's chosen launcher items, such as the apps whose notifications go into the
 * notification summary (ListenerHub.sessionSource).
 */
class ActiveSessionSource {
    /** The chosen items; each one's container is its app. */
    val sessions: MutableList<LauncherItem> = ArrayList()

    fun hasActiveSession(): Boolean = sessions.isNotEmpty()

    val items: List<LauncherItem> get() = sessions

    fun onShortcutRemoved(item: LauncherItem) {
        sessions.remove(item)
    }

    /** A chosen shortcut changed: the new one takes its place. */
    fun onShortcutUpdated(item: LauncherItem) {
        val index = sessions.indexOf(item)
        if (index >= 0) sessions[index] = item
    }
}
