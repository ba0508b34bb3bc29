/*
 * Wraps a list of MobileAppInfo in a Serializable holder; the constructor and setter store the
 * given list reference itself, so later changes to that list show through the getter.
 */
package com.zalmevik.hiphone.base.bean;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;

import java.io.Serializable;
import java.util.List;

/**
 * Desc:型号下的应用数据
 **/
public class MobileAppInfoList implements Serializable {
    private static final long serialVersionUID = 3060232848854058766L;
    private List<MobileAppInfo> appInfoList;

    public MobileAppInfoList(List<MobileAppInfo> appInfoList) {
        this.appInfoList = appInfoList;
    }

    public List<MobileAppInfo> getAppInfoList() {
        return appInfoList;
    }

    public void setAppInfoList(List<MobileAppInfo> appInfoList) {
        this.appInfoList = appInfoList;
    }
}
