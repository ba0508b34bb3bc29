package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of a sign-on (and of register, token refresh and the bind sign-ons): the signed-on user
 * and the access token with its lifetime. Token lifetimes are in seconds. The account app sends
 * this object inside TokenInfo through Java serialization.
 */
public class SignonReplyInfo extends ReplyInfo {
	private static final long serialVersionUID = 6328170569172854023L;

	private String loginName;
	private Integer subscriberId;
	private Integer customerId;
	private String token;
	private long tokenCreateTime;
	private int tokenExpireTime;
	private String refreshToken;
	private Integer refreshTokenExpiredTime;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public Integer getSubscriberId() {
		return subscriberId;
	}

	public void setSubscriberId(Integer subscriberId) {
		this.subscriberId = subscriberId;
	}

	public Integer getCustomerId() {
		return customerId;
	}

	public void setCustomerId(Integer customerId) {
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

	public Integer getRefreshTokenExpiredTime() {
		return refreshTokenExpiredTime;
	}

	public void setRefreshTokenExpiredTime(Integer refreshTokenExpiredTime) {
		this.refreshTokenExpiredTime = refreshTokenExpiredTime;
	}
}
