package com.zalmevik.hitv.hicloud.util;

/**
 * One event of the report strategy: its code (event type + position) and whether it is
 * uploaded (status "1").
 */
public class DotExcTag {

    private String eventCode;
    private String eventStatus;

    public DotExcTag(ExceptionReport report) {
    }

    public String getEventCode() {
        return eventCode;
    }

    public void setEventCode(String eventCode) {
        this.eventCode = eventCode;
    }

    public String getEventStatus() {
        return eventStatus;
    }

    public void setEventStatus(String eventStatus) {
        this.eventStatus = eventStatus;
    }
}
