/*
 * Pairs an error code with a message for a listener's exception callback; toString renders
 * "code=... msg=... ", printing null for a missing value.
 */
package com.renvivo.pmp.bean;

/**
 * exception reported to the user
 */
public class PMPExceptionBean {
    private String code;
    /**
     * Tests read this text, e.g. "session not found" for a request sent after a refused login.
     */
    private String msg;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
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
        sb.append("code=").append(code).append(" ");
        sb.append("msg=").append(msg).append(" ");
        return sb.toString();
    }
}
