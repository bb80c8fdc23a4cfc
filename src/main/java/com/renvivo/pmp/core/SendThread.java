/*
 * Runs one send per started thread: it takes the head of the shared send queue, which may not be
 * the message its starter queued, and posts it through a new SubAndQueryCommunications that reads
 * and dispatches the response.
 */
package com.renvivo.pmp.core;

import com.renvivo.pmp.common.Commons;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class SendThread extends Thread {
	private String url;
	private Commons _commons = null;
	private Lock lock = new ReentrantLock();
	private final Condition subCondition = lock.newCondition();
	
	public SendThread(String url, Commons commons){
		this.url = url;
		this._commons = commons;
	}
	
	public void sendSignal(){
		try {
			lock.lock();
			subCondition.signal();
		} finally{
			lock.unlock();
		}
	}

	public void run(){
		String msg = _commons.sendQueue.poll();
		SubAndQueryCommunications subAndQueryCommunication = new SubAndQueryCommunications(url, _commons);
		subAndQueryCommunication.subscribe(msg);
	}
}
