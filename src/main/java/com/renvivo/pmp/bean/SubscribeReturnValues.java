/*
 * Holds one topic entry of a subscribe response, rc, tpc and an Items array, read by
 * SubscribeReturnBean.toString to build its text.
 */
package com.renvivo.pmp.bean;

public class SubscribeReturnValues {
    private int rc;
    private String tpc;
    private Items[] item;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public String getTpc() {
        return tpc;
    }

    public void setTpc(String tpc) {
        this.tpc = tpc;
    }

    public Items[] getItem() {
        return item;
    }

    public void setItem(Items[] item) {
        this.item = item;
    }
}
