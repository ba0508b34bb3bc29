/*
 * Plain holder for one ad position's settings. Each setter stores its value unchecked and each
 * getter returns it, so strings and the list stay null and ints stay 0 until set. The fixed
 * serialVersionUID lets serialized copies be read back as long as the fields stay compatible.
 */
package com.ju.sdk.cmpm.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 广告位配置: settings of one ad position from the position-info reply.
 */
public class PositionInfo implements Serializable {

    /**
     * Java serialization compares this value when reading, so changing it makes stored instances
     * unreadable.
     */
    private static final long serialVersionUID = -5590128473460912387L;

    /** 广告位编码 */
    private String adCode;
    /** 接口返回超时, in ms */
    private int timeout;
    /** 后台返回前台后重新请求的间隔, in seconds */
    private int timeSpace;
    /** 展示次数上限 */
    private int imprLimit;
    private int period;
    private int reportType;
    /** 黑名单包名列表的原始JSON文本 */
    private String blackpkgStr;
    /**
     * Independent of blackpkgStr: nothing in this class parses that text into this list or keeps
     * the two in step.
     */
    private List<String> blackPackageList;

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public int getTimeout() {
        return timeout;
    }

    public void setTimeout(int timeout) {
        this.timeout = timeout;
    }

    public int getTimeSpace() {
        return timeSpace;
    }

    public void setTimeSpace(int timeSpace) {
        this.timeSpace = timeSpace;
    }

    public int getImprLimit() {
        return imprLimit;
    }

    public void setImprLimit(int imprLimit) {
        this.imprLimit = imprLimit;
    }

    public int getPeriod() {
        return period;
    }

    public void setPeriod(int period) {
        this.period = period;
    }

    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }

    public String getBlackpkgStr() {
        return blackpkgStr;
    }

    public void setBlackpkgStr(String blackpkgStr) {
        this.blackpkgStr = blackpkgStr;
    }

    /**
     * Returns the stored reference, not a copy, so a caller's changes to the list change this
     * bean.
     */
    public List<String> getBlackPackageList() {
        return blackPackageList;
    }

    public void setBlackPackageList(List<String> blackPackageList) {
        this.blackPackageList = blackPackageList;
    }

    @Override
    public String toString() {
        // blackpkgStr is left out and only the list is printed, shown as "null" when unset.
        return "PositionInfo [adCode=" + adCode + ", timeout=" + timeout + ", timeSpace=" + timeSpace
                + ", imprLimit=" + imprLimit + ", period=" + period + ", reportType=" + reportType
                + ", blackPackageList=" + blackPackageList + "]";
    }
}
