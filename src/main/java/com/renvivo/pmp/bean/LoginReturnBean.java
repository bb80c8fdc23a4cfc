/*
 * Holds the fields of a login reply: claim id, name, session id, cid, return code and three timer
 * values. The underscore names of the timer accessors mirror the reply's JSON keys
 * send_timer_expire, recv_timer and reset_timer. Nothing here checks or converts a value.
 */
package com.renvivo.pmp.bean;

/**
 * login response
 */
public class LoginReturnBean {
    //claim identifier
    private String id;
    private String name;
    //session id
    private String sid;
    private String cid;
    /**
     * 0 after a successful login, which the tests assert for the right password.
     */
    private int rc;
    private int send_timer_expire;
    private int recv_timer;
    private int reset_timer;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Non-empty after a successful long-connection login, as the tests check.
     */
    public String getSid() {
        return sid;
    }

    public void setSid(String sid) {
        this.sid = sid;
    }

    public String getCid() {
        return cid;
    }

    public void setCid(String cid) {
        this.cid = cid;
    }

    public int getRc() {
        return rc;
    }

    public void setRc(int rc) {
        this.rc = rc;
    }

    public int getSend_timer_expire() {
        return send_timer_expire;
    }

    public void setSend_timer_expire(int send_timer_expire) {
        this.send_timer_expire = send_timer_expire;
    }

    public int getRecv_timer() {
        return recv_timer;
    }

    public void setRecv_timer(int recv_timer) {
        this.recv_timer = recv_timer;
    }

    public int getReset_timer() {
        return reset_timer;
    }

    public void setReset_timer(int reset_timer) {
        this.reset_timer = reset_timer;
    }

    /**
     * Lists the fields in a fixed order that differs from the declaration order, each as
     * name=value plus a space, so the result ends with a space; an unset String prints as null and
     * an unset int as 0.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("id=").append(id).append(" ");
        sb.append("sid=").append(sid).append(" ");
        sb.append("send_timer_expire=").append(send_timer_expire).append(" ");
        sb.append("name=").append(name).append(" ");
        sb.append("reset_timer=").append(reset_timer).append(" ");
        sb.append("recv_timer=").append(recv_timer).append(" ");
        sb.append("cid=").append(cid).append(" ");
        sb.append("rc=").append(rc).append(" ");
        return sb.toString();
    }
}
