/*
 * Runs the intent through the launcher's intent executor as a widget request inside a coroutine
 * scope, pinning any shortcut entry it returns.
 */
package app.launcher

import android.content.Intent
import kotlinx.coroutines.coroutineScope

suspend fun ShortcutsController.handleWidgetIntent(intent: Intent) {
    coroutineScope {
        val entry = launcherContext.intentExecutor.execute(
            IntentHandler(intent, fromWidget = true, this@handleWidgetIntent)
        ) as ShortcutEntry?
        if (entry != null) {
            launcherContext.shortcuts.shortcutStore.savePinned(entry)
        }
    }
}
