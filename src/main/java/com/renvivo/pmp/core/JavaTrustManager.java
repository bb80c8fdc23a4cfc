/*
 * Builds the JVM's default X509 trust manager once and forwards every certificate check and issuer
 * query to it unchanged, so its outcomes and exceptions are exactly those of the default manager.
 */
package com.renvivo.pmp.core;

import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Checks the server's certificates with Java's own trust manager, so the JVM's trust store
 * (or -Djavax.net.ssl.trustStore=...) decides.
 */
public class JavaTrustManager implements X509TrustManager {

	private X509TrustManager javaTrustManager;

	public JavaTrustManager() throws Exception {
		TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		// A null KeyStore makes the factory load the default trust store, which the
		// javax.net.ssl.trustStore property can redirect, as the HTTPS test does.
		tmf.init((KeyStore) null);
		// Keeps only the first manager the factory returns.
		javaTrustManager = (X509TrustManager) tmf.getTrustManagers()[0];
	}

	public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		javaTrustManager.checkClientTrusted(chain, authType);
	}

	public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
		javaTrustManager.checkServerTrusted(chain, authType);
	}

	public X509Certificate[] getAcceptedIssuers() {
		return javaTrustManager.getAcceptedIssuers();
	}
}
