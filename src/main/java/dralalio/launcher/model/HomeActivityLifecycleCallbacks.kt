package dralalio.launcher.model

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import app.launcher.LauncherLifecycle

/** Observes the home activity and hands its resume and pause on to the registered parts. */
class HomeActivityLifecycleCallbacks : LifecycleEventObserver {
    @JvmField
    val callbacks = ArrayList<LauncherLifecycle>()

    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (event) {
            // Iterates over a copy, so a callback may add or remove callbacks while the list is
            // being walked.
            Lifecycle.Event.ON_RESUME -> ArrayList(callbacks).forEach { it.onResume() }
            // A pause is handed on as onDetach.
            Lifecycle.Event.ON_PAUSE -> ArrayList(callbacks).forEach { it.onDetach() }
            else -> {}
        }
    }
}
