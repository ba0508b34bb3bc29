/*
 * Pairs one category record with the app entries listed under it. The app list getter creates and
 * stores an empty ArrayList when none is set, so callers can add entries directly, while the
 * category stays null until set.
 */
package com.zalmevik.appstore.sdk.bean.mobile.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MobileGameCategoryInfo implements Serializable {
    private static final long serialVersionUID = 2922249654251098217L;
    private MobileCategoryInfo mobileCategoryInfo;
    private List<MobileAppInfo> mobileAppInfos;

    public MobileCategoryInfo getMobileCategoryInfo() {
        return mobileCategoryInfo;
    }

    public void setMobileCategoryInfo(MobileCategoryInfo mobileCategoryInfo) {
        this.mobileCategoryInfo = mobileCategoryInfo;
    }

    public List<MobileAppInfo> getMobileAppInfos() {
        if (mobileAppInfos == null) {
            mobileAppInfos = new ArrayList<MobileAppInfo>();
        }
        return mobileAppInfos;
    }

    public void setMobileAppInfos(List<MobileAppInfo> mobileAppInfos) {
        this.mobileAppInfos = mobileAppInfos;
    }
}
