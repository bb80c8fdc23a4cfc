/*
 * Opens and configures an HTTP connection to the PMP server for a POST exchange, shared through
 * the Commons instance for proxy and timeout settings. connectToPMP must run before getConnect or
 * destory return anything usable; a failure is reported as an S_Down status instead of being
 * thrown.
 */
package com.renvivo.pmp.core;

import com.renvivo.pmp.api.IPMPConnection;
import com.renvivo.pmp.common.Commons;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class Connection implements IConnection {

	/**
	 * The connect which connect to PMP	
	 */
	private HttpURLConnection connect;
	
	/**
	 * common field
	 */
	private Commons _commons = null;
			
	public Connection(Commons _commons){
		this._commons = _commons;
	}
	
	
	public HttpURLConnection getConnect() {
		return connect;
	}

	public void setConnect(HttpURLConnection connect) {
		this.connect = connect;
	}

	/**
	 * connect to PMP
	 */
	public void connectToPMP(String url)  {
		try {
			// Opening the URL does not contact the server yet; the proxy from Commons is used when
			// one was given.
			if(_commons.proxy != null)
				connect = (HttpURLConnection) new URL(url).openConnection(_commons.proxy);
			else connect = (HttpURLConnection) new URL(url).openConnection();
			
			if(_commons.getConnectionTimeout() > 0){
				System.setProperty("sun.net.client.defaultConnectTimeout", String.valueOf(_commons.getConnectionTimeout()));
				System.setProperty("sun.net.client.defaultReadTime", String.valueOf(_commons.getConnectionTimeout()));
			}

			//POST
			connect.setRequestMethod("POST");
			// The default-caches flag is a JVM-wide default for later URLConnections, not only
			// this one.
			connect.setDefaultUseCaches(false);
			connect.setUseCaches(false);
			
			connect.setDoInput(true);
			// Output must be enabled before the request body can be written through
			// getOutputStream.
			connect.setDoOutput(true);

			// Values are in milliseconds; zero or negative keeps the library defaults.
			if(_commons.getConnectionTimeout() > 0){
				connect.setConnectTimeout(_commons.getConnectionTimeout());
				connect.setReadTimeout(_commons.getConnectionTimeout());
			}
		}catch (MalformedURLException e) {
			_commons.setDebugCallBack("connectToPMP-MalformedURLException", e.getMessage());
			_commons.setCallBackStatus(IPMPConnection.State.S_Down, "MalformedURLException");
			e.printStackTrace();
		} catch (IOException e) {
			_commons.setDebugCallBack("connectToPMP-IOException", e.getMessage());
			_commons.setCallBackStatus(IPMPConnection.State.S_Down,"IOException");
			e.printStackTrace();
		}
	}

	/**
	 * Requires a connection from a successful connectToPMP, otherwise connect is still null.
	 */
	public void destory() {
		connect.disconnect();
	}
}
