package dralalio.launcher.usage

import android.content.Context
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import okhttp3.MediaType.Companion.toMediaType
import app.launcher.UsageReports
import app.launcher.ValueFactory
import dralalio.launcher.core.LauncherApplication
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Sends the weekly usage report (the last seven days' foreground time per app, with this install's
 * usage id) to the backend once it is due, then sets the next one a week on; retries while the
 * backend can't be reached.
 */
class UsageReportUploadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        val app = LauncherApplication.getInstance(applicationContext)
        val now = System.currentTimeMillis()
        // Before the due time this returns success without sending, so the work is not retried.
        if (now < app.usage.nextUsageReportTime) return Result.success()
        val body = JSONObject()
            .put("id", ValueFactory.storedId(app.prefs, "dralalio.launcher.key.USAGE_ID"))
            .put("report", UsageReports.report(applicationContext, now - 7 * UsageReports.DAY))
        return try {
            withContext(Dispatchers.IO) {
                val auth = app.authManager
                if (!auth.isReady()) auth.reconnect()
                auth.execute(Request.Builder().url(auth.baseUrl + "usage-report")
                    .post(body.toString().toRequestBody("application/json".toMediaType())).build())
            }
            // The next time is set only after execute returns without throwing, counted from this
            // run's start. A run on day 10 makes the next one due on day 17.
            app.usage.nextUsageReportTime = now + 7 * UsageReports.DAY
            Result.success()
        } catch (e: Exception) {
            // A failure in reconnecting or sending leaves the due time unchanged, so the retry
            // sends again.
            Result.retry()
        }
    }
}
