/*
 * Extends AppStoreDataReply with a result code, total count, group number and name, a list of
 * RecommandAppInfo entries and a signature, each behind a plain getter and setter.
 */
package com.zalmevik.hiphone.base.bean;

import com.zalmevik.appstore.sdk.bean.appstore.AppStoreDataReply;

import java.util.List;

/**
 * Desc:推荐应用数据
 **/
public class RecommandAppReply  extends AppStoreDataReply {
    private int resultcode;
    private int totalnum;//总条数
    /**
     * Group number is held as a String, unlike the int counters.
     */
    private String groupnum;
    private String groupname;
    /**
     * Null until set; the setter keeps the caller's list itself, not a copy.
     */
    private List<RecommandAppInfo> objectlists;
    private String signature;

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public int getResultcode() {
        return resultcode;
    }

    public void setResultcode(int resultcode) {
        this.resultcode = resultcode;
    }

    public int getTotalnum() {
        return totalnum;
    }

    public void setTotalnum(int totalnum) {
        this.totalnum = totalnum;
    }

    public String getGroupnum() {
        return groupnum;
    }

    public void setGroupnum(String groupnum) {
        this.groupnum = groupnum;
    }

    public String getGroupname() {
        return groupname;
    }

    public void setGroupname(String groupname) {
        this.groupname = groupname;
    }

    public List<RecommandAppInfo> getObjectlists() {
        return objectlists;
    }

    public void setObjectlists(List<RecommandAppInfo> objectlists) {
        this.objectlists = objectlists;
    }
}
