package app.launcher

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.SerializationException
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/**
 * Device-usage analytics: the user's consent (USAGE_ANALYTICS_ENABLED) and the takeout of the
 * data the backend holds for this install's analytics id.
 */
class UsageAnalyticsManager(@JvmField val app: AppComponent) {

    /**
     * Consent is off until it has been stored as on.
     */
    fun isAnalyticsEnabled(): Boolean = app.prefs.getBoolean(KEY_ENABLED, false)

    fun setAnalyticsEnabled(enabled: Boolean) {
        PreferenceWriter.putBoolean(app.prefs, KEY_ENABLED, enabled)
    }

    /** Flips the device-usage analytics consent (ConsentToggleHandler). */
    fun toggle() = setAnalyticsEnabled(!isAnalyticsEnabled())

    /** This install's analytics id, as the backend knows it. */
    fun analyticsId(): String = ValueFactory.storedId(app.prefs, "dralalio.launcher.key.ANALYTICS_ID")

    /**
     * Asks the backend for a takeout of this install's data, sending the device's clock with it.
     * The backend answers with a message (the link to the data) or an error code.
     */
    suspend fun requestTakeout(): TakeoutResponse = withContext(Dispatchers.IO) {
        val auth = app.authManager
        // The device's clock goes along so that the backend can answer DeviceClockNotInSync.
        val body = JSONObject().put("analytics_id", analyticsId()).put("timestamp", System.currentTimeMillis())
        val answer = auth.execute(
            Request.Builder().url(auth.baseUrl + "takeout")
                .post(body.toString().toRequestBody("application/json".toMediaType())).build()
        )
        // An error field wins over any message. A code not in the enum becomes Unknown.
        if (answer.has("error")) throw ErrorResponseException(ErrorResponse(ErrorResponseCode.of(answer.getInt("error"))))
        // A missing or empty message counts as a malformed answer.
        TakeoutResponse(answer.optString("message").ifEmpty { throw SerializationException("takeout answer without a message") })
    }

    class TakeoutResponse(val message: String)

    class ErrorResponse(val code: ErrorResponseCode)

    class ErrorResponseException(val errorResponse: ErrorResponse) : Exception("error response ${errorResponse.code}")

    companion object {
        const val KEY_ENABLED = "dralalio.launcher.key.USAGE_ANALYTICS_ENABLED"
    }
}

/** The backend's error codes for a data request. */
enum class ErrorResponseCode(val code: Int) {
    Unknown(0), NothingProcessed(1), DeviceClockNotInSync(2);

    companion object {
        /**
         * A code not in the list, such as 7, gives Unknown instead of throwing.
         */
        fun of(code: Int): ErrorResponseCode = values().firstOrNull { it.code == code } ?: Unknown
    }
}
