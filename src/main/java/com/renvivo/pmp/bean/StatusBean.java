/*
 * Reports a connection state with a message, such as S_Active with "login successful"; toString
 * renders "status=... msg=... " with a trailing space.
 */
package com.renvivo.pmp.bean;

/**
 * status of the connection
 */
public class StatusBean {
    /**
     * Holds the name of a State value, which the tests compare with State.X.toString().
     */
    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("status=").append(status).append(" ");
        sb.append("msg=").append(msg).append(" ");
        return sb.toString();
    }
}
