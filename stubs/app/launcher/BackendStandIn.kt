package app.launcher

import com.sun.net.httpserver.HttpServer
import org.json.JSONObject
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URI
import java.util.UUID

/**
 * Stand-in for the app's backend, which isn't on this host: a small HTTP server on this machine,
 * at the port of the BACKEND_URL setting, answering the calls that AuthManager makes. Sign-in
 * always succeeds; check-sku allows every product; the token refresh accepts only purchase tokens
 * that the billing stand-in issued, as subscriptions running for 30 days. The analytics sync
 * records an install's consent; a data takeout refuses a clock more than 5 minutes off, has
 * nothing for an install that never consented, and else answers the link to the data. The
 * custom icons and the usage report that the app's workers upload are kept, by path.
 */
object BackendStandIn {
    private var server: HttpServer? = null
    /** The last upload to each of custom-icons and usage-report. */
    val uploads = java.util.concurrent.ConcurrentHashMap<String, JSONObject>()
    /** Analytics id to whether its data may be processed, as the app's consent sync last said. */
    private val consents = java.util.concurrent.ConcurrentHashMap<String, Boolean>()
    private const val CLOCK_TOLERANCE = 5 * 60_000L

    @JvmStatic
    @Synchronized
    fun serve(baseUrl: String) {
        val uri = URI(baseUrl)
        if (server != null || uri.host != "localhost") return
        try {
            server = HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), uri.port), 0).apply {
                createContext(uri.path) { exchange ->
                    val body = JSONObject(exchange.requestBody.bufferedReader().readText().ifEmpty { "{}" })
                    val answer = when (exchange.requestURI.path.removePrefix(uri.path)) {
                        "auth" -> JSONObject().put("jwt", UUID.randomUUID().toString())
                        "check-sku" -> JSONObject().put("allowed", true)
                        "refresh-token" -> {
                            val purchases = JSONObject()
                            val tokens = body.optJSONArray("tokens")
                            for (i in 0 until (tokens?.length() ?: 0)) {
                                val token = tokens!!.getString(i)
                                if (PlayBillingService.issued(token)) purchases.put(token, System.currentTimeMillis() + 30L * 86_400_000L)
                            }
                            JSONObject().put("jwt", UUID.randomUUID().toString()).put("purchases", purchases)
                        }
                        "sync" -> {
                            consents[body.getString("analytics_id")] = body.optBoolean("usage_analytics") || body.optBoolean("activity_analytics")
                            JSONObject()
                        }
                        "takeout" -> {
                            val id = body.optString("analytics_id")
                            when {
                                Math.abs(System.currentTimeMillis() - body.optLong("timestamp")) > CLOCK_TOLERANCE -> JSONObject().put("error", 2)
                                consents[id] != true -> JSONObject().put("error", 1)
                                else -> JSONObject().put("message", uri.resolve("takeout/$id").toString())
                            }
                        }
                        "custom-icons", "usage-report" -> JSONObject().also { uploads[exchange.requestURI.path.removePrefix(uri.path)] = body }
                        else -> null
                    }
                    val bytes = (answer ?: JSONObject()).toString().toByteArray()
                    exchange.sendResponseHeaders(if (answer == null) 404 else 200, bytes.size.toLong())
                    exchange.responseBody.use { it.write(bytes) }
                }
                start()
            }
        } catch (e: java.io.IOException) {
            AppLog.warn("backend stand-in not started: $e")
        }
    }
}
