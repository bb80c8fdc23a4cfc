/*
 * Sends a message by adding it to the shared send queue and starting a new SendThread, so each
 * call returns at once and the send runs on its own thread and connection; initialize does
 * nothing.
 */
package com.renvivo.pmp.core;

import com.renvivo.pmp.common.Commons;
import com.renvivo.pmp.common.PMPException;

public class SubscribeAndQuery {
	
	private String url;
	private SendThread sendThread = null;
	private Commons _commons = null;
	
	public SubscribeAndQuery(String url, Commons commons) throws PMPException{
		this.url = url;
		this._commons = commons;
		initialize();
	}
	
	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}
	
	public void sendMessage(String msg){
		_commons.sendQueue.add(msg);
		sendThread = new SendThread(url, _commons);
		sendThread.start();
	}
	public void initialize() throws PMPException {
	}

}
