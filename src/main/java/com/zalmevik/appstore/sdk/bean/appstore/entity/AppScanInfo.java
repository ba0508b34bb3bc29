/*
 * Holds two strings from a code scan, a logo name and the result text, as a serializable pair with
 * plain getters and setters and no checks on either value.
 */
package com.zalmevik.appstore.sdk.bean.appstore.entity;

import java.io.Serializable;

/**
 * 扫码获取信息
 */
public class AppScanInfo implements Serializable {
    private static final long serialVersionUID = 5289791931991984544L;

    /**
     * logo名称
     */
    String scanerLogo;

    /**
     * 扫码结果内容
     */
    String scanResult;

    public String getScanerLogo() {
        return scanerLogo;
    }

    public void setScanerLogo(String scanerLogo) {
        this.scanerLogo = scanerLogo;
    }

    public String getScanResult() {
        return scanResult;
    }

    public void setScanResult(String scanResult) {
        this.scanResult = scanResult;
    }
}
