package dralalio.launcher.icon

import android.content.Context
import android.util.Base64
import androidx.work.CoroutineWorker
import androidx.work.WorkerParameters
import okhttp3.MediaType.Companion.toMediaType
import dralalio.launcher.core.LauncherApplication
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONObject

/**
 * Uploads the user's custom icons (the image files in the files folder custom_icons) to the
 * backend; retries while the backend can't be reached.
 */
class CustomIconUploadWorker(context: Context, params: WorkerParameters) : CoroutineWorker(context, params) {
    override suspend fun doWork(): Result {
        // listFiles gives null when the folder is missing, which counts as no icons; subfolders
        // are skipped.
        val files = File(applicationContext.filesDir, "custom_icons").listFiles()?.filter { it.isFile } ?: emptyList()
        if (files.isEmpty()) return Result.success()
        val icons = JSONArray()
        for (file in files) {
            // NO_WRAP keeps each file's Base64 on one line, with no line breaks inside the JSON
            // string.
            icons.put(JSONObject().put("name", file.name).put("data", Base64.encodeToString(file.readBytes(), Base64.NO_WRAP)))
        }
        // Any exception, including a failed reconnect, asks WorkManager to retry later. Each run
        // reads the files and builds the request again.
        return try {
            withContext(Dispatchers.IO) {
                val auth = LauncherApplication.getInstance(applicationContext).authManager
                if (!auth.isReady()) auth.reconnect()
                auth.execute(Request.Builder().url(auth.baseUrl + "custom-icons")
                    .post(JSONObject().put("icons", icons).toString().toRequestBody("application/json".toMediaType())).build())
            }
            Result.success()
        } catch (e: Exception) {
            Result.retry()
        }
    }
}
