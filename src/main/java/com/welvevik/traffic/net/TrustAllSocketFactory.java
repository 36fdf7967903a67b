/*
 * Apache SSLSocketFactory subclass that takes its sockets from a JSSE TLS context. The context is
 * initialised with nulls, so it uses the default key managers, trust managers and random source.
 * When TLS is layered over an existing socket, the host name is checked with the
 * browser-compatible verifier.
 */
package com.welvevik.traffic.net;

import java.io.IOException;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.ssl.SSLSocketFactory;

class TrustAllSocketFactory extends SSLSocketFactory {
    private javax.net.ssl.SSLSocketFactory sslFactory;

    public TrustAllSocketFactory() throws KeyManagementException, KeyStoreException, NoSuchAlgorithmException, UnrecoverableKeyException {
        // The superclass gets a null KeyStore; the sockets actually come from sslFactory, which is
        // built below.
        super((KeyStore) null);

        try {
            SSLContext sslContext = SSLContext.getInstance("TLS");
            sslContext.init(null, null, null);
            sslFactory = sslContext.getSocketFactory();
            setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

        } catch (Exception e) { }
    }

    @Override
    public Socket createSocket() throws IOException {
        return sslFactory.createSocket();
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException {
        SSLSocket sslSocket = (SSLSocket) sslFactory.createSocket(socket, host, port, autoClose);
        // verify throws an IOException when the certificate does not match the host, so a socket
        // for a mismatched host is never returned.
        getHostnameVerifier().verify(host, sslSocket);
        return sslSocket;
    }
}
