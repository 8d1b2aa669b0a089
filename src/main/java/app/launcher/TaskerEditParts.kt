package app.launcher

import android.os.Bundle
import java.util.concurrent.atomic.AtomicBoolean

/** The Tasker profile that a plugin edit chooses apps for: its uuid ([container]), whether it enables them, and the key of its section ([host]). */
class ShortcutTarget(@JvmField val container: String, @JvmField val enabled: Boolean, @JvmField val host: Int)

/** A plugin edit's answer to Tasker: the blurb ([description]) and the setting's bundle ([extras]); both null: no setting. */
class ShortcutLaunch(@JvmField val description: String?, @JvmField val extras: Bundle?)

/** Where the plugin edit's selection page answers: the running edit takes the answer ([flags]: an answer was given). */
class RequestDispatcher {
    @JvmField
    val flags = AtomicBoolean()

    /** The running edit's taker of the answer; none while no edit runs. */
    var receiver: ((ShortcutLaunch) -> kotlin.Unit)? = null

    /** The edit takes its answer and ends with it. */
    fun submit(launch: ShortcutLaunch) {
        // While no edit runs, the answer is dropped.
        val edit = receiver ?: return
        // Cleared before the call, so the same edit never takes a second answer.
        receiver = null
        edit(launch)
    }
}

/** The profiles' sections that plugin edits changed in this run, each a selection source under its key. */
class ShortcutsHeader(@JvmField val host: AppComponent) {
    @JvmField
    val sections: MutableList<ActiveSessionSource> = ArrayList()

    /** A section was replaced by a new one: the old one lets go of its items. */
    fun loadIcon(old: ActiveSessionSource) {
        // Only the old section's items are cleared; the section stays in sections.
        old.sessions.clear()
    }
}
