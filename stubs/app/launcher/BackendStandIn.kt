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
 * that the billing stand-in issued, as subscriptions running for 30 days.
 */
object BackendStandIn {
    private var server: HttpServer? = null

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
