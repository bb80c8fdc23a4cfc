/*
 * Sends a login message to the server held in url, creating a fresh LoginCommunications for every
 * send so each login gets its own connection and reader thread; logout acts on the latest one.
 */
package com.renvivo.pmp.core;

import com.renvivo.pmp.common.Commons;
import com.renvivo.pmp.common.PMPException;

public class Login {

	/**
	 * server url
	 */
	private String url;
	
	/**
	 * common field
	 */
	private Commons _commons = null;
	
	private LoginCommunications loginCommunication;
	
	public Login(){
		
	}
	
	public Login(String url, Commons _commons){
		this.url = url;
		this._commons = _commons;
	}
	
	public String getUrl() {
		return url;
	}
	
	public void setUrl(String url) {
		this.url = url;
	}

	public void send(String msg) throws PMPException {

		// A null or empty url is rejected with code 1000 before any connection is opened.
		if (null != url && url.length() > 0) {
			loginCommunication = new LoginCommunications(url, _commons);
			loginCommunication.login(msg);
		} else throw new PMPException("url cannot be null", 1000);
	}
	
	/**
	 * Needs an earlier send, otherwise loginCommunication is still null.
	 */
	public void logout(){
		loginCommunication.logout();
	}
 }
