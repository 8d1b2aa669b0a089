package app.launcher

import android.app.Activity
import android.content.Intent
import java.lang.ref.WeakReference
import kotlinx.coroutines.CompletableDeferred

/**
 * The launcher's link to the home activity: the parts told when it starts, the activity itself,
 * and the results of the activities it started for a result.
 */
class HomeConnection(private val component: AppComponent) : StateHolder.ActivityResultListener {
    val lifecycleCallbacks = Callbacks()

    /**
     * Weak, so this connection never keeps a destroyed activity alive.
     */
    private var activity = WeakReference<Activity>(null)
    /**
     * At most one waiter per request code.
     */
    private val pendingResults = HashMap<Int, CompletableDeferred<ActivityResult?>>()

    class Callbacks {
        @JvmField
        val callbacks = ArrayList<AppComponent.Callback>()
    }

    /** The result of an activity started for a result. */
    class ActivityResult(val resultCode: Int, val data: Intent?)

    /** The home activity started: it is the one to start activities from. */
    fun onStarted(home: Activity) {
        activity = WeakReference(home)
        // The activities hand their results to the registry's listeners.
        val resultListeners = component.calendarListenerRegistry.listeners
        /**
         * Checked first, so a restarted activity does not add this listener twice.
         */
        if (this !in resultListeners) resultListeners.add(this)
        /**
         * A copy, so a callback may add or remove callbacks while being told.
         */
        ArrayList(lifecycleCallbacks.callbacks).forEach { it.onHomeActivityStarted() }
    }

    /** The home activity is gone: no result will come to it. */
    fun onDestroyed(home: Activity) {
        // Clears only when the destroyed activity is the current one; a newer one stays.
        if (activity.get() === home) activity = WeakReference(null)
        // Every waiter gets null instead of waiting forever.
        pendingResults.values.forEach { it.complete(null) }
        pendingResults.clear()
    }

    /** Hands an activity result to the one waiting for its request code; false if none waits. */
    override fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean =
        pendingResults.remove(requestCode)?.complete(ActivityResult(resultCode, data)) ?: false

    /**
     * Always false: permission results are not taken here.
     */
    override fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permission: String, isGranted: Boolean) = false

    /**
     * Returns at once without suspending; the reference may hold nothing.
     */
    fun awaitActivity(): WeakReference<Activity> = activity

    /** Waits for the result of the request code; null when the home activity goes first. */
    suspend fun awaitResult(requestCode: Int): ActivityResult? {
        val result = CompletableDeferred<ActivityResult?>()
        // A second wait on the same code replaces the first, and the first gets null.
        pendingResults.put(requestCode, result)?.complete(null)
        return result.await()
    }
}

/** The lists of chosen items (sessions) and the parts told about their shortcuts. */
class SessionStore(private val host: AppComponent) {
    val listeners = ArrayList<ShortcutActionTarget>()

    /**
     * Read from the component at each access, not kept.
     */
    val activeSession: ActiveSessionSource get() = host.listeners.sessionSource

    /** The session holding the item, or an item of the same app; null if none. */
    fun findSession(item: LauncherItem): ActiveSessionSource? =
        activeSession.takeIf { session -> session.items.any { it == item || it.container == item.container } }
}
