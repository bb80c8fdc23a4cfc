package com.renvivo.pmp.api;

import com.renvivo.pmp.bean.ConfirmReturnBean;
import com.renvivo.pmp.bean.DebugBean;
import com.renvivo.pmp.bean.LoginReturnBean;
import com.renvivo.pmp.bean.PMPExceptionBean;
import com.renvivo.pmp.bean.QueryReturnBean;
import com.renvivo.pmp.bean.StatusBean;
import com.renvivo.pmp.bean.SubscribeReturnBean;
import com.renvivo.pmp.common.PMPException;
import com.renvivo.pmp.listener.BaseListener;

/**
 * PMPConnection notify the user,include response the data
 * and the status of current connection (reconnect, logout)
 */
public interface EventListener extends BaseListener {
    /**
     * notify data for subscribe or query response
     * @param confirmReturnBean data
     * @throws PMPException
     */
    public void subscribeQueryConfirmCallback(ConfirmReturnBean confirmReturnBean) throws PMPException;

    /**
     * notify data for login response
     * @param loginReturnBean data
     * @throws PMPException
     */
    public void loginCallback(LoginReturnBean loginReturnBean) throws PMPException;

    /**
     * notify data for subscribe response
     * @param subscribeReturnBean data
     * @throws PMPException
     */
    public void subscribeCallback(SubscribeReturnBean subscribeReturnBean) throws PMPException;

    /**
     * notify data for query response
     * @param queryReturnBean data
     * @throws PMPException
     */
    public void queryCallback(QueryReturnBean queryReturnBean) throws PMPException;

    /**
     * notify the connection status
     * @param statusBean data
     * @throws PMPException
     */
    public void connectionStatusCallback(StatusBean statusBean) throws PMPException;

    /**
     * notify the debug log for developer
     * @param debugBean data
     * @throws PMPException
     */
    public void debugCallback(DebugBean debugBean) throws PMPException;

    /**
     * notify the exception to user
     * @param pmpExceptionBean data
     */
    public void exceptionCallback(PMPExceptionBean pmpExceptionBean);
}
