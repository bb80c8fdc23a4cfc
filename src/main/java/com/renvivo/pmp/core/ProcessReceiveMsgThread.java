/*
 * Consumes response text that notifyMsg puts on the shared login return queue, with a lock and
 * condition letting run sleep while the queue is empty. Until Commons holds a session id, run
 * hands control to the login parser. That parser waits for the complete login frame, stores name,
 * sid and cid, reports the login state, and may start a daemon thread that sends pull or heartbeat
 * messages. Once the sid is set, each chunk is cut at "</script>" boundaries, an unfinished tail
 * is kept for the next chunk, and u( and q( payloads go to the notifier. Both loops run while
 * PROCESS_THREAD_SWITCH is true.
 */
package com.renvivo.pmp.core;

import com.renvivo.pmp.api.IPMPConnection;
import com.renvivo.pmp.common.Commons;
import com.renvivo.pmp.common.PMPException;

import java.util.concurrent.locks.Condition;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public class ProcessReceiveMsgThread implements Runnable {
	
	private Lock lock = new ReentrantLock();
	/**
	 * run awaits this condition while the queue is empty and notifyMsg signals it; each must hold
	 * the lock while doing so.
	 */
	private final Condition subCondition = lock.newCondition(); 
	private Commons _commons = null;
	
	public ProcessReceiveMsgThread(Commons commons) {
		this._commons = commons;
	}
	
	/**
	 * The chunk is added before signalling, so a run thread that has not yet reached await finds
	 * it on the recheck instead of sleeping.
	 */
	public void notifyMsg(String msg){
		_commons.loginReturnMsgQueue.add(msg);
		try {
			lock.lock();
			subCondition.signal();
		} finally{
			lock.unlock();
		}
	}
	
	public void run () {
		String lastMsg = "";
		String thisMsg = "";
		int findScript = -1;
		// Checked once per chunk; while the queue stays empty the thread remains in the wait loop
		// below whatever this flag holds.
		while(_commons.PROCESS_THREAD_SWITCH){
			while(_commons.loginReturnMsgQueue.isEmpty()){
				try {
					lock.lock();
					try {
						// checked again under the lock, so a chunk added since the check above is not waited for
						if(_commons.loginReturnMsgQueue.isEmpty()) subCondition.await();
					} catch (InterruptedException e) {
						// An interrupt is only printed; the inner loop checks the queue again and
						// waits anew.
						e.printStackTrace();
					}
				} finally {
					lock.unlock();
				}
			}
			
			// A null sid means the login response has not been parsed yet; that parser polls the
			// queue itself instead of taking one chunk here.
			if(_commons.sid == null){
				paseLoginReturnSessionMsg();
			} else {
				// split on </script> and keep the unfinished tail for the next chunk
				thisMsg = _commons.loginReturnMsgQueue.poll();
				findScript = thisMsg.indexOf("</script>");
				// Example: with lastMsg empty, "A</script>B</script>C" gives paseReturnMsg("",
				// "A") and then ("", "B"), leaving "C" in lastMsg; 9 skips the length of
				// "</script>".
				while(findScript!=-1){
					paseReturnMsg(lastMsg, thisMsg.substring(0, findScript));
					// The carried tail belongs only to the first complete frame, so later frames
					// of the same chunk start empty.
					lastMsg = "";
					thisMsg = thisMsg.substring(findScript+9);
					findScript = thisMsg.indexOf("</script>");
				}
				lastMsg += thisMsg;
			}
		}
	}
	
	/**
	 * Joins the carried tail with the segment and takes the text between ">u(" or ">q(" and the
	 * first ");", so "x>u({"a":1});" yields {"a":1}. u is tested first, and a frame with neither
	 * marker is dropped.
	 */
	private void paseReturnMsg(String lastMsg, String msg) {
		try {
			msg = lastMsg+msg;
			if(msg.indexOf(">u(") !=-1){
				msg = msg.substring(msg.indexOf(">u(")+3, msg.indexOf(");"));
				_commons.notifier.fireOnReceiveSubReturn(msg);
			} else if(msg.indexOf(">q(") !=-1){
				msg = msg.substring(msg.indexOf(">q(")+3, msg.indexOf(");"));
				_commons.notifier.fireOnReceiveQueryReturn(msg);
			}
		} catch (PMPException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Shared with the pull thread: the first pull waits one second, later pulls wait pullTime
	 * seconds.
	 */
	private boolean firstPull = true;
	private void paseLoginReturnSessionMsg() {
		try {
			String msg = "";
			StringBuffer sb = new StringBuffer();
			// collect the login response until its frame has ended, whatever the reads split
			while(true){
				// Polls every 100 ms, and an empty poll appends nothing; the loop ends only once
				// the buffer holds ");</script>".
				msg = _commons.loginReturnMsgQueue.poll();
				if(msg == null){
					msg = "";
				} else {
					sb.append(msg);
				}
				try {
					Thread.sleep(100);
				} catch (InterruptedException e1) {
					e1.printStackTrace();
				}
				if(sb.indexOf(");</script>") != -1){ 
					break;
				}
			}
			msg = sb.toString();
			if(_commons.isUseSSL) System.out.println("SSL connect success!"); 
			// Fields between "name": and ,"reset_timer": are read by position after a comma split:
			// name, sid, cid, status, send timer and an optional receive timer. Each value is the
			// part after the first colon, kept as sent, so a quoted string keeps its quotes when
			// pullMsg and heartBeat paste it in.
			int begin = msg.indexOf("\"name\":");
			int end = msg.indexOf(",\"reset_timer\":");
			String newMsg = msg.substring(begin, end);
			String[] newMsgs = newMsg.split(",");
			if(newMsgs.length > 4){
				String[] sp = newMsgs[0].split(":");
				if(sp.length > 1) _commons.loginRetunBean.setName(sp[1]);
				sp = newMsgs[1].split(":");
				if(sp.length > 1){
					_commons.loginRetunBean.setSid(sp[1]);
					// Setting Commons.sid switches run to the "</script>" splitting branch for
					// every later chunk.
					_commons.sid = sp[1];
				}
				sp = newMsgs[2].split(":");
				if(sp.length > 1) _commons.loginRetunBean.setCid(sp[1]);
				sp = newMsgs[3].split(":");
				// Status "0" means active, "1", "4" and "13" map to unauthorised and "17" to max
				// clients exceeded, as the messages state; any other value leaves the state
				// untouched.
				if(sp[1].trim().equals("0")){
					_commons.setCallBackStatus(IPMPConnection.State.S_Active, "login successful", false);
				} else if(sp[1].trim().equals("1")){
					_commons.setCallBackStatus(IPMPConnection.State.S_Unauthorised, "username or password error");
				} else if(sp[1].trim().equals("4")){
					_commons.setCallBackStatus(IPMPConnection.State.S_Unauthorised, "API inner error");
				} else if(sp[1].trim().equals("13")){
					_commons.setCallBackStatus(IPMPConnection.State.S_Unauthorised, "no licence");
				} else if(sp[1].trim().equals("17")){
				_commons.setCallBackStatus(IPMPConnection.State.S_MaxClientsExceeded, "more than max user count");
				}
				sp = newMsgs[4].split(":");
				// Timers are in seconds; the keep-alive threads multiply by 1000 before sleeping.
				if(sp.length > 1) _commons.loginRetunBean.setSendTimerExpire(Integer.parseInt(sp[1]));
				sp = newMsgs.length > 5 ? newMsgs[5].split(":") : new String[0];
				if(sp.length > 1){
					_commons.loginRetunBean.setRecvTimer(Integer.parseInt(sp[1]));
					// pullTime is capped by the receive timer; for example pullTime 60 with
					// receive timer 20 becomes 20.
					if(_commons.pullTime > _commons.loginRetunBean.getRecvTimer()){
						_commons.pullTime = _commons.loginRetunBean.getRecvTimer();
					}
					// At most one keep-alive thread starts: pulls when pullTime is positive,
					// otherwise heartbeats when the receive timer is positive.
					if(_commons.pullTime >0 ){
						_commons.pullMsg = "{\"id\":\"pull\",\"name\":"+_commons.loginRetunBean.getName()+",\"sid\":"+_commons.loginRetunBean.getSid()+",\"cid\":"+_commons.loginRetunBean.getCid()+"}";
						final SubscribeAndQuery subscribeAndQuery = new SubscribeAndQuery(_commons.currentURL, _commons);
						final Thread t = new Thread(new Runnable(){
							public void run(){
								while(_commons.PROCESS_THREAD_SWITCH){
									// Each send starts a new SendThread with its own connection,
									// so this loop does not wait for the reply.
									subscribeAndQuery.sendMessage(_commons.pullMsg);
									_commons.setDebugCallBack("pull", _commons.pullMsg);
									try {
										if(firstPull){
											Thread.sleep(1000);
											firstPull = false;
										} else {
											Thread.sleep(_commons.pullTime*1000);
										}
										
									} catch (InterruptedException e) {
										System.out.println("devuser:===============send pull message:"+e.getMessage());
										e.printStackTrace();
									}
								}
								System.out.println("end pull");
							}
						});
						// Daemon, so these loops do not keep the JVM running.
						t.setDaemon(true);
						t.start();
					} else if(_commons.loginRetunBean.getRecvTimer() > 0){
						_commons.heartBeat = "{\"id\":\"heartbeat\",\"name\":"+_commons.loginRetunBean.getName()+",\"sid\":"+_commons.loginRetunBean.getSid()+",\"cid\":"+_commons.loginRetunBean.getCid()+"}";
						final SubscribeAndQuery subscribeAndQuery = new SubscribeAndQuery(_commons.currentURL, _commons);
						final Thread t = new Thread(new Runnable(){

							public void run() {
								while(_commons.PROCESS_THREAD_SWITCH){
									subscribeAndQuery.sendMessage(_commons.heartBeat);
									_commons.setDebugCallBack("heartBeat", _commons.heartBeat);
									try {
										// The receive timer is read again each round, so a later
										// change to it changes the interval.
										Thread.sleep(_commons.loginRetunBean.getRecvTimer()*1000);
									} catch (InterruptedException e) {
										System.out.println("devuser:===============send heartBeat message:"+e.getMessage());
										e.printStackTrace();
									}
								}
							}
						});
						t.setDaemon(true);
						t.start();
					}
				}
			
			// Runs only when more than four fields were found. The login payload lies between
			// ">l(" and the last ");</script>" and is passed on after the connection status is set
			// to 0.
			if(msg.lastIndexOf(");</script>") > -1 && msg.indexOf(">l(") > -1){
				_commons.setPMPConnectionStatus(0);
				msg = msg.substring(msg.indexOf(">l(")+3, msg.lastIndexOf(");</script>"));
				_commons.notifier.fireOnReceiveLoginReturn(msg);
			} else {
				_commons.setCallBackStatus(IPMPConnection.State.S_Down, "login response error");
			}
		}
		} catch (Exception e) {
			// Any parsing failure, such as a missing field marker or a non-numeric timer, ends
			// here and reports S_Down with the exception text.
			_commons.setCallBackStatus(IPMPConnection.State.S_Down, e.getMessage());
			e.printStackTrace();
		}
	}

}
