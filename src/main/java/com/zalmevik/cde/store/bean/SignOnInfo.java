/*
 * Holds the sign-on result returned by the server: login name, customer and subscriber IDs, token,
 * token validity time and login status. Three setters also push their value into HiAppStore.mApp,
 * so that object must exist before they are called; the token, customer ID and validity-time
 * setters only update this object.
 */
package com.zalmevik.cde.store.bean;

import android.text.TextUtils;

import com.zalmevik.appstore.sdk.bean.global.BaseInfo;
import com.zalmevik.cde.store.HiAppStore;

import java.io.Serializable;

/**
 * 登陆后服务端返回的登陆信息
 */
public class SignOnInfo extends BaseInfo implements Serializable {

    private static final long serialVersionUID = 1L;
    /**
     * Starts as "" rather than null, so getLoginName and getToken return an empty string on a
     * fresh instance, while customerId and subscriberId start as null.
     */
    private String loginName = "";
    private String customerId;
    private String subscriberId;
    private String token = "";
    private int loginStatus = 1;
    private int tokenValidateTime = 0;

    public int getLoginStatus() {
        return loginStatus;
    }

    /**
     * Mirrors the status into HiAppStore.mApp, so both copies change together only when this
     * setter is used.
     */
    public void setLoginStatus(int loginStatus) {
        this.loginStatus = loginStatus;
        HiAppStore.mApp.setLoginStatus(loginStatus);
    }

    /**
     * 登录后返回的ID，为空时返回"-1"
     *
     * @return
     */
    public String getCustomerId() {
        // TextUtils.isEmpty treats null and "" alike, so an unset ID and an empty server value
        // both come back as "-1".
        if (TextUtils.isEmpty(customerId)) {
            return "-1";
        } else {
            return customerId;
        }
    }

    public void setCustomerId(String customerId) {
        this.customerId = customerId;
    }

    /**
     * 登录后返回的ID，为空时返回"-1"
     *
     * @return
     */
    public String getSubscriberId() {
        if (TextUtils.isEmpty(subscriberId)) {
            return "-1";
        } else {
            return subscriberId;
        }
    }

    /**
     * Unlike setCustomerId, this also forwards the raw value, possibly null or empty, to
     * HiAppStore.mApp; only this getter maps it to "-1".
     */
    public void setSubscriberId(String subscriberId) {
        this.subscriberId = subscriberId;
        HiAppStore.mApp.setSubscriberId(subscriberId);
    }

    /**
     * 用户登录名
     *
     * @return
     */
    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
        HiAppStore.mApp.setLoginName(loginName);
    }

    /**
     * 用户登录后获得的Token值
     *
     * @return
     */
    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * Token值的过期时间
     *
     * @return
     */
    public int getTokenValidateTime() {
        return tokenValidateTime;
    }

    public void setTokenValidateTime(int tokenValidateTime) {
        this.tokenValidateTime = tokenValidateTime;
    }

}
