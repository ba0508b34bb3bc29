/*
 * Holds the account and device data of one customer as a serializable bean: every field is a
 * private value with a plain getter and setter, and no method checks, converts or links values. As
 * a ReplyInfo subclass it also carries the inherited result code, error and description, so a
 * caller should read those before relying on the fields here. Fields left unset keep Java
 * defaults: 0 for int and long, null for String.
 */
package com.bradalor.cloud.sdk.bean.account;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;

/**
 * Reply of the customer info query: the signed-in user's account and device data. Times are in
 * seconds since 1970.
 */
public class CustomerInfo extends ReplyInfo {
    /**
     * Java deserialization rejects data written under a different value, so changing this makes
     * previously serialized instances unreadable.
     */
    private static final long serialVersionUID = 5864093154278816027L;

    /**
     * Numeric ids default to 0, so an unset id and an id of 0 look the same to callers.
     */
    private int customerId;
    private int subscriberId;
    private String loginName;
    private String name;
    private String nickName;
    /**
     * No constant or check in this class limits the int codes here and below (sex, registType,
     * idType, customerType, customerStatus, status), so any int value is accepted and returned as
     * is.
     */
    private int sex;
    private long birthday;
    private String customerPicId;
    private String customerPicUrl;
    private int registType;
    private String phone;
    private String mobilePhone;
    /**
     * Kept as an int rather than a boolean, so values other than 0 and 1 pass through unchanged;
     * the same holds for emailChecked and isUseSubPin.
     */
    private int mobilePhoneChecked;
    private String email;
    private int emailChecked;
    private String address;
    private String zipCode;
    private int idType;
    private String idNumber;
    private int customerType;
    private int customerStatus;
    /**
     * Separate from customerStatus and from the inherited reply code; nothing here ties the three
     * together.
     */
    private int status;
    private int score;
    private int isUseSubPin;
    private String serviceNumber;
    private String deviceCode;
    private String deviceName;
    /**
     * Stored as text exactly as given, with no format check or normalising, so two spellings of
     * one address (letter case, separators) compare unequal as Strings; the same holds for
     * clientIp.
     */
    private String mac;
    private String clientIp;
    /**
     * A long, so values past the int limit of 2147483647 fit; if it counts seconds as the class
     * comment says, multiply by 1000 before building a java.util.Date, e.g. 86400 gives 86400000
     * milliseconds, one day after 1970.
     */
    private long createdDate;
    /**
     * createdDate and createdTime are independent longs; no code here derives one from the other,
     * so a setter call updates only its own field.
     */
    private long createdTime;
    private long activatedTime;

    public int getCustomerId() {
        return customerId;
    }

    /**
     * Setters store the argument as is, with no null or range check, and getters return it
     * unchanged.
     */
    public void setCustomerId(int customerId) {
        this.customerId = customerId;
    }

    public int getSubscriberId() {
        return subscriberId;
    }

    public void setSubscriberId(int subscriberId) {
        this.subscriberId = subscriberId;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public long getBirthday() {
        return birthday;
    }

    public void setBirthday(long birthday) {
        this.birthday = birthday;
    }

    public String getCustomerPicId() {
        return customerPicId;
    }

    public void setCustomerPicId(String customerPicId) {
        this.customerPicId = customerPicId;
    }

    public String getCustomerPicUrl() {
        return customerPicUrl;
    }

    public void setCustomerPicUrl(String customerPicUrl) {
        this.customerPicUrl = customerPicUrl;
    }

    public int getRegistType() {
        return registType;
    }

    public void setRegistType(int registType) {
        this.registType = registType;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getMobilePhone() {
        return mobilePhone;
    }

    public void setMobilePhone(String mobilePhone) {
        this.mobilePhone = mobilePhone;
    }

    public int getMobilePhoneChecked() {
        return mobilePhoneChecked;
    }

    public void setMobilePhoneChecked(int mobilePhoneChecked) {
        this.mobilePhoneChecked = mobilePhoneChecked;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getEmailChecked() {
        return emailChecked;
    }

    public void setEmailChecked(int emailChecked) {
        this.emailChecked = emailChecked;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getZipCode() {
        return zipCode;
    }

    public void setZipCode(String zipCode) {
        this.zipCode = zipCode;
    }

    public int getIdType() {
        return idType;
    }

    public void setIdType(int idType) {
        this.idType = idType;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public int getCustomerType() {
        return customerType;
    }

    public void setCustomerType(int customerType) {
        this.customerType = customerType;
    }

    public int getCustomerStatus() {
        return customerStatus;
    }

    public void setCustomerStatus(int customerStatus) {
        this.customerStatus = customerStatus;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getIsUseSubPin() {
        return isUseSubPin;
    }

    public void setIsUseSubPin(int isUseSubPin) {
        this.isUseSubPin = isUseSubPin;
    }

    public String getServiceNumber() {
        return serviceNumber;
    }

    public void setServiceNumber(String serviceNumber) {
        this.serviceNumber = serviceNumber;
    }

    public String getDeviceCode() {
        return deviceCode;
    }

    public void setDeviceCode(String deviceCode) {
        this.deviceCode = deviceCode;
    }

    public String getDeviceName() {
        return deviceName;
    }

    public void setDeviceName(String deviceName) {
        this.deviceName = deviceName;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getClientIp() {
        return clientIp;
    }

    public void setClientIp(String clientIp) {
        this.clientIp = clientIp;
    }

    public long getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(long createdDate) {
        this.createdDate = createdDate;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    public void setCreatedTime(long createdTime) {
        this.createdTime = createdTime;
    }

    public long getActivatedTime() {
        return activatedTime;
    }

    public void setActivatedTime(long activatedTime) {
        this.activatedTime = activatedTime;
    }
}
