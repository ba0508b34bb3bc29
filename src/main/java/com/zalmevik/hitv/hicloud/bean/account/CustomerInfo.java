/*
 * Carries the signed-on user's account data from the customer-info query, plus the result code and
 * error inherited from ReplyInfo. It has only getters and setters, with no checks or derived
 * values.
 */
package com.zalmevik.hitv.hicloud.bean.account;

/**
 * Reply of cam/user/get_customer_info: the signed-on user's account data. Gender: 0 female,
 * 1 male, 2 secret. Birth is in seconds since 1970. Register type: 0 login name, 1 mobile
 * number, 2 e-mail.
 */
public class CustomerInfo extends ReplyInfo {
	private static final long serialVersionUID = -1853207725093317460L;

	private String loginName;
	private String nickName;
	/**
	 * Matches the id of one of the PicInfo entries offered by PicList.
	 */
	private String picId;
	private String picUrl;
	/**
	 * Left unset, this field is 0, which the codes above read as female.
	 */
	private int gender;
	/**
	 * The value is in seconds, so multiply by 1000 before building a java.util.Date, which takes
	 * milliseconds.
	 */
	private long birth;
	/**
	 * Left unset, this field is 0, which reads as registration by login name.
	 */
	private int registerType;
	private String phoneNumber;
	private String mobilePhone;
	private String email;

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getPicId() {
		return picId;
	}

	public void setPicId(String picId) {
		this.picId = picId;
	}

	public String getPicUrl() {
		return picUrl;
	}

	public void setPicUrl(String picUrl) {
		this.picUrl = picUrl;
	}

	public int getGender() {
		return gender;
	}

	public void setGender(int gender) {
		this.gender = gender;
	}

	public long getBirth() {
		return birth;
	}

	public void setBirth(long birth) {
		this.birth = birth;
	}

	public int getRegisterType() {
		return registerType;
	}

	public void setRegisterType(int registerType) {
		this.registerType = registerType;
	}

	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}
}
