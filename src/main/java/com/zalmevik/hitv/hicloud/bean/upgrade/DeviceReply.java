/*
 * Carries one device identifier as text, on top of the fields inherited from ReplyInfo; it reads
 * null until set.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;

/**
 * Reply of appverifysign/getVirtualDeviceId.
 */
public class DeviceReply extends ReplyInfo {
	private static final long serialVersionUID = 3268521795228785486L;

	private String deviceId;

	public String getDeviceId() {
		return deviceId;
	}

	public void setDeviceId(String deviceId) {
		this.deviceId = deviceId;
	}
}
