/*
 * Carries one debug entry as a key and a message; toString renders them as "key=... msg=... " with
 * a trailing space, printing null for an unset field.
 */
package com.renvivo.pmp.bean;

/**
 * debug log for developer
 */
public class DebugBean {
    private String key;
    private String msg;

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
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
        sb.append("key=").append(key).append(" ");
        sb.append("msg=").append(msg).append(" ");
        return sb.toString();
    }
}
