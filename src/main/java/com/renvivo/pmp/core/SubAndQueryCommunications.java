/*
 * Carries out one request and response per instance. The constructor opens a connection from
 * ConnectionFactory and takes its output stream. subscribe or query writes the message, then
 * receiveMessage reads the whole reply, cuts it at ");" into frames, sends c(, u(, q( and e(
 * payloads to the matching notifier callback and disconnects. Failures set the S_Down state with
 * "close". Subscribe and read errors also send a JSON error, with rc -1001 for I/O failures and
 * -1002 for others.
 */
package com.renvivo.pmp.core;

import com.renvivo.pmp.api.IPMPConnection;
import com.renvivo.pmp.common.Commons;
import com.renvivo.pmp.common.PMPException;
import org.json.simple.JSONValue;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class SubAndQueryCommunications {
	
	private IConnection connection = null;
	private Commons _commons = null;
	private DataOutputStream outputStream;
	
	public SubAndQueryCommunications(String url, Commons commons){
		this._commons = commons;
		connection = ConnectionFactory.connectionInstance(url, _commons);
		connection.connectToPMP(url);
		try {
			// Asking for the output stream makes the connection; on failure outputStream stays
			// null and only the state is reported.
			outputStream = new DataOutputStream(connection.getConnect().getOutputStream());
		} catch (IOException e) {
			_commons.setCallBackStatus(IPMPConnection.State.S_Down, "close");
			e.printStackTrace();
		} catch (Exception e) {
			_commons.setCallBackStatus(IPMPConnection.State.S_Down, "close");
			e.printStackTrace();
		}
	}
	
	public void subscribe(String msg) {
		try {
			// getBytes uses the platform default charset, as does the decode in receiveMessage.
			outputStream.write(msg.getBytes());
			outputStream.flush();
			receiveMessage();
		} catch (IOException e) {
			_commons.setCallBackStatus(IPMPConnection.State.S_Down, "close");
			String fullMsg = "{\"rc\":\"-1001\",\"desc\":\"IOException when request.\"}";
			_commons.notifier.fireOnExceptionReturn(fullMsg);
			e.printStackTrace();
		} catch (Exception e) {
			_commons.setCallBackStatus(IPMPConnection.State.S_Down, "close");
			String fullMsg ="{\"rc\":\"-1002\",\"desc\":\"IOException when request.\"}";
			_commons.notifier.fireOnExceptionReturn(fullMsg);
			e.printStackTrace();
		}
		
	}
	
/**
 * Same exchange as subscribe, but failures only change the state and send no exception callback.
 */
public void query(String msg) {
		
		try {
			outputStream.write(msg.getBytes());
			outputStream.flush();
			receiveMessage();
		} catch (IOException e) {
			_commons.setCallBackStatus(IPMPConnection.State.S_Down, "close");
			e.printStackTrace();
		} catch (Exception e) {
			_commons.setCallBackStatus(IPMPConnection.State.S_Down, "close");
			e.printStackTrace();
		}
	}
	
	public void close(){
		connection.destory();
	}
	
	public void receiveMessage() throws PMPException{
		try {
			InputStream in = connection.getConnect().getInputStream();
			byte[] b = new byte[10240];
			int len = 0;
			// decoded once the whole response is read, so no character is split between two reads
			ByteArrayOutputStream sb = new ByteArrayOutputStream();
			while ((len = in.read(b, 0, b.length)) != -1) {
				sb.write(b, 0, len);
			}
			String fullMsg = sb.toString();
			_commons.setDebugCallBack("pullMsg", fullMsg);
			String secondMsg = "";
			// secondMsg holds everything after the first ");" as the next frame; for
			// "a>u({"id":1});b>q({"id":2});" it is "b>q({"id":2});".
			if(fullMsg.indexOf("c({\"id\":") != -1 ||fullMsg.indexOf("u({\"id\":") != -1 || fullMsg.indexOf("q({\"id\":") != -1 || fullMsg.indexOf("e({\"id\":") != -1){
				secondMsg = fullMsg.substring(fullMsg.indexOf(");")+2);
			}
			
			// Markers are tested in the order c, u, q, e against the remaining text, and the
			// payload is taken between the matching ">x(" and the first ");", so the first frame
			// above yields {"id":1}.
			while(fullMsg.length() > 0){
				if(fullMsg.indexOf("c({\"id\":") != -1){
					try {
						fullMsg = fullMsg.substring(fullMsg.indexOf(">c(")+3, fullMsg.indexOf(");"));
						_commons.notifier.fireOnSubscribeQueryConfirmCallback(fullMsg);
					} catch (PMPException e) {
						e.printStackTrace();
					}
				} else if(fullMsg.indexOf("u({\"id\":") != -1){
					try {
						fullMsg = fullMsg.substring(fullMsg.indexOf(">u(")+3, fullMsg.indexOf(");"));
						_commons.notifier.fireOnReceiveSubReturn(fullMsg);
					} catch (PMPException e) {
						e.printStackTrace();
					}
				} else if(fullMsg.indexOf("q({\"id\":") != -1){
					try {
						fullMsg = fullMsg.substring(fullMsg.indexOf(">q(")+3, fullMsg.indexOf(");"));
						_commons.notifier.fireOnReceiveQueryReturn(fullMsg);
					} catch (PMPException e) {
						e.printStackTrace();
					}
				} else if(fullMsg.indexOf("e({\"id\":") != -1){
					try {
						fullMsg = fullMsg.substring(fullMsg.indexOf(">e(")+3, fullMsg.indexOf(");"));
						_commons.notifier.fireOnExceptionReturn(fullMsg);
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					// Text with none of the four markers ends processing of whatever follows.
					fullMsg = "";
					break;
				}
				fullMsg = secondMsg;
				secondMsg = fullMsg.substring(fullMsg.indexOf(");")+2);
			}
			try {
				Thread.sleep(10);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Disconnects after dispatch, so each instance serves one exchange.
			close();
		} catch (IOException e) {
			String fullMsg = "{\"rc\":\"-1001\",\"desc\":\"IOException when read response.\"}";
			_commons.notifier.fireOnExceptionReturn(fullMsg);
		} catch (Exception e) {
			// The exception text is JSON-escaped so quotes or backslashes in it keep the error
			// object parseable.
			String fullMsg =new StringBuilder("{\"rc\":\"-1002\",\"desc\":\"Exception when read response. ").append(JSONValue.escape(e.getMessage())).append("\"}").toString();
			_commons.notifier.fireOnExceptionReturn(fullMsg);
			e.printStackTrace();
		}
	}
	
}
