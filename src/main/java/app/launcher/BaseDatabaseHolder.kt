/*
 * Gives subclasses a LauncherModel from get() and a lazily injected Database. At construction it
 * launches a coroutine that passes the model's pending changes to onScopeCreated through
 * runSuspend.
 */
package app.launcher

import dralalio.launcher.savesystem.Database
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.launcher.KoinComponent
import app.launcher.get
import app.launcher.inject

abstract class BaseDatabaseHolder : KoinComponent {
    abstract fun onScopeCreated(editor: LauncherModel.PendingChanges)

    val scope: LauncherModel = get()


    val database: Database by inject()


    init {
        get<CoroutineScope>().launch {
            scope.runSuspend {
                onScopeCreated(this)
            }
        }
    }
}
