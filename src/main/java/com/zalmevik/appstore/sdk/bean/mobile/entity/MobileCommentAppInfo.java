/*
 * Pairs one app entry with one comment record in a single serializable object; both references
 * stay null until set, and the setters store the given objects without copying.
 */
package com.zalmevik.appstore.sdk.bean.mobile.entity;

import java.io.Serializable;

public class MobileCommentAppInfo implements Serializable {
    private static final long serialVersionUID = 6281358342228848054L;
    private MobileAppInfo mobileAppInfo;
    private MobileCommentInfo mobileCommentInfo;

    public MobileAppInfo getMobileAppInfo() {
        return mobileAppInfo;
    }

    public void setMobileAppInfo(MobileAppInfo mobileAppInfo) {
        this.mobileAppInfo = mobileAppInfo;
    }

    public MobileCommentInfo getMobileCommentInfo() {
        return mobileCommentInfo;
    }

    public void setMobileCommentInfo(MobileCommentInfo mobileCommentInfo) {
        this.mobileCommentInfo = mobileCommentInfo;
    }
}
