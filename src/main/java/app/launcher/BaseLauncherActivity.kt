package app.launcher

import kotlinx.coroutines.Job

/**
 * The base of the app's activities: dialogs, results and the boot gate (PreferenceContext) over
 * the system bars and the content root (core.BaseActivity).
 */
abstract class BaseLauncherActivity : PreferenceContext() {
    /** The central component. */
    val appSettings: LauncherComponent get() = launcherApp
    /**
     * Another name for the same component as appSettings; both return launcherApp.
     */
    val launcherComponent: LauncherComponent get() = launcherApp

    /** A task that clears itself a while after it starts (clearAfterDelay). */
    var pendingTask: Job? = null
    /**
     * A plain flag with no effect in this class.
     */
    var hasPendingUpdate = false

    open fun refreshState() {}
}
