package app.launcher;

import java.io.IOException;
import java.util.List;

import okhttp3.Protocol;

import javax.net.ssl.SSLSocket;

/**
 * Callers can test isAvailable and isSupported before calling configure or getSelectedProtocol.
 */
public interface SocketAdapter {
    /** Returns true if this adapter can configure the given socket. */
    boolean isSupported(SSLSocket sslSocket);

    /** Returns true if this adapter can be used. */
    boolean isAvailable();

    void configure(SSLSocket sslSocket, String uriHost,
                   List<? extends Protocol> protocols)
                   throws IOException, NoSuchMethodException;

    /**
     * May throw NoSuchMethodException, which callers must handle.
     */
    String getSelectedProtocol(SSLSocket sslSocket) throws NoSuchMethodException;
}
