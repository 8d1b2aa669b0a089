package app.launcher

import com.google.android.gms.tasks.OnSuccessListener

/** Logs that an activity-recognition request or removal went through. */
object ActivityResultListener : OnSuccessListener<Void?> {
    /**
     * The result of a Void task is always null; only success is logged here.
     */
    override fun onSuccess(result: Void?) = AppLog.log("activity recognition updated")
}
