/*
 * Holds a query response: a claim id and per-topic QueryReturnValues, each with its own Items
 * array; toString flattens the whole tree into one line of key=value pairs.
 */
package com.renvivo.pmp.bean;

public class QueryReturnBean {
    //claim identifier
    private String id;
    //list of query return values
    private QueryReturnValues[] queryReturnValues;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public QueryReturnValues[] getQueryReturnValues() {
        return queryReturnValues;
    }

    public void setQueryReturnValues(QueryReturnValues[] queryReturnValues) {
        this.queryReturnValues = queryReturnValues;
    }

    /**
     * Walks two levels: for each return value it writes rc, tpc, day and page, then fmt, item,
     * page and val for each of its items, so "page=" appears once for the value and again for
     * every item.
     */
    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append("id=").append(id).append(" ");
        for (int i = 0; i < queryReturnValues.length; i++) {
            sb.append("rc=").append(queryReturnValues[i].getRc()).append(" ");
            sb.append("tpc=").append(queryReturnValues[i].getTpc()).append(" ");
            sb.append("day=").append(queryReturnValues[i].getDay()).append(" ");
            sb.append("page=").append(queryReturnValues[i].getPage()).append(" ");
            // Both queryReturnValues and each item array must be set before this runs; an empty
            // array adds nothing.
            Items[] items = queryReturnValues[i].getItem();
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
