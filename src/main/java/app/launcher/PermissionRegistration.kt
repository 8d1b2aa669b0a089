package app.launcher

import kotlin.Unit

/** Ends a permission request's registration: its listener is taken off once the request is cancelled. */
class PermissionRegistration(
    private val checker: PermissionChecker,
    private val listener: PermissionListener,
) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // Runs for every cause, null or not; the cause itself is never looked at.
        checker.settings.listeners.remove(listener)
    }
}
