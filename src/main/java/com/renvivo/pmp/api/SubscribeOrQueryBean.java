package com.renvivo.pmp.api;

/**
 * subscribe or query object
 */
public class SubscribeOrQueryBean {
    //the number of days to be pulled when subscribing
    private int dayNumber;
    //the number of pages to be pulled when subscribing
    private int pageNumber;
    //topic name of subscribe or query
    private String topicName;
    /**
     * Spelling "fileds" is part of the getter and setter names; renaming the field alone would not
     * change the accessors callers use.
     */
    private String fileds;

    /**
     * Plain int, so an unset value reads as 0 rather than null.
     */
    public int getDayNumber() {
        return dayNumber;
    }

    public void setDayNumber(int dayNumber) {
        this.dayNumber = dayNumber;
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int pageNumber) {
        this.pageNumber = pageNumber;
    }

    public String getTopicName() {
        return topicName;
    }

    public void setTopicName(String topicName) {
        this.topicName = topicName;
    }

    public String getFileds() {
        return fileds;
    }

    public void setFileds(String fileds) {
        this.fileds = fileds;
    }
}
