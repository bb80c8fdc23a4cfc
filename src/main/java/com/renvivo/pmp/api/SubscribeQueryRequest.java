/*
 * Holds one subscribe-or-query request: an array of per-topic entries plus an int request type,
 * both kept and returned unchanged by plain getters and setters.
 */
package com.renvivo.pmp.api;

/**
 * request for subscribe or query
 */
public class SubscribeQueryRequest {
    /**
     * subscribe query list
     */
    private SubscribeOrQueryBean[] subscribeOrQueryBean;
    /**
     * request type:subscribe or query
     */
    private int requestType;

    public SubscribeOrQueryBean[] getSubscribeOrQueryBean() {
        return subscribeOrQueryBean;
    }

    /**
     * Stores the caller's array reference as is, so later edits to that array show through this
     * request.
     */
    public void setSubscribeOrQueryBean(SubscribeOrQueryBean[] subscribeOrQueryBean) {
        this.subscribeOrQueryBean = subscribeOrQueryBean;
    }

    public int getRequestType() {
        return requestType;
    }

    public void setRequestType(int requestType) {
        this.requestType = requestType;
    }
}
