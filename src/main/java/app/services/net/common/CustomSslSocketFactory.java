/*
 * Wraps the platform's default SSL socket factory: every socket it creates goes through enableTls
 * before it is returned, and cipher suite queries go straight to the delegate. Because every
 * createSocket overload ends in the same step, a socket gets the same protocol settings whichever
 * overload an HTTP stack calls.
 */
package app.services.net.common;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.util.Arrays;
import java.util.LinkedHashSet;
import java.util.Set;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

// Обёртка над SSL-фабрикой по умолчанию: включает TLSv1.2 на каждом сокете
// (на старых устройствах он есть, но выключен).
public class CustomSslSocketFactory extends SSLSocketFactory {
    /**
     * Taken once for each factory instance from the default factory; every socket this class
     * returns comes from it.
     */
    public final SSLSocketFactory delegate = (SSLSocketFactory) SSLSocketFactory.getDefault();

    public final Socket enableTls(Socket socket) {
        // A socket that is not an SSLSocket, or whose supported list lacks TLSv1.2, comes back
        // unchanged, so setEnabledProtocols is never asked to enable a protocol the socket does
        // not have.
        if (socket instanceof SSLSocket && Arrays.asList(((SSLSocket) socket).getSupportedProtocols()).contains("TLSv1.2")) {
            SSLSocket sslSocket = (SSLSocket) socket;
            // The LinkedHashSet keeps the existing enabled order and ignores the add if TLSv1.2 is
            // already on; for example, enabled [TLSv1, TLSv1.1] becomes [TLSv1, TLSv1.1, TLSv1.2].
            Set<String> protocols = new LinkedHashSet<>(Arrays.asList(sslSocket.getEnabledProtocols()));
            protocols.add("TLSv1.2");
            sslSocket.setEnabledProtocols(protocols.toArray(new String[0]));
        }
        return socket;
    }

    @Override
    public String[] getDefaultCipherSuites() {
        return delegate.getDefaultCipherSuites();
    }

    @Override
    public String[] getSupportedCipherSuites() {
        return delegate.getSupportedCipherSuites();
    }

    @Override
    public Socket createSocket() throws IOException {
        return enableTls(delegate.createSocket());
    }

    @Override
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return enableTls(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException {
        return enableTls(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return enableTls(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return enableTls(delegate.createSocket(address, port, localAddress, localPort));
    }
}
