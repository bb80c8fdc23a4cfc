package com.renvivo.pmp.core;

import java.net.HttpURLConnection;

/**
 * Transport abstraction chosen by ConnectionFactory.
 */
public interface IConnection {

	/**
	 * The connect which connect to PMP	
	 */
	public HttpURLConnection getConnect();
	
	public void setConnect(HttpURLConnection connect);
	
	/**
	 * connect to PMP
	 */
	public void connectToPMP(String url);
	
	/**
	 * destroy connection.
	 */
	public void destory();
}
