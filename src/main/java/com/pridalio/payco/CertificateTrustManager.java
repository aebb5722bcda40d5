/*
 * An X509TrustManager that hands every check to the first trust manager the platform's default
 * TrustManagerFactory builds for the given keystore. With a null keystore, as
 * PaycoSslSocketFactory passes, the factory uses the system's default trusted certificates.
 */
package com.pridalio.payco;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

@SuppressWarnings("deprecation")
@Deprecated
public class CertificateTrustManager implements X509TrustManager {

	
	private X509TrustManager defaultTrustManager = null;
	
	public CertificateTrustManager(KeyStore keystore) throws NoSuchAlgorithmException, KeyStoreException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance( TrustManagerFactory.getDefaultAlgorithm() );
		factory.init( keystore );

		TrustManager[] trustManagers = factory.getTrustManagers();
		if ( trustManagers.length == 0 ) {
			throw new NoSuchAlgorithmException( "no trust manager found" );
		}
		
		// The cast expects the first manager to be an X509TrustManager, as the default factory
		// provides; any other type makes the constructor throw ClassCastException.
		defaultTrustManager = (X509TrustManager) trustManagers[0];
	}
	
	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		defaultTrustManager.checkClientTrusted( chain, authType );
	}

	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
			throws CertificateException {
		defaultTrustManager.checkServerTrusted( chain, authType );
	}

	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return defaultTrustManager.getAcceptedIssuers();
	}
}
