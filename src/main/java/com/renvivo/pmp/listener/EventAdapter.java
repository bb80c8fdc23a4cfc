/*
 * Abstract EventListener whose five callbacks here do nothing, so a subclass overrides only the
 * events it cares about. exceptionCallback and debugCallback, which Notifier also invokes on
 * EventListener instances, get no body here and are left to subclasses.
 */
package com.renvivo.pmp.listener;

import com.renvivo.pmp.api.EventListener;
import com.renvivo.pmp.bean.ConfirmReturnBean;
import com.renvivo.pmp.bean.LoginReturnBean;
import com.renvivo.pmp.bean.QueryReturnBean;
import com.renvivo.pmp.bean.StatusBean;
import com.renvivo.pmp.bean.SubscribeReturnBean;
import com.renvivo.pmp.common.PMPException;

public abstract class EventAdapter implements EventListener
{
    public void subscribeQueryConfirmCallback(ConfirmReturnBean msg) throws PMPException {}
    public void loginCallback(LoginReturnBean msg) throws PMPException {}
    public void subscribeCallback(SubscribeReturnBean msg) throws PMPException {}
    public void queryCallback(QueryReturnBean msg) throws PMPException {}
    public void connectionStatusCallback(StatusBean msg) throws PMPException {}
}
