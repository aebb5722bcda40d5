/*
 * Supplies TLS sockets for the Apache HTTP client. The SSLContext is built lazily on first use
 * with CertificateTrustManager over the default keystore. connectSocket binds, connects and
 * applies the timeouts from HttpParams, while createSocket(Socket, ...) layers TLS over an
 * existing connection; both check the host name with a browser-compatible verifier. All instances
 * compare equal and share one hash code, so the client treats any two of them as the same factory.
 */
package com.pridalio.payco;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.UnknownHostException;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.conn.scheme.LayeredSocketFactory;
import org.apache.http.conn.scheme.SocketFactory;
import org.apache.http.conn.ssl.BrowserCompatHostnameVerifier;
import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

@SuppressWarnings("deprecation")
@Deprecated
public class PaycoSslSocketFactory implements LayeredSocketFactory, SocketFactory {

	private SSLContext sslContext = null;
	
	private static final X509HostnameVerifier HOSTNAME_VERIFIER = new BrowserCompatHostnameVerifier();
	
	private static SSLContext createSslContext() throws IOException {
		try {
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(
				null,
				new TrustManager[] { new CertificateTrustManager(null) },
				null
			);
			
			return context;
		}
		catch (Exception e) {
			// Any setup failure is rethrown as an IOException carrying only the message, so the
			// original exception type and stack trace are lost.
			throw new IOException(e.getMessage());
		}
	}
	
	private SSLContext getSslContext() throws IOException {
		if ( sslContext == null ) {
			sslContext = createSslContext();
		}
		
		return sslContext;
	}
	
	@Override
	public Socket connectSocket(Socket socket, String host, int port, InetAddress localAddress, int localPort, HttpParams params) throws IOException, UnknownHostException, ConnectTimeoutException {

		int connectionTimeout = HttpConnectionParams.getConnectionTimeout( params );
		int soTimeout = HttpConnectionParams.getSoTimeout( params );
		
		InetSocketAddress remoteAddress = new InetSocketAddress( host, port );
		SSLSocket sslSocket = (SSLSocket) ( ( socket != null ) ? socket : createSocket() );
		
		try {
			// Binding happens only when a local address or a positive port is given; a negative
			// port becomes 0 so the system picks one.
			if ( ( localAddress != null ) || ( localPort > 0 ) ) {
				if ( localPort < 0 ) {
					localPort = 0;
				}
				
				InetSocketAddress isa = new InetSocketAddress( localAddress, localPort );
				sslSocket.bind( isa );
			}
			
			sslSocket.connect(remoteAddress, connectionTimeout);
			sslSocket.setSoTimeout(soTimeout);
			// A host name mismatch throws an IOException here, which the catch below handles the
			// same way as a failed connect.
			HOSTNAME_VERIFIER.verify( host, sslSocket );
		}
		catch (IOException e) {
			// Only a socket created inside this method is closed on failure; a socket passed in by
			// the caller is left to the caller.
			if ( socket == null ) {
				try {
					sslSocket.close();
				}
				catch (IOException ignored) {
				}
			}
			throw e;
		}
		
		return sslSocket;
	}
	
	@Override
	public Socket createSocket() throws IOException {
		SSLSocketFactory sslSocketFactory = getSslContext().getSocketFactory();
		return sslSocketFactory.createSocket();
	}
	
	@Override
	public boolean isSecure(Socket socket) throws IllegalArgumentException {
		return true;
	}
	
	@Override
	public Socket createSocket(Socket socket, String host, int port, boolean autoClose) throws IOException, UnknownHostException {
		SSLSocketFactory sslSocketFactory = getSslContext().getSocketFactory();
		SSLSocket sslSocket = (SSLSocket) sslSocketFactory.createSocket( socket, host, port, autoClose );
		HOSTNAME_VERIFIER.verify( host, sslSocket );
		return sslSocket;
	}
	
	@Override
	public boolean equals(Object o) {
		if ( ( o == null ) || !o.getClass().equals( PaycoSslSocketFactory.class ) ) {
			return false;
		}
		else {
			return true;
		}
	}
	
	@Override
	public int hashCode() {
		return PaycoSslSocketFactory.class.hashCode();
	}
}
