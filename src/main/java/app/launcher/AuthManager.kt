package app.launcher

import android.content.Context
import android.preference.PreferenceManager
import dralalio.launcher.R
import dralalio.launcher.util.HttpException
import dralalio.launcher.util.InvalidServerResponse
import dralalio.launcher.util.PVException
import dralalio.launcher.util.ServerConnectionException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.SerializationStrategy
import kotlinx.serialization.descriptors.SerialDescriptor
import kotlinx.serialization.encoding.AbstractEncoder
import kotlinx.serialization.modules.EmptySerializersModule
import kotlinx.serialization.modules.SerializersModule
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject
import java.io.IOException

/**
 * The client of the app's backend: sign-in (a JWT), the check-sku call before a purchase and the
 * token refresh that verifies and acknowledges purchases. Its address is the BACKEND_URL setting.
 */
class AuthManager(private val context: Context) {
    /**
     * One client per manager; an OkHttp client keeps its own connection pool and threads.
     */
    private val client = OkHttpClient()
    /**
     * Volatile, because the IO dispatcher writes these while other threads read them.
     */
    @Volatile private var jwt: String? = null
    @Volatile private var authError = false

    val baseUrl: String
        get() = PreferenceManager.getDefaultSharedPreferences(context).getString("dralalio.launcher.key.BACKEND_URL", null) ?: context.getString(R.string.backend_url)

    /** The session that re-signs in after the backend refused the token. */
    val reauthenticator: AuthManager get() = this

    fun isReady(): Boolean = jwt != null

    fun hasError(): Boolean = authError

    /** Signs in again; an auth error stays set when that fails. */
    suspend fun reconnect() {
        withContext(Dispatchers.IO) {
            // Success clears authError, while a connection error or an answer without jwt sets it.
            // An HTTP error status is not caught here and reaches the caller.
            authError = try {
                // The sign-in body is an empty JSON object, and the answer must hold a jwt string.
                jwt = execute(Request.Builder().url(baseUrl + "auth").post("{}".toRequestBody(JSON)).build()).getString("jwt")
                false
            } catch (e: ServerConnectionException) {
                AppLog.error("auth failed: $e")
                true
            } catch (e: JSONException) {
                true
            }
        }
    }

    suspend fun reauthenticate() = reconnect()

    /**
     * Only builds the request; execute sends it. The body is the request's fields as one flat JSON
     * object.
     */
    fun <T> post(serializer: SerializationStrategy<T>, request: T, pathSegment: String, retry: Boolean): Request {
        val encoder = JsonObjectEncoder()
        serializer.serialize(encoder, request)
        return Request.Builder().url(baseUrl + pathSegment).header("Authorization", "Bearer ${jwt ?: ""}")
            .post(encoder.json.toString().toRequestBody(JSON)).build()
    }

    /** Sends the request and reads the answer's JSON object. */
    fun execute(request: Request): JSONObject {
        try {
            client.newCall(request).execute().use { response ->
                if (response.code == 401 || response.code == 403) authError = true
                if (!response.isSuccessful) throw HttpException(response.code)
                // use closes the response on every path, including the throw above.
                return JSONObject(response.body!!.string())
            }
        } catch (e: IOException) {
            // Network failures become ServerConnectionException, and a body that is not JSON
            // becomes InvalidServerResponse.
            throw ServerConnectionException(true, e, null, 4)
        } catch (e: JSONException) {
            throw InvalidServerResponse(e, null)
        }
    }

    /**
     * Refreshes the JWT with the purchase tokens; the backend acknowledges the purchases it finds
     * valid and answers them with their expiry (token to time, 0 for a one-time purchase).
     * An error answer or a failed call is a [PVException] with the backend's or a network code.
     */
    fun refreshToken(tokens: List<String>): Map<String, Long> {
        val body = JSONObject().put("tokens", JSONArray(tokens)).toString().toRequestBody(JSON)
        val answer = try {
            execute(Request.Builder().url(baseUrl + "refresh-token").header("Authorization", "Bearer ${jwt ?: ""}").post(body).build())
        } catch (e: ServerConnectionException) {
            // A recoverable connection failure maps to code 2 and any other to 5.
            throw PVException(if (e.isRecoverable) 2 else 5, null, e)
        }
        // An error field throws its code even though the HTTP call succeeded.
        if (answer.has("error")) throw PVException(answer.getInt("error"), ErrorDetails(), null)
        // The old JWT is kept when the answer has none.
        jwt = answer.optString("jwt", jwt ?: "")
        val valid = answer.optJSONObject("purchases") ?: JSONObject()
        // Each key under purchases maps to its expiry. {"a": 0} gives a to 0, a one-time purchase,
        // and a missing purchases field gives an empty map.
        return valid.keys().asSequence().associateWith { valid.getLong(it) }
    }

    /** Writes a flat object of strings and numbers, which is all the backend's requests hold. */
    @OptIn(ExperimentalSerializationApi::class)
    private class JsonObjectEncoder : AbstractEncoder() {
        val json = JSONObject()
        private var name = ""
        override val serializersModule: SerializersModule = EmptySerializersModule()
        override fun encodeElement(descriptor: SerialDescriptor, index: Int): Boolean {
            // Each element's name is kept for the value that follows it.
            name = descriptor.getElementName(index)
            return true
        }
        override fun encodeValue(value: Any) {
            json.put(name, value)
        }
    }

    private companion object {
        val JSON = "application/json".toMediaType()
    }
}
