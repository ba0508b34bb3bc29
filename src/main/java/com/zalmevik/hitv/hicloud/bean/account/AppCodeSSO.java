package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of the application sign-on when the device may already hold a signed-on session. Reply 0
 * gives an app code for a user sign-on; reply 2 means the device is already signed on, and the
 * reply then carries that session (login name, token and its lifetimes).
 */
public class AppCodeSSO extends ReplyInfo {
	private static final long serialVersionUID = 8916264095124083257L;

	/** Reply value of a device that is already signed on. */
	public static final int REPLY_SIGNED = 2;

	private String code;
	private String loginName;
	private Integer subscriberId;
	private Integer customerId;
	private String token;
	private long tokenCreateTime;
	private int tokenExpireTime;
	private String refreshToken;
	private Integer refreshTokenExpiredTime;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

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

	/**
	 * The session of this reply as a sign-on reply. An existing session (reply 2) becomes a
	 * successful sign-on (reply 0); any other reply keeps its value and error.
	 */
	public SignonReplyInfo toSignonReply() {
		SignonReplyInfo signon = new SignonReplyInfo();
		signon.setReply(getReply() == REPLY_SIGNED ? 0 : getReply());
		signon.setError(getError());
		signon.setLoginName(loginName);
		signon.setSubscriberId(subscriberId);
		signon.setCustomerId(customerId);
		signon.setToken(token);
		signon.setTokenCreateTime(tokenCreateTime);
		signon.setTokenExpireTime(tokenExpireTime);
		signon.setRefreshToken(refreshToken);
		signon.setRefreshTokenExpiredTime(refreshTokenExpiredTime);
		return signon;
	}
}
