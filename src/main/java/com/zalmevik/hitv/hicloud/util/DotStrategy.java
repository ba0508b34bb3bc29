/*
 * Holds one report strategy, filled through setters and read through getters, with no checks on
 * any value. resultCode is public and also has accessors, so direct writes and setResultCode reach
 * the same field.
 */
package com.zalmevik.hitv.hicloud.util;

import java.util.List;

/**
 * Report strategy of {@link ExceptionReport}: which kinds of report (dot, exception, service) are
 * sent to which address, on which network (2: Wi-Fi or Ethernet only), and the events that are uploaded.
 */
public class DotStrategy {

    /** 0 when the strategy holds; set directly by ExceptionReport. */
    public int resultCode;
    private long policySeq;
    private int netType;
    private int dotStatus;
    private String dotAddress;
    private int excStatus;
    private String excAddress;
    private int serStatus;
    private String serAddress;
    private List<DotExcTag> dotExcTagList;

    /**
     * The report argument is not used, so a new instance starts with every number at 0 and every
     * address and the tag list null.
     */
    public DotStrategy(ExceptionReport report) {
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public long getPolicySeq() {
        return policySeq;
    }

    public void setPolicySeq(long policySeq) {
        this.policySeq = policySeq;
    }

    public int getNetType() {
        return netType;
    }

    public void setNetType(int netType) {
        this.netType = netType;
    }

    public int getDotStatus() {
        return dotStatus;
    }

    public void setDotStatus(int dotStatus) {
        this.dotStatus = dotStatus;
    }

    public String getDotAddress() {
        return dotAddress;
    }

    public void setDotAddress(String dotAddress) {
        this.dotAddress = dotAddress;
    }

    public int getExcStatus() {
        return excStatus;
    }

    public void setExcStatus(int excStatus) {
        this.excStatus = excStatus;
    }

    public String getExcAddress() {
        return excAddress;
    }

    public void setExcAddress(String excAddress) {
        this.excAddress = excAddress;
    }

    public int getSerStatus() {
        return serStatus;
    }

    public void setSerStatus(int serStatus) {
        this.serStatus = serStatus;
    }

    public String getSerAddress() {
        return serAddress;
    }

    public void setSerAddress(String serAddress) {
        this.serAddress = serAddress;
    }

    public List<DotExcTag> getDotExcTagList() {
        return dotExcTagList;
    }

    /**
     * Stores the caller's list reference, not a copy, so later changes the caller makes to that
     * list show through getDotExcTagList.
     */
    public void setDotExcTagList(List<DotExcTag> dotExcTagList) {
        this.dotExcTagList = dotExcTagList;
    }
}
