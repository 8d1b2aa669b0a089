package app.launcher

import kotlin.Unit
import android.app.Activity
import java.lang.ref.WeakReference

/**
 * The owner of a view whose press (ACTION_DOWN, TouchListener's second kind) is handed to the
 * activity that shows; [onPress] runs there. Nothing in the app makes one yet.
 */
abstract class TaskHost(@JvmField val themeLazy: Lazy<StateHolder>) {
    abstract fun onPress(activity: Activity)
}

/** A press on a [TaskHost]'s view, run with the showing activity. */
class PressAction(private val host: TaskHost) : (WeakReference<Activity>) -> Unit {
    override fun invoke(activity: WeakReference<Activity>) {
        // If the activity was already collected, the press is dropped, so onPress always gets a
        // non-null activity.
        activity.get()?.let(host::onPress)
    }
}
