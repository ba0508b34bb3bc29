/*
 * Wraps a sign-on reply together with a display name and the moment the wrapper was built. The
 * token, expiry, error and id getters all read straight through to the wrapped reply. Replacing
 * the reply with setProxy therefore changes what those getters return, while name and loginTime
 * keep their earlier values. The sign-on flag is held separately and starts at 0.
 */
package com.zalmevik.hitv.hicloud.account.common;

import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;

import java.io.Serializable;
import java.util.Date;

public class SignonInfo implements Serializable
{
    private static final long serialVersionUID = 5063679830115320827L;
    private SignonReplyInfo proxy;
    private int signonFlag;
    private String name;
    private Date loginTime;

    public String getName() {
		return name;
	}

	public Date getLoginTime() {
		return loginTime;
	}
	
	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The reply's own login name wins over the name argument, which is used only when the reply
	 * has none. A null reply throws here; fromSignonReplyInfo avoids that by returning null
	 * instead.
	 */
	public SignonInfo(SignonReplyInfo reply,String name) 
	{
		this.proxy = reply;
		if( reply.getLoginName()!=null ) {
			this.name = reply.getLoginName();
		} else {
			this.name = name;
		}
		this.loginTime = new Date();
	}
	public static SignonInfo fromSignonReplyInfo(SignonReplyInfo reply,String name)
	{
		return reply != null ? new SignonInfo(reply, name) : null;
	}

	public int getReply() {
		return proxy.getReply();
	}
	public String getToken() {
		return proxy.getToken();
	}
	public int getTokenExpireTime() {
		return proxy.getTokenExpireTime();
	}
	public ErrorInfo getError() {
		return proxy.getError();
	}
	public Integer getSubscriberId() {
		return proxy.getSubscriberId();
	}
	public Integer getCustomerId() {
		return proxy.getCustomerId();
	}

	public int getSignonFlag() {
		return signonFlag;
	}

	public void setSignonFlag(int signonFlag) {
		this.signonFlag = signonFlag;
	}

	public SignonReplyInfo getProxy() {
		return proxy;
	}

	public void setProxy(SignonReplyInfo proxy) {
		this.proxy = proxy;
	}
	
	//刷新token时的accessToken串
	public String getRefreshToken() {
		return proxy.getRefreshToken();
	}
	
	public Integer getRefreshTokenExpiredTime() {
		return proxy.getRefreshTokenExpiredTime();
	}
	
}
