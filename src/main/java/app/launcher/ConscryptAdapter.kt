/*
 * Configures TLS sockets backed by Conscrypt: it turns on session tickets and sets the ALPN
 * protocol names before the handshake, then reads back the negotiated protocol. The companion
 * factory picks this adapter only when the Conscrypt platform is available and the socket is a
 * Conscrypt socket.
 */
package app.launcher

import app.launcher.DelegatingSocketAdapter.SocketAdapterFactory
import okhttp3.Protocol
import okhttp3.internal.platform.ConscryptPlatform
import okhttp3.internal.platform.Platform
import org.conscrypt.Conscrypt
import javax.net.ssl.SSLSocket

class ConscryptAdapter : SocketAdapter {
    override fun isSupported(sslSocket: SSLSocket): Boolean = Conscrypt.isConscrypt(sslSocket)
    override fun isAvailable(): Boolean = ConscryptPlatform.isSupported

    override fun configure(
        sslSocket: SSLSocket,
        hostname: String?,
        protocols: List<Protocol>
    ) {
        // Sockets that are not Conscrypt sockets are left untouched, so for them configure does
        // nothing and getSelectedProtocol returns null.
        if (isSupported(sslSocket)) {
            Conscrypt.setUseSessionTickets(sslSocket, true)
            Conscrypt.setApplicationProtocols(sslSocket, Platform.alpnProtocolNames(protocols).toTypedArray())
        }
    }

    override fun getSelectedProtocol(sslSocket: SSLSocket): String? {
        if (isSupported(sslSocket)) {
            return Conscrypt.getApplicationProtocol(sslSocket)
        }
        return null
    }

    companion object {
        val factory: SocketAdapterFactory = object : SocketAdapterFactory {
            override fun matchesSocket(socket: SSLSocket): Boolean =
                ConscryptPlatform.isSupported && Conscrypt.isConscrypt(socket)

            // The adapter holds no state, so each matching socket gets a new instance.
            override fun create(socket: SSLSocket): SocketAdapter = ConscryptAdapter()
        }
    }
}
