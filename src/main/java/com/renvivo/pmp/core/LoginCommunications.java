package com.renvivo.pmp.core;

import com.renvivo.pmp.api.IPMPConnection;
import com.renvivo.pmp.common.Commons;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;

/**
 * Owns the login connection: the request is written once, then a reader thread forwards every
 * chunk to ProcessReceiveMsgThread.
 */
public class LoginCommunications {
	
	/**
	 * The connect which connect to PMP	
	 */
	private IConnection connection = null;
	
	/**
	 * The output stream which send message to PMP
	 */
	private DataOutputStream outputStream;
	
	/**
	 * The process thread which process received message from PMP
	 */
	private ProcessReceiveMsgThread processReceiveLoginThread = null;
	
	/**
	 * common field
	 */
	private Commons _commons = null;
	
	/**
	 * if logout
	 */
	private volatile boolean _logout = false;
	
	private int time = 0;
	
	
	public static final boolean DEBUG = false;
	
	
	public LoginCommunications(String url, Commons _commons){
		this._commons = _commons;
		this._logout = false;
		// The shared switch is reset so threads stopped by an earlier logout can run again.
		this._commons.PROCESS_THREAD_SWITCH = true;
		processReceiveLoginThread = new ProcessReceiveMsgThread(_commons);
		
		connection = ConnectionFactory.connectionInstance(url,_commons);
		connection.connectToPMP(url);
		try {
			outputStream = new DataOutputStream(connection.getConnect().getOutputStream());
			
			// Daemon thread, so it does not keep the JVM alive.
			Thread t = new Thread(processReceiveLoginThread);
			t.setDaemon(true);
			t.start();

		} catch (IOException e) {
			_commons.setCallBackStatus(IPMPConnection.State.S_Down, "login IOException");
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	

	public String login(String msg){
		try {
			
			// Closing the output stream ends the request body; the response can only be read after
			// this.
			outputStream.write(msg.getBytes());
			outputStream.flush();
			outputStream.close();
			
			_logout = false;
			_commons.PROCESS_THREAD_SWITCH = true;
			receiveMessage();
			
		} catch (IOException e) {
			_commons.setCallBackStatus(IPMPConnection.State.S_Down, e.getMessage());
			e.printStackTrace();
		}
		return "";
	}
	
	public void logout(){
		_logout = true;
		connection.destory();
	}

	public void receiveMessage() {
		
		try {
			// The input stream is opened when the Runnable is built, so an IOException here lands
			// in the outer catch and reports Exception.
			Thread myThread = new Thread(new Runnable() {
				Reader in = new InputStreamReader(connection.getConnect().getInputStream());
				char[] b = new char[2048];
				
				@Override
				public void run() {
					// read to the end of the stream once: pull mode stops after its one response, a long
					// connection when the server closes it; reading it again gives nothing new
					if (!_logout && _commons.PROCESS_THREAD_SWITCH) {
						try {
							int len = 0;
							String msg = null;
							
							long last = 0; //bean time
							
							while (!_logout && (len = in.read(b, 0, b.length)) != -1) {
					
								// Seconds since the epoch; gaps are compared with SendTimerExpire
								// in the same unit.
								_commons.latestReceiveTime = System.currentTimeMillis()/1000;
		    					if(last == 0){
		    						last = _commons.latestReceiveTime;
		    					}
		    					// Only in long-connection mode, once the login reply has set SendTimerExpire: a gap
		    					// of more than SendTimerExpire seconds between two reads reports S_TimeOut,
		    					// e.g. reads at 100 and 131 with expire 30.
		    					if(_commons.pullTime <= 0 && _commons.loginRetunBean.getSendTimerExpire() > 0 && (_commons.latestReceiveTime-last) > _commons.loginRetunBean.getSendTimerExpire()){
		    						_commons.setDebugCallBack("S_TimeOut", "connect server timeout");
		    						_commons.setCallBackStatus(IPMPConnection.State.S_TimeOut, "connect server timeout");
		    					}
								
								// Decoded with the platform charset, a character split between two
								// reads kept whole; one message can still arrive split across calls
								// to notifyMsg.
								msg  = new String(b,0,len);

								_commons.setDebugCallBack("notifyMsg", msg);

								processReceiveLoginThread.notifyMsg(msg);
								last = _commons.latestReceiveTime;
								
							}
						}catch (IOException e) {
							_commons.setDebugCallBack("receiveMessage-IOException-Down","close:"+e.getMessage());
							_commons.setCallBackStatus(IPMPConnection.State.S_Down, "close");
							e.printStackTrace();
	
						}catch (Exception e) {
							_commons.setDebugCallBack("receiveMessage-Exception-Down","close:"+e.getMessage());
							_commons.setCallBackStatus(IPMPConnection.State.S_Down, "close");
							e.printStackTrace();
						}
					}				
				}	
			});
			myThread.start();
	  	
		} catch (Exception e) {
			_commons.setCallBackStatus(IPMPConnection.State.S_Down, "Exception");
			e.printStackTrace();
		}
	}
}
