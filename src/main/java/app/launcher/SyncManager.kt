package app.launcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import java.util.concurrent.atomic.AtomicBoolean

/** Sends the analytics consent to the backend, so that it processes (or stops processing) this install's data. */
class SyncManager(app: AppComponent) {
    @JvmField
    val syncJob = SyncJob(app)
}

enum class SyncReason { CONSENT_CHANGED }

class SyncJob(private val app: AppComponent) {
    /** Set by whoever wants a sync; a trigger runs one only while it is set, and clears it. */
    @JvmField
    val requested = AtomicBoolean(false)

    fun trigger(reason: SyncReason) {
        // Runs on the IO dispatcher because the request blocks while it is sent.
        app.launch(Dispatchers.IO) {
            // getAndSet clears and tests in one step, so of triggers racing on one request only
            // one sends.
            if (!requested.getAndSet(false)) return@launch
            val usage = app.usageAnalytics
            // The body is {"analytics_id": …, "reason": "CONSENT_CHANGED", "usage_analytics":
            // bool, "activity_analytics": bool}.
            val body = JSONObject().put("analytics_id", usage.analyticsId()).put("reason", reason.name)
                .put("usage_analytics", usage.isAnalyticsEnabled())
                .put("activity_analytics", app.activityAnalyticsManager.isAnalyticsEnabled())
            try {
                app.authManager.execute(
                    Request.Builder().url(app.authManager.baseUrl + "sync")
                        .post(body.toString().toRequestBody("application/json".toMediaType())).build()
                )
            } catch (e: Exception) {
                // Not sent: the next request sends the consent again.
                requested.set(true)
                AppLog.warn("analytics sync failed: $e")
            }
        }
    }
}
