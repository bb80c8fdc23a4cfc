/*
 * Holds one topic's entry in the confirmation of a subscribe or query request: topic name, enable
 * flag, day and page numbers and a return code, each with a getter and setter.
 */
package com.renvivo.pmp.bean;

/**
 * confirmation of one topic of a subscribe or query request
 */
public class ConfirmValues {
    private int day;
    /**
     * False in the confirmation of an unsubscribe (request type 2), as the tests expect for the
     * topic just dropped.
     */
    private boolean enable;
    private int page;
    private int rc;
    private String tpc;

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public boolean isEnable() {
        return enable;
    }

    public void setEnable(boolean enable) {
        this.enable = enable;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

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
}
