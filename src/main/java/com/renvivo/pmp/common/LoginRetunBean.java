package com.renvivo.pmp.common;

/**
 * session values taken from the login response; name, sid and cid keep their JSON quotes
 */
public class LoginRetunBean {
    private String name;
    /**
     * Kept with its quotes, e.g. "\"s1\"": the message builder turns that into "sid":"s1" and adds
     * none of its own.
     */
    private String sid;
    private String cid;
    //seconds without data before the long connection is reported timed out
    private int sendTimerExpire;
    //seconds between heartbeats
    private int recvTimer;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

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

    public int getSendTimerExpire() {
        return sendTimerExpire;
    }

    public void setSendTimerExpire(int sendTimerExpire) {
        this.sendTimerExpire = sendTimerExpire;
    }

    public int getRecvTimer() {
        return recvTimer;
    }

    public void setRecvTimer(int recvTimer) {
        this.recvTimer = recvTimer;
    }
}
