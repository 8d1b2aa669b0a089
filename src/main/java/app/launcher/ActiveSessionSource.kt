package app.launcher

/**
 * A list of the user's chosen launcher items, such as the apps whose notifications go into the
 * notification summary (ListenerHub.sessionSource).
 */
class ActiveSessionSource {
    /** The chosen items; each one's container is its app. */
    val sessions: MutableList<LauncherItem> = ArrayList()

    fun hasActiveSession(): Boolean = sessions.isNotEmpty()
}
