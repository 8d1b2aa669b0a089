package core

import app.launcher.HomeButtonHandler
import kotlinx.coroutines.CoroutineScope

/** After a long absence: closes the dialog left open over the home screen. */
class ReturnHomeJob(private val handler: HomeButtonHandler, continuation: Any?) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Closes whichever dialog the app's dialog manager has open, passing false through.
        handler.app.dialogs.dismissCurrent(false)
    }
}
