package app.launcher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlin.coroutines.Continuation

/**
 * Runs after the set-default-launcher card asked for the home role: it waits, up to a minute, for
 * the user to give this app the role, then asks for the card again, which removes it.
 */
class SetDefaultLauncherBlock(
    val presenter: LauncherUpdatePresenter,
    val scope: CoroutineScope,
    val dialog: PermissionRationaleDialog,
    completion: Continuation<*>?,
) : (CoroutineScope, Continuation<kotlin.Unit>) -> Any? {

    private val body: suspend CoroutineScope.() -> kotlin.Unit = {
        for (second in 1..60) {
            delay(1000)
            if (LauncherRoleHelper.isDefaultLauncher(presenter.context)) {
                dialog.host.refresh()
                break
            }
        }
    }

    /**
     * A suspend lambda with a receiver takes the continuation as its last argument, which is what
     * this cast relies on.
     */
    @Suppress("UNCHECKED_CAST")
    override fun invoke(receiver: CoroutineScope, continuation: Continuation<kotlin.Unit>): Any? =
        (body as (CoroutineScope, Continuation<kotlin.Unit>) -> Any?).invoke(receiver, continuation)
}
