/*
 * Pairs a MobileAppInfo with a selected flag for one item of the one-click install list. The app
 * is fixed at construction; only the flag changes afterwards, through setSelect.
 */
package com.zalmevik.hiphone.base.bean;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;

/**
 * Desc:可选择的应用（一键安装列表中的一项）
 **/
public class MobileAppInfoSelect {
    private MobileAppInfo mobileAppInfo;
    private boolean isSelect;//是否选中

    public MobileAppInfoSelect(MobileAppInfo mobileAppInfo, boolean isSelect) {
        this.mobileAppInfo = mobileAppInfo;
        this.isSelect = isSelect;
    }

    public MobileAppInfo getMobileAppInfo() {
        return mobileAppInfo;
    }

    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }
}
