/*
 * Holds one topic entry of a query response: rc, tpc, day, page and an Items array, all read by
 * QueryReturnBean.toString when it builds its text.
 */
package com.renvivo.pmp.bean;

public class QueryReturnValues {
    private int rc;
    private String tpc;
    private int day;
    private int page;
    private Items[] item;

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getTpc() {
        return tpc;
    }

    public void setTpc(String tpc) {
        this.tpc = tpc;
    }

    /**
     * Returns the stored array itself; QueryReturnBean.toString loops over it, so it must be set
     * there.
     */
    public Items[] getItem() {
        return item;
    }

    public void setItem(Items[] item) {
        this.item = item;
    }
}
