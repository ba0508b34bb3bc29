/*
 * Pairs a MobileAppInfo with the locally installed copy's name, version name and code, package
 * size, icon and last install time, plus three UI-state flags for checked, uninstall and expanded.
 * Only the constructor fills the first six values; the install time and the flags change solely
 * through setters, and nothing here compares local and remote versions.
 */
package com.zalmevik.hiphone.base.bean;

import android.graphics.drawable.Drawable;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;

import java.io.Serializable;

/**
 * Desc:可升级应用
 **/
public class MobileAppInfoUpgrade implements Serializable {
    /**
     * Fixed so serialized instances stay readable while the field layout remains compatible.
     */
    private static final long serialVersionUID = 6141499222207464068L;
    private MobileAppInfo mobileAppInfo;
    private String name;//应用名字
    private String localVersionName;//当前版本名称
    private long localPackageSize;//当前应用大小
    private int localVersionCode;//当前版本号
    /**
     * Selection state; starts false and only setChecked changes it.
     */
    private boolean isChecked = false;
    private Drawable appIcon;
    private long lastInstallTime;//app最近一次安装时间
    private boolean isUninstall = false;//是否卸载，true为卸载，false为未卸载
    private boolean isExpanded = false;//是否展开，true为展开，false为收起

    /**
     * Arguments come as object, name, size, icon, version name, version code, unlike the field
     * order, and swapping the two String arguments still compiles. lastInstallTime stays 0 and the
     * three flags stay false until their setters run.
     */
    public MobileAppInfoUpgrade(MobileAppInfo mobileAppInfo, String name, long localPackageSize, Drawable appIcon, String localVersionName, int localVersionCode) {
        this.mobileAppInfo = mobileAppInfo;
        this.name = name;
        this.localPackageSize = localPackageSize;
        this.localVersionName = localVersionName;
        this.localVersionCode = localVersionCode;
        this.appIcon = appIcon;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getLocalPackageSize() {
        return localPackageSize;
    }

    public void setLocalPackageSize(long localPackageSize) {
        this.localPackageSize = localPackageSize;
    }


    public String getLocalVersionName() {
        return localVersionName;
    }

    public void setLocalVersionName(String localVersionName) {
        this.localVersionName = localVersionName;
    }

    public int getLocalVersionCode() {
        return localVersionCode;
    }

    public void setLocalVersionCode(int localVersionCode) {
        this.localVersionCode = localVersionCode;
    }

    public MobileAppInfo getMobileAppInfo() {
        return mobileAppInfo;
    }

    public void setMobileAppInfo(MobileAppInfo mobileAppInfo) {
        this.mobileAppInfo = mobileAppInfo;
    }


    public Drawable getAppIcon() {
        return appIcon;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public boolean isChecked() {
        return isChecked;
    }

    public void setChecked(boolean checked) {
        isChecked = checked;
    }

    public long getLastInstallTime() {
        return lastInstallTime;
    }

    public void setLastInstallTime(long lastInstallTime) {
        this.lastInstallTime = lastInstallTime;
    }

    public boolean isUninstall() {
        return isUninstall;
    }

    public void setUninstall(boolean uninstall) {
        isUninstall = uninstall;
    }

    public boolean isExpanded() {
        return isExpanded;
    }

    public void setExpanded(boolean expanded) {
        isExpanded = expanded;
    }
}
