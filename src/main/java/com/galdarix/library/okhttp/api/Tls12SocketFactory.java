/*
 * Wraps another SSLSocketFactory so each socket it creates has only TLSv1.2 and TLSv1.1 enabled.
 * Every createSocket overload delegates to the wrapped factory and passes the result through
 * patch. Cipher suite queries are answered by the wrapped factory unchanged.
 */
package com.galdarix.library.okhttp.api;

import java.io.IOException;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * 包装 SSLSocketFactory，在创建的 SSLSocket 上强制启用 TLSv1.2 和 TLSv1.1 协议
 */
public class Tls12SocketFactory extends SSLSocketFactory {
    /**
     * Given to setEnabledProtocols, this array replaces the socket's enabled list, so any protocol
     * outside these two is switched off.
     */
    private static final String[] TLS_V12_ONLY = {"TLSv1.2", "TLSv1.1"};

    /**
     * Performs all socket creation and cipher suite lookups.
     */
    final SSLSocketFactory delegate;

    public Tls12SocketFactory(SSLSocketFactory base) {
        this.delegate = base;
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
    public Socket createSocket(Socket s, String host, int port, boolean autoClose) throws IOException {
        return patch(delegate.createSocket(s, host, port, autoClose));
    }

    @Override
    public Socket createSocket(String host, int port) throws IOException, UnknownHostException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(String host, int port, InetAddress localHost, int localPort) throws IOException, UnknownHostException {
        return patch(delegate.createSocket(host, port, localHost, localPort));
    }

    @Override
    public Socket createSocket(InetAddress host, int port) throws IOException {
        return patch(delegate.createSocket(host, port));
    }

    @Override
    public Socket createSocket(InetAddress address, int port, InetAddress localAddress, int localPort) throws IOException {
        return patch(delegate.createSocket(address, port, localAddress, localPort));
    }

    private Socket patch(Socket s) {
        try {
            // Sockets that are not SSLSocket instances are returned unchanged.
            if (s instanceof SSLSocket) {
                ((SSLSocket) s).setEnabledProtocols(TLS_V12_ONLY);
            }
        } catch (Exception e) {
            // If the platform rejects the protocol list, the failure is logged and the socket is
            // still returned.
            Tls12SocketFactoryLancet.logInfo("Tls12SocketFactory", "try support TLSv1.2 fail!!");
            e.printStackTrace();
        }
        return s;
    }
}
