/*
 * Carries a reply's location data as unchecked strings: a country, province and city in a sys set,
 * another such set for the tv side, and a device IP, each with a plain getter and setter.
 */
package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;

public class LocalAreaInfoReply  extends ReplyInfo {
	/**
	 * Serialization version id; changing it stops instances serialized earlier from reading back.
	 */
	private static final long serialVersionUID = -6335364669825031421L;
	private String sysCountry;;
	private String sysProvince;;
	/**
	 * The sys and tv sets are independent; nothing here copies, compares or falls back from one to
	 * the other.
	 */
	private String sysCity;
	private String tvCountry;
	private String tvProvince;
	private String tvCity;
	/**
	 * Stored as text exactly as given; no parsing or address format check happens here.
	 */
	private String deviceIp;

	public String getSysCountry() {
		return sysCountry;
	}

	public void setSysCountry(String sysCountry) {
		this.sysCountry = sysCountry;
	}

	public String getSysProvince() {
		return sysProvince;
	}

	public void setSysProvince(String sysProvince) {
		this.sysProvince = sysProvince;
	}

	public String getSysCity() {
		return sysCity;
	}

	public void setSysCity(String sysCity) {
		this.sysCity = sysCity;
	}

	public String getTvCountry() {
		return tvCountry;
	}

	public void setTvCountry(String tvCountry) {
		this.tvCountry = tvCountry;
	}

	public String getTvProvince() {
		return tvProvince;
	}

	public void setTvProvince(String tvProvince) {
		this.tvProvince = tvProvince;
	}

	public String getTvCity() {
		return tvCity;
	}

	public void setTvCity(String tvCity) {
		this.tvCity = tvCity;
	}

	public String getDeviceIp() {
		return deviceIp;
	}

	public void setDeviceIp(String deviceIp) {
		this.deviceIp = deviceIp;
	}
}
