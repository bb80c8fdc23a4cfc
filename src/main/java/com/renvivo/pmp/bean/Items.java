package com.renvivo.pmp.bean;

/**
 * one field value of a subscribe or query reply
 */
public class Items {
    //field name
    private String fmt;
    //record number
    private int item;
    /**
     * Page of the query this value belongs to; a history reply for page 1 gives 1 here.
     */
    private int page;
    //field value
    private String val;

    public String getFmt() {
        return fmt;
    }

    public void setFmt(String fmt) {
        this.fmt = fmt;
    }

    public int getItem() {
        return item;
    }

    public void setItem(int item) {
        this.item = item;
    }

    public int getPage() {
        return page;
    }

    public void setPage(int page) {
        this.page = page;
    }

    public String getVal() {
        return val;
    }

    public void setVal(String val) {
        this.val = val;
    }
}
