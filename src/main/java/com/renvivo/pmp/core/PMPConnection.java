package com.renvivo.pmp.core;

import com.renvivo.pmp.api.IPMPConnection;
import com.renvivo.pmp.api.SubscribeQueryRequest;
import com.renvivo.pmp.common.Commons;
import com.renvivo.pmp.common.LoginBean;
import com.renvivo.pmp.common.PMPException;
import com.renvivo.pmp.listener.BaseListener;
import com.renvivo.pmp.listener.Notifier;

import java.net.Proxy;

/**
 * Public entry point; all parts share one Commons that holds URL, proxy, pull mode and status.
 */
public class PMPConnection implements IPMPConnection {

	/**
	 * A <code>Login</code> instance which used for login
	 */
	private Login login = null; 
	
	/**
	 * A <code>SubscribeAndQuery</code> instance which used for subscribe or query
	 */
	private SubscribeAndQuery subscribeAndQuery = null;
	
	/**
	 * common field
	 */
	private Commons _commons = null;

	private int connectionStatus = -1;
	
	/**
	 * You must initialize this class before login and subscribe or query.
	 * @param url PMP server url
	 * @param eventListener listener for get callback message connected status
	 * @throws PMPException
	 */
	public PMPConnection(String url, BaseListener eventListener) throws PMPException {
		_commons = new Commons(this);
		_commons.currentURL = url;
 
		_commons.notifier.addListener(eventListener);
		
		login = new Login(url, _commons);
		subscribeAndQuery = new SubscribeAndQuery(url, _commons);
	}
	
	public PMPConnection(String url, BaseListener eventListener,int pullTime) throws PMPException {
		_commons = new Commons(this);
		_commons.currentURL = url;
		// A pullTime above 0 selects pull mode: the login parameter changes and the reader stops
		// after each response.
		_commons.pullTime = pullTime;

		_commons.notifier.addListener(eventListener);
		
		login = new Login(url, _commons);
		subscribeAndQuery = new SubscribeAndQuery(url, _commons);
	}
	
	/**
	 * Sets the connection timeout in milliseconds for the communication with PMP server. Values not greater than 0 leave the default timeout in place.
	 * @param timeout connection timeout.
	 */
	public void setConnectionTimeout(int timeout){
		_commons.setConnectionTimeout(timeout);
	}
	
	/**
	 * You must initialize this class before login and subscribe or query.
	 * @param url PMP server url
	 * @param proxy proxy should use
	 * @param eventListener listener for get callback message connected status
	 * @throws PMPException
	 */
	public PMPConnection(String url, Proxy proxy,BaseListener eventListener) throws PMPException {
		_commons = new Commons(this);
		_commons.currentURL = url;
		_commons.proxy = proxy;

		_commons.notifier.addListener(eventListener);
		
		login = new Login(url, _commons);
		subscribeAndQuery = new SubscribeAndQuery(url, _commons);
	}
	
	/**
	 * You must initialize this class before login and subscribe or query.
	 * @param url PMP server url
	 * @param proxy proxy should use
	 * @param eventListener listener for get callback message connected status
	 * @throws PMPException
	 */
	public PMPConnection(String url, Proxy proxy,BaseListener eventListener,int pullTime) throws PMPException {
		_commons = new Commons(this);
		_commons.currentURL = url;
		_commons.proxy = proxy;

		_commons.pullTime = pullTime;
		_commons.notifier.addListener(eventListener);
		
		login = new Login(url, _commons);
		subscribeAndQuery = new SubscribeAndQuery(url, _commons);
	}
	
	public void setStatus(int state){
		connectionStatus = state;
	}

	public int getStatus(){
		return connectionStatus;
	} 
	
	public void stopAllService(){
		_commons.PROCESS_THREAD_SWITCH = false;
	}
	
	/**
	 * login to PMP server
	 * @param userName user name 
	 * @param password password	
	 * @throws PMPException 
	 */
	public void login(String userName,String password) throws PMPException{
		LoginBean loginBean = new LoginBean();
		
		loginBean.setId(Commons.LONGIN_ID);
		loginBean.setName(userName);
		loginBean.setPwd(password);
		// "long" requests a long-lived connection unless pull mode replaces it below.
		loginBean.setParam("long");
		
		if(_commons.pullTime > 0){
			loginBean.setParam("{\"ct\":\"s\",\"head\":\"d\"}");
		}
		
		String msg = MessageBuilder.loginMsgBuilder(loginBean);
		login.send(msg);
	}
	
	/**
	 * 	
	 * subscribe data and query history data with <code>SubscribeQueryRequest<code>
	 * @param req
	 * @throws PMPException 
	 */
	public void submitSubscribeQueryRequest(SubscribeQueryRequest req) throws PMPException{
		
		// connectionStatus starts at -1 and must be raised through setStatus before requests are
		// accepted.
		if(connectionStatus < 0){
			_commons.setCallBackStatus(State.S_Init, "you must login before send message to PMPException server!");
			throw new PMPException("you must login before send message to PMPException server!");
		}
		
		if(req.getSubscribeOrQueryBean().length == 0){
			throw new PMPException("must fill query or subscribe data!");
		}
		
		String msg = "";
		// 1 subscribes, 2 unsubscribes, 3 queries history; any other type sends nothing.
		if(req.getRequestType() == 1){
			msg = MessageBuilder.subMsgBuilder(req.getSubscribeOrQueryBean(), _commons.loginRetunBean, true);
    		subscribeAndQuery.sendMessage(msg);
		}else if(req.getRequestType() == 2){
			msg = MessageBuilder.subMsgBuilder(req.getSubscribeOrQueryBean(), _commons.loginRetunBean, false);
    		subscribeAndQuery.sendMessage(msg);
		}else if(req.getRequestType() == 3){
			msg = MessageBuilder.queryMsgBuilder(req.getSubscribeOrQueryBean(), _commons.loginRetunBean);
			subscribeAndQuery.sendMessage(msg);
		}
	}

	public Notifier getNotifier() {
		return _commons.notifier;
	}

	public void setNotifier(Notifier notifier) {
		_commons.notifier = notifier;
	}
	
	/**
	 * logout to PMP server
	 */
	public void logout(){
		// Stops the reader loops before the connection is closed.
		_commons.PROCESS_THREAD_SWITCH = false;
		login.logout();
	}
}
