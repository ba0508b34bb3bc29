/*
 * Serializable bean for a download prize, with plain getters and setters and no checks, so nothing
 * here stops prizeStartTime from coming after prizeEndTime.
 */
package com.zalmevik.appstore.sdk.bean.mobile.entity;

import java.io.Serializable;

/**
 * The prize offered for downloading an app.
 */
public class MobilePrizeInfo implements Serializable {
    /**
     * A fixed serial version keeps prizes serialized earlier readable; changing it breaks their
     * deserialization.
     */
    private static final long serialVersionUID = -8720417398529531166L;

    private long prizeId;
    private String prizeName;
    private String prizeDesc;
    /**
     * Start and end times are raw longs; their unit and zone come from whatever sets them.
     */
    private long prizeStartTime;
    private long prizeEndTime;

    public long getPrizeId() {
        return prizeId;
    }

    public void setPrizeId(long prizeId) {
        this.prizeId = prizeId;
    }

    public String getPrizeName() {
        return prizeName;
    }

    public void setPrizeName(String prizeName) {
        this.prizeName = prizeName;
    }

    public String getPrizeDesc() {
        return prizeDesc;
    }

    public void setPrizeDesc(String prizeDesc) {
        this.prizeDesc = prizeDesc;
    }

    public long getPrizeStartTime() {
        return prizeStartTime;
    }

    public void setPrizeStartTime(long prizeStartTime) {
        this.prizeStartTime = prizeStartTime;
    }

    public long getPrizeEndTime() {
        return prizeEndTime;
    }

    public void setPrizeEndTime(long prizeEndTime) {
        this.prizeEndTime = prizeEndTime;
    }
}
