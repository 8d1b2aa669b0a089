/*
 * Picks a socket adapter for an SSL socket through a factory and forwards protocol setup and
 * selected-protocol queries to it. The factory decides both whether a socket is supported and how
 * the adapter is built. The first matching socket passed to getDelegate creates the delegate,
 * which is cached and reused for every later call. Until a delegate exists, configure does nothing
 * and getSelectedProtocol returns null.
 */
package app.launcher;

import java.io.IOException;
import java.util.List;

import javax.net.ssl.SSLSocket;

import okhttp3.Protocol;

public final class DelegatingSocketAdapter implements SocketAdapter {
    /**
     * Once set, the delegate is returned for any socket, even one the factory would not match.
     */
    public SocketAdapter delegate;
    public final SocketAdapterFactory socketAdapterFactory;

    public DelegatingSocketAdapter(SocketAdapterFactory socketAdapterFactory) {
        this.socketAdapterFactory = socketAdapterFactory;
    }

    @Override
    public boolean isSupported(SSLSocket sslSocket) {
        return this.socketAdapterFactory.matchesSocket(sslSocket);
    }

    @Override
    public boolean isAvailable() {
        // Always reports available; whether a given socket is handled is decided by isSupported.
        return true;
    }

    /**
     * Synchronized so concurrent first calls build only one delegate. If the socket does not
     * match, the field stays null and creation is retried on the next call.
     */
    public final synchronized SocketAdapter getDelegate(SSLSocket sslSocket) throws NoSuchMethodException {
        if (this.delegate == null && this.socketAdapterFactory.matchesSocket(sslSocket)) {
            this.delegate = this.socketAdapterFactory.create(sslSocket);
        }
        return this.delegate;
    }

    @Override
    public void configure(SSLSocket sslSocket, String hostname, List<? extends Protocol> protocols)
            throws IOException, NoSuchMethodException {
        SocketAdapter delegate = getDelegate(sslSocket);
        if (delegate != null) {
            delegate.configure(sslSocket, hostname, protocols);
        }
    }

    @Override
    public String getSelectedProtocol(SSLSocket sslSocket) throws NoSuchMethodException {
        SocketAdapter delegate = getDelegate(sslSocket);
        if (delegate != null) {
            return delegate.getSelectedProtocol(sslSocket);
        }
        return null;
    }

    public interface SocketAdapterFactory {
        boolean matchesSocket(SSLSocket sslSocket);

        SocketAdapter create(SSLSocket sslSocket) throws NoSuchMethodException;
    }
}
