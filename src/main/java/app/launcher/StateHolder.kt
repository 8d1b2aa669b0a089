package app.launcher

import android.app.Activity
import android.content.Intent
import android.os.Looper
import androidx.lifecycle.MutableLiveData
import kotlinx.coroutines.launch

/**
 * Hands what the activities receive (activity results, permission results) to the listeners
 * registered for them, and tells the open activities through liveData when the theme or the fonts
 * changed and they are to be rebuilt.
 */
class StateHolder {

    interface ActivityResultListener {
        /** True when the result was this listener's. */
        fun onActivityResult(activity: Activity, requestCode: Int, resultCode: Int, data: Intent?): Boolean

        /**
         * True when the permission result was this listener's.
         */
        fun onRequestPermissionsResult(activity: Activity, requestCode: Int, permission: String, isGranted: Boolean): Boolean
    }

    @JvmField val listeners = ArrayList<ActivityResultListener>()

    /** Actions for the activity that shows now (a permission request asks through it). */
    @JvmField val channel = EventChannel()

    /** Counts the changes that the open activities are told of. */
    val liveData = MutableLiveData(0)

    /** Tells the open activities, on the main thread, that they are to be rebuilt. */
    fun apply(host: AppComponent) {
        // LiveData.value may only be set on the main thread. From any other thread, the call runs
        // again through host.launch and checks again. Each call adds one: 3 becomes 4, and null
        // counts as 0.
        if (Looper.myLooper() == Looper.getMainLooper()) liveData.value = (liveData.value ?: 0) + 1
        else host.launch { apply(host) }
    }

    /**
     * Same as apply: listeners are told through the same counter.
     */
    fun notifyListeners(host: AppComponent) = apply(host)
}
