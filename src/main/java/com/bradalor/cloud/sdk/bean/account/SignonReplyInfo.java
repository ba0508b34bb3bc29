/*
 * Carries the identity and the access and refresh tokens from a sign-in reply as a serializable
 * bean, on top of the shared ReplyInfo result fields; the accessors only store and return values.
 */
package com.bradalor.cloud.sdk.bean.account;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;

/**
 * Reply of a sign-in or token refresh: the signed-in user and the access token. Token times are
 * in seconds (create time since 1970, expire time as a lifetime).
 */
public class SignonReplyInfo extends ReplyInfo {
    private static final long serialVersionUID = -4719805338167422514L;

    private String loginName;
    private int subscriberId;
    private int customerId;
    /**
     * Token strings are kept exactly as given and stay null until set.
     */
    private String token;
    private long tokenCreateTime;
    /**
     * Stored as an int while tokenCreateTime is a long; adding the two promotes to long, so on the
     * class comment's reading the expiry moment is tokenCreateTime + tokenExpireTime, e.g. 1000 +
     * 3600 = 4600, with no int overflow.
     */
    private int tokenExpireTime;
    private String refreshToken;
    /**
     * An int holds at most 2147483647, so a larger value from the reply cannot be stored here.
     */
    private int refreshTokenExpiredTime;

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public int getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(int subscriberId) {
        this.subscriberId = subscriberId;
    }

    public int getCustomerId() {
        return customerId;
    }

    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getTokenCreateTime() {
        return tokenCreateTime;
    }

    public void setTokenCreateTime(long tokenCreateTime) {
        this.tokenCreateTime = tokenCreateTime;
    }

    public int getTokenExpireTime() {
        return tokenExpireTime;
    }

    public void setTokenExpireTime(int tokenExpireTime) {
        this.tokenExpireTime = tokenExpireTime;
    }

    public String getRefreshToken() {
        return refreshToken;
    }

    public void setRefreshToken(String refreshToken) {
        this.refreshToken = refreshToken;
    }

    public int getRefreshTokenExpiredTime() {
        return refreshTokenExpiredTime;
    }

    public void setRefreshTokenExpiredTime(int refreshTokenExpiredTime) {
        this.refreshTokenExpiredTime = refreshTokenExpiredTime;
    }
}
