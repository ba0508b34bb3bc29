/*
 * Serializable record of one monitor call and the ad facts around it; setters store values
 * unchecked and getters return them as held. Strings start null and the int fields start at 0, so
 * an unset type matches none of the kinds 1, 2 or 4. Nothing here fills URL placeholders, sends
 * anything or changes retryTimes by itself; callers do that through the setters.
 */
package com.ju.sdk.cmpm.bean;

import java.io.Serializable;

/**
 * 第三方监播上报记录: one monitor URL to call for a show, click or skip, with the ad facts its
 * placeholders and the send-result report need.
 */
public class ReportUrlInfo implements Serializable {

    /**
     * Java serialization checks this value when reading, so changing it makes already stored
     * records unreadable.
     */
    private static final long serialVersionUID = -7023641159275004188L;

    private String adCode;
    private String packageName;
    private String policyId;
    private String adId;
    /** 广告对象id */
    private String objectId;
    /** 播放时长 */
    private int duration;
    /** 事件时间, in seconds */
    private String time;
    /**
     * Held as text separate from time; no format is enforced here.
     */
    private String createDate;
    /** 监播平台编码 */
    private String code;
    /** 监播平台id */
    private String codeId;
    /**
     * Stored exactly as given; any placeholders in it are left for the caller to fill.
     */
    private String url;
    /** 加密因子 */
    private String salt;
    /** 监播点类型: 1 show, 2 click, 4 skip */
    private int type;
    private String providerId;
    private String playType;
    /** 已上报次数 */
    private int retryTimes;

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getAdId() {
        return adId;
    }

    public void setAdId(String adId) {
        this.adId = adId;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public int getDuration() {
        return duration;
    }

    /**
     * Any int is accepted, including 0 or a negative value.
     */
    public void setDuration(int duration) {
        this.duration = duration;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public int getType() {
        return type;
    }

    /**
     * Any int is stored; nothing checks it against 1, 2 or 4.
     */
    public void setType(int type) {
        this.type = type;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }

    public int getRetryTimes() {
        return retryTimes;
    }

    /**
     * No upper bound is kept here; the count changes only through this setter.
     */
    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    @Override
    public String toString() {
        // The salt is left out.
        StringBuilder sb = new StringBuilder();
        // Besides the salt, createDate, providerId and playType are also not printed.
        sb.append("ReportUrlInfo [adCode=").append(adCode);
        sb.append(", packageName=").append(packageName);
        sb.append(", policyId=").append(policyId);
        sb.append(", adId=").append(adId);
        sb.append(", objectId=").append(objectId);
        sb.append(", duration=").append(duration);
        sb.append(", time=").append(time);
        sb.append(", code=").append(code);
        sb.append(", codeId=").append(codeId);
        sb.append(", type=").append(type);
        sb.append(", retryTimes=").append(retryTimes);
        sb.append(", url=").append(url);
        sb.append("]");
        return sb.toString();
    }
}
