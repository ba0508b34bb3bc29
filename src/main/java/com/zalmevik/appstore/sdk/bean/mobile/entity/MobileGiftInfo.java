/*
 * Holds one gift record as a serializable bean filled from JSON by Gson. Where an @SerializedName
 * annotation is present, its key replaces the field name when matching JSON. giftStatus carries
 * one of the GIFT_STATUS_* codes, and any field without an annotation is matched under its own
 * name.
 */
package com.zalmevik.appstore.sdk.bean.mobile.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MobileGiftInfo implements Serializable{
    private static final long serialVersionUID = -7645997779989459642L;

    /**
     * Codes for giftStatus, which is read from the JSON key giftmark. When a record's JSON lacks
     * that key, the field keeps the int default 0, which equals GIFT_STATUS_UNRECEIVE.
     */
    public static final int GIFT_STATUS_UNRECEIVE = 0;
    public static final int GIFT_STATUS_RECEIVE = 1;
    public static final int GIFT_STATUS_EXPIRE = 2;

    @SerializedName("giftid")
    private long giftId;
    @SerializedName("giftname")
    private String giftName;
    /**
     * Has no annotation, so Gson matches it to the JSON key iconUrl. It is a separate field from
     * giftIconUrl, which is read from pictureurl.
     */
    private String iconUrl;
    /**
     * Gson matches this key exactly as written, giftbrife, so the field is filled only when the
     * JSON uses that spelling.
     */
    @SerializedName("giftbrife")
    private String giftBrief;
    @SerializedName("giftdesc")
    private String giftDesc;
    @SerializedName("giftinstruction")
    private String giftInstruction;
    @SerializedName("giftcode")
    private String giftCode;
    @SerializedName("giftmark")
    private int giftStatus;

    /**
     * appName, startTime and endTime have no annotation, so their JSON keys are the field names
     * themselves.
     */
    private String appName;
    private long startTime;
    private long endTime;
    @SerializedName("pictureurl")
    private String giftIconUrl;

    public long getGiftId() {
        return giftId;
    }

    public void setGiftId(long giftId) {
        this.giftId = giftId;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public String getGiftBrief() {
        return giftBrief;
    }

    public void setGiftBrief(String giftBrief) {
        this.giftBrief = giftBrief;
    }

    public String getGiftDesc() {
        return giftDesc;
    }

    public void setGiftDesc(String giftDesc) {
        this.giftDesc = giftDesc;
    }

    public String getGiftInstruction() {
        return giftInstruction;
    }

    public void setGiftInstruction(String giftInstruction) {
        this.giftInstruction = giftInstruction;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public String getGiftCode() {
        return giftCode;
    }

    public void setGiftCode(String giftCode) {
        this.giftCode = giftCode;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getGiftStatus() {
        return giftStatus;
    }

    public void setGiftStatus(int giftStatus) {
        this.giftStatus = giftStatus;
    }

    public String getGiftIconUrl() {
        return giftIconUrl;
    }

    public void setGiftIconUrl(String giftIconUrl) {
        this.giftIconUrl = giftIconUrl;
    }
}
