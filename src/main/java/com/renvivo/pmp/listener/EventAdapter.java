package com.renvivo.pmp.listener;

import com.renvivo.pmp.api.EventListener;
import com.renvivo.pmp.common.PMPException;

/**
 * Empty defaults let a subclass override only the callbacks it needs; the remaining EventListener
 * methods are left abstract here.
 */
public abstract class EventAdapter implements EventListener
{
    public void subscribeQueryConfirmCallback(String msg) throws PMPException {}
    public void loginCallback(String msg) throws PMPException {}
    public void subscribeCallback(String msg) throws PMPException {}
    public void queryCallback(String msg) throws PMPException {}
    public void connectionStatusCallback(String msg) throws PMPException {}
}
