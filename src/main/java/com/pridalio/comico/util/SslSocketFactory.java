/*
 * Socket factory for the Apache HTTP client's layered connections: for a host and port it opens a
 * new TLS socket, enables only protocol versions not named SSL, sets the SNI hostname and checks
 * the peer certificate against the host before returning. Only the layered createSocket opens a
 * socket; the other two factory methods return null.
 */
package com.pridalio.comico.util;

import android.net.SSLCertificateSocketFactory;
import android.os.Build;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLPeerUnverifiedException;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocket;

import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.ssl.StrictHostnameVerifier;
import org.apache.http.params.HttpParams;

public class SslSocketFactory implements LayeredSocketFactory {
    private static final String TAG = SslSocketFactory.class.getSimpleName();

	/**
	 * Strict matching of the requested host against the names in the server certificate.
	 */
	static final HostnameVerifier HOSTNAME_VERIFIER = new StrictHostnameVerifier();

    @Override
    public Socket connectSocket(Socket sock, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException {
        return null;
    }

    @Override
    public Socket createSocket() throws IOException {
        return null;
    }

    @Override
    public boolean isSecure(Socket socket) throws IllegalArgumentException {
        // True only for an SSLSocket that is still connected; any other socket, or null, gives
        // false.
        if (socket instanceof SSLSocket) {
            SSLSocket sslSocket = (SSLSocket) socket;
            return sslSocket.isConnected();
        }
        return false;
    }

    @Override
    public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
        // The given socket is only closed, never reused; a fresh connection to host and port is
        // opened below.
        if (autoClose) {
            socket.close();
        }

        SSLCertificateSocketFactory ssf = (SSLCertificateSocketFactory) SSLCertificateSocketFactory.getDefault(0);
        SSLSocket sslSocket = (SSLSocket) ssf.createSocket(InetAddress.getByName(host), port);

        // Enables every TLS protocol the socket supports, not only the ones enabled by default.
        String[] protocols = withoutSslProtocols(sslSocket.getSupportedProtocols());
        sslSocket.setEnabledProtocols(protocols);

        // SSLCertificateSocketFactory.setHostname exists from API level 17; below that the
        // socket's own setHostname is looked up by reflection, and if it is absent the socket goes
        // on without SNI.
        if (Build.VERSION.SDK_INT >= 17) {
        	ssf.setHostname(sslSocket, host);
		} else {
			// SNI through reflection on older platforms
			try {
				Method setHostname = sslSocket.getClass().getMethod("setHostname", String.class);
				setHostname.invoke(sslSocket, host);
			} catch (Exception ignore) {}
		}

		// getSession runs the handshake if it has not happened yet, so the certificate is there
		// for the check; a mismatch closes the socket and throws.
		SSLSession session = sslSocket.getSession();
		if (!HOSTNAME_VERIFIER.verify(host, session)) {
			sslSocket.close();
			throw new SSLPeerUnverifiedException("Cannot verify hostname: " + host);
		}

        return sslSocket;
    }

    /**
     * Keeps the input order and drops each name starting with "SSL", e.g. SSLv3, TLSv1, TLSv1.2
     * becomes TLSv1, TLSv1.2.
     */
    private static String[] withoutSslProtocols(String[] protocols) {
        List<String> kept = new ArrayList<String>();
        for (String protocol : protocols) {
            if (!protocol.startsWith("SSL")) {
                kept.add(protocol);
            }
        }
        return kept.toArray(new String[kept.size()]);
    }
}
