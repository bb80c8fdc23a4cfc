package com.renvivo.pmp.core;

import com.renvivo.pmp.common.Commons;

/**
 * Chooses the transport from the URL text alone.
 */
public class ConnectionFactory {

	/**
	 *The factory method which construct a IConnection instance by url.
	 *If url starts with https,construct a SSLConnection instance,otherwise construct a Connection instance. 
	 * @param url server url
	 * @param _commons common field
	 * @return
	 */
	public static IConnection connectionInstance(String url, Commons _commons){
		if(url.toLowerCase().startsWith("https"))
			return new SSLConnection(_commons);				//HTTPS
		else return new Connection(_commons);				//HTTP
	}
}
