/*
 * Carries a claim id and its array of confirmation values, and renders them as space-separated
 * key=value text.
 */
package com.renvivo.pmp.bean;

public class ConfirmReturnBean {
    //claim identifier
    private String id;
    //message confirmation
    private ConfirmValues[] val;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public ConfirmValues[] getVal() {
        return val;
    }

    public void setVal(ConfirmValues[] val) {
        this.val = val;
    }

    /**
     * Writes id first, then rc, tpc, day and page for each entry; e.g. id "a1" with one entry rc
     * 0, tpc "t", day 1, page 2 gives "id=a1 rc=0 tpc=t day=1 page=2 ". val must be set before
     * this runs.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("id=").append(id).append(" ");
        for (int i = 0; i < val.length; i++) {
            sb.append("rc=").append(val[i].getRc()).append(" ");
            sb.append("tpc=").append(val[i].getTpc()).append(" ");
            sb.append("day=").append(val[i].getDay()).append(" ");
            sb.append("page=").append(val[i].getPage()).append(" ");

        }
        return sb.toString();
    }
}
