package app.launcher

import android.app.Activity
import androidx.lifecycle.MutableLiveData
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicBoolean
import kotlin.Unit

/**
 * Hands an action to the activity that shows now: the open activity observes [action] and runs a
 * pending one once with a reference to itself (a permission request needs an Activity).
 */
class EventChannel {
    @JvmField
    val pending = AtomicBoolean(false)

    val action = MutableLiveData<(WeakReference<Activity>) -> Unit>()

    /**
     * postValue works from any thread; observers see the block later on the main thread.
     */
    fun set(block: (WeakReference<Activity>) -> Unit) = action.postValue(block)

    /** Runs the pending action with [activity]; called by the activity's observer of [action]. */
    fun run(activity: Activity) {
        // Nothing posted yet: there is nothing to run.
        val block = action.value ?: return
        // Runs at most once per arming: only the caller that flips pending from true to false runs
        // the block.
        if (pending.compareAndSet(true, false)) block(WeakReference(activity))
    }
}
