/*
 * Collects the four values a login request carries, claim id, name, password and a mode parameter,
 * as a plain bean with one getter and setter each; no field is checked or defaulted here.
 */
package com.renvivo.pmp.common;

/**
 * login request
 */
public class LoginBean {
    //claim identifier
    private String id;
    private String name;
    private String pwd;
    //"long" or the pull mode parameter
    private String param;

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

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getParam() {
        return param;
    }

    public void setParam(String param) {
        this.param = param;
    }
}
