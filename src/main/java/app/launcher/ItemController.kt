package app.launcher

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlin.coroutines.CoroutineContext

/** A list page's coroutines, on the main thread; the page cancels them when it is disposed. */
class ItemController : CoroutineScope {
    /**
     * SupervisorJob: one coroutine that fails cancels neither its siblings nor the scope.
     */
    override val coroutineContext: CoroutineContext = SupervisorJob() + Dispatchers.Main
}
