/*
 * Holds a subscribe response: a claim id and an array of SubscribeReturnValues, which toString
 * flattens into a single space-separated line.
 */
package com.renvivo.pmp.bean;

/**
 * base subscribe bean
 */
public class SubscribeReturnBean {
    private String id;
    private SubscribeReturnValues[] subscribeReturnValues;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public SubscribeReturnValues[] getSubscribeReturnValues() {
        return subscribeReturnValues;
    }

    public void setSubscribeReturnValues(SubscribeReturnValues[] subscribeReturnValues) {
        this.subscribeReturnValues = subscribeReturnValues;
    }

    /**
     * Unlike the query form, each value writes only rc and tpc before its items, with no day or
     * page; e.g. id "s" with rc 0, tpc "t" and one item gives "id=s rc=0 tpc=t fmt=... item=...
     * page=... val=... ".
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("id=").append(id).append(" ");
        for (int i = 0; i < subscribeReturnValues.length; i++) {
            sb.append("rc=").append(subscribeReturnValues[i].getRc()).append(" ");
            sb.append("tpc=").append(subscribeReturnValues[i].getTpc()).append(" ");
            // An entry whose item array is empty adds only its rc and tpc to the text.
            Items[] items = subscribeReturnValues[i].getItem();
            for (int j = 0; j < items.length; j++) {
                sb.append("fmt=").append(items[j].getFmt()).append(" ");
                sb.append("item=").append(items[j].getItem()).append(" ");
                sb.append("page=").append(items[j].getPage()).append(" ");
                sb.append("val=").append(items[j].getVal()).append(" ");
            }
        }
        return sb.toString();
    }
}
