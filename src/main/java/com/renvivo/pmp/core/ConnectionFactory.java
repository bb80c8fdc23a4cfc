package com.renvivo.pmp.core;

import com.renvivo.pmp.common.Commons;

/**
 * Chooses the transport from the URL text alone.
 */
public class ConnectionFactory {

	/**
	 *The factory method which construct a IConnection instance by url.
	 *If url contains https,construct a SSLConnection instance,otherwise construct a Connection instance. 
	 * @param url server url
	 * @param _commons common field
	 * @return
	 */
	public static IConnection connectionInstance(String url, Commons _commons){
		// Matches "https" anywhere in the lower-cased URL, so an http URL whose path contains
		// "https" also gets an SSLConnection.
		if(url.toLowerCase().indexOf("https") != -1)
			return new SSLConnection(_commons);				//HTTPS
		else return new Connection(_commons);				//HTTP
	}
}
