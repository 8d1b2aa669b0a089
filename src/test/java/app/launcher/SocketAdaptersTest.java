package app.launcher;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.net.InetAddress;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;
import okhttp3.internal.platform.Platform;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

import org.conscrypt.Conscrypt;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Runs with a plain Application, so the app's own Application class is never created. Real TLS
 * handshakes run over loopback with Conscrypt.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SocketAdaptersTest {
    /**
     * A Conscrypt TLS context from okhttp-tls certificates. The null SecureRandom uses the default
     * one.
     */
    private static SSLContext conscryptContext(HandshakeCertificates certificates) throws Exception {
        SSLContext context = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        context.init(new javax.net.ssl.KeyManager[] {certificates.keyManager()}, new javax.net.ssl.TrustManager[] {certificates.trustManager()}, null);
        return context;
    }

    @Before
    public void initPlatform() {
        // okhttp's Platform picks its platform before ConscryptPlatform can be asked on its own.
        Platform.Companion.get();
    }

    @Test
    public void conscryptAdapterSetsAlpnAndReadsTheSelectedProtocol() throws Exception {
        HeldCertificate localhost = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").build();
        HandshakeCertificates server = new HandshakeCertificates.Builder().heldCertificate(localhost).build();
        // The client trusts only this self-signed certificate.
        HandshakeCertificates client = new HandshakeCertificates.Builder().addTrustedCertificate(localhost.certificate()).build();
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // Port 0 takes any free port. The backlog of 1 is enough for the single client.
        try (SSLServerSocket serverSocket = (SSLServerSocket) conscryptContext(server).getServerSocketFactory().createServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            // The handshake blocks both ends, so the server accepts on its own thread.
            Future<String> served = executor.submit(() -> {
                try (SSLSocket accepted = (SSLSocket) serverSocket.accept()) {
                    // The server offers only h2, so h2 is agreed even though the client also lists
                    // http/1.1.
                    Conscrypt.setApplicationProtocols(accepted, new String[] {"h2"});
                    accepted.startHandshake();
                    return Conscrypt.getApplicationProtocol(accepted);
                }
            });
            ConscryptAdapter adapter = new ConscryptAdapter();
            try (SSLSocket socket = (SSLSocket) conscryptContext(client).getSocketFactory().createSocket(InetAddress.getLoopbackAddress(), serverSocket.getLocalPort())) {
                assertTrue(adapter.isAvailable() && adapter.isSupported(socket));
                // ALPN must be set before startHandshake, or the list is not sent. The order
                // follows the list: HTTP_2 first gives "h2", "http/1.1".
                adapter.configure(socket, "localhost", Arrays.asList(Protocol.HTTP_2, Protocol.HTTP_1_1));
                assertArrayEquals(new String[] {"h2", "http/1.1"}, Conscrypt.getApplicationProtocols(socket));
                socket.startHandshake();
                assertEquals("h2", adapter.getSelectedProtocol(socket));
                assertEquals("h2", served.get());
            }
        } finally {
            // Stops the server thread even when an assert above fails.
            executor.shutdownNow();
        }
    }

    @Test
    public void delegateIsMadeOnceFromTheFirstMatchingSocket() throws Exception {
        SSLContext conscrypt = SSLContext.getInstance("TLS", Conscrypt.newProvider());
        // Default key and trust managers. The sockets are never connected, and only their ALPN
        // setting is read.
        conscrypt.init(null, null, null);
        SSLSocket unmatched = (SSLSocket) conscrypt.getSocketFactory().createSocket();
        SSLSocket matched = (SSLSocket) conscrypt.getSocketFactory().createSocket();
        DelegatingSocketAdapter.SocketAdapterFactory conscryptFactory = ConscryptAdapter.Companion.getFactory();
        // An array, so the anonymous class can count into it.
        int[] created = {0};
        DelegatingSocketAdapter adapter = new DelegatingSocketAdapter(new DelegatingSocketAdapter.SocketAdapterFactory() {
            @Override
            public boolean matchesSocket(SSLSocket socket) {
                // unmatched is shut out by identity, though Conscrypt alone would match it.
                return socket != unmatched && conscryptFactory.matchesSocket(socket);
            }

            @Override
            public SocketAdapter create(SSLSocket socket) throws NoSuchMethodException {
                created[0]++;
                return conscryptFactory.create(socket);
            }
        });

        // A socket the factory doesn't match makes no delegate: nothing is configured or read.
        adapter.configure(unmatched, "localhost", Arrays.asList(Protocol.HTTP_2));
        assertNull(adapter.getSelectedProtocol(unmatched));
        // Nothing was configured, so the socket has no application protocols.
        assertArrayEquals(new String[0], Conscrypt.getApplicationProtocols(unmatched));

        adapter.configure(matched, "localhost", Arrays.asList(Protocol.HTTP_1_1));
        assertArrayEquals(new String[] {"http/1.1"}, Conscrypt.getApplicationProtocols(matched));
        // Later calls keep that delegate, even for a socket the factory doesn't match.
        assertSame(adapter.getDelegate(matched), adapter.getDelegate(unmatched));
        // The factory ran once, for the first matching socket.
        assertEquals(1, created[0]);
    }
}
