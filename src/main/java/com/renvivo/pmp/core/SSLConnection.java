/*
 * Prepares a POST-ready HTTPS connection to the given URL, through Commons.proxy when one is set,
 * using a TLS context built with JavaTrustManager and the platform's default hostname check.
 * connectToPMP marks Commons.isUseSSL, which the login parser reads, and reports failures as
 * S_Down instead of throwing. The caller then takes the configured connection through getConnect.
 */
package com.renvivo.pmp.core;

import com.renvivo.pmp.api.IPMPConnection;
import com.renvivo.pmp.common.Commons;

import java.net.HttpURLConnection;
import java.net.URL;
import java.security.SecureRandom;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;

public class SSLConnection implements IConnection{
	
	private HttpsURLConnection httpsConn;
	private Commons _commons = null;
	
	public SSLConnection(Commons commons){
		this._commons = commons;
	}
	
	/**
	 * Delegates each check to the default verifier HttpsURLConnection holds at call time.
	 */
	class DefaultHostnameVerifier implements HostnameVerifier {
         public boolean verify(String hostname, SSLSession session) {
             return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
         }
     }
	
	public void connectToPMP(String url){
			try {
				_commons.isUseSSL = true;
				TrustManager[] tm = { new JavaTrustManager() };
				SSLContext sslContext = SSLContext.getInstance("TLS");
				sslContext.init(null, tm, new SecureRandom());
				SSLSocketFactory ssf = sslContext.getSocketFactory();
				URL myURL = new URL(url);
				if(_commons.proxy != null){
					httpsConn = (HttpsURLConnection) myURL.openConnection(_commons.proxy);
				} else {
					httpsConn = (HttpsURLConnection) myURL.openConnection();
				}
				// These system properties are JVM-wide; the connection itself gets 50-second
				// connect and read timeouts below.
				System.setProperty("sun.net.client.defaultConnectTimeout", "50000");
				System.setProperty("sun.net.client.defaultReadTime", "50000");
				httpsConn.setSSLSocketFactory(ssf);
				httpsConn.setRequestMethod("POST");
				httpsConn.setDefaultUseCaches(false);
				httpsConn.setUseCaches(false);
				httpsConn.setDoInput(true);
				httpsConn.setDoOutput(true);
				httpsConn.setHostnameVerifier(new DefaultHostnameVerifier());
				httpsConn.setConnectTimeout(50000);
				httpsConn.setReadTimeout(50000);
			} catch (Exception e) {
				_commons.setCallBackStatus(IPMPConnection.State.S_Down, e.getMessage());
				e.printStackTrace();
			}
    }

	/**
	 * Needs a prior successful connectToPMP or setConnect, since httpsConn is set only there.
	 */
	public void destory() {
		httpsConn.disconnect();
	}

	public HttpURLConnection getConnect() {
		return httpsConn;
	}

	public void setConnect(HttpURLConnection connect) {
		this.httpsConn = (HttpsURLConnection)connect;
	}
}
