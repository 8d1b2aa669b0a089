package app.launcher

import android.content.Intent
import kotlinx.coroutines.coroutineScope

/**
 * The legacy INSTALL_SHORTCUT broadcast (its shortcut intent and name) is installed as a stored
 * shortcut; a non-null shortcut entry returned for it is saved as pinned.
 */
suspend fun ShortcutsController.handleWidgetIntent(intent: Intent) {
    coroutineScope {
        val pr = host.model.edit(
            LegacyShortcutInstall(intent, false, this@handleWidgetIntent)
        ) as ShortcutEntry?
        if (pr != null) {
            setPinned(pr, true)
        }
    }
}
