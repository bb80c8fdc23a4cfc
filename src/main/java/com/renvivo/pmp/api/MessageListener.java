package com.renvivo.pmp.api;

import com.renvivo.pmp.common.PMPException;
import com.renvivo.pmp.listener.BaseListener;

/**
 * return json data to developer
 */
public interface MessageListener extends BaseListener {
    /**
     * notify data for subscribe query response
     * @param data data
     * @throws PMPException
     */
    public void subscribeQueryConfirmCallback(String data) throws PMPException;

    /**
     * notify data for login response
     * @param data data
     * @throws PMPException
     */
    public void loginCallback(String data) throws PMPException;

    /**
     * notify data for subscribe response
     * @param data data
     * @throws PMPException
     */
    public void subscribeCallback(String data) throws PMPException;

    /**
     * notify data for query response
     * @param data data
     * @throws PMPException
     */
    public void queryCallback(String data) throws PMPException;

    /**
     * notify the connection status
     * @param data data
     * @throws PMPException
     */
    public void connectionStatusCallback(String data) throws PMPException;

    /**
     * notify the debug log for developer
     * @param data data
     * @throws PMPException
     */
    public void debugCallback(String data) throws PMPException;

    /**
     * notify the exception to user
     * @param data data
     */
    public void exceptionCallback(String data);
}
