/*
 * Collects one ad effect record for reporting: package, ad code and session, ad and owner ids,
 * record type, effective duration, completion and optional JSON extras, plus fields tied to where
 * the record came from and to a report table row. It is a flat bean with no validation; setters
 * store whatever they receive, including null. The String fields declared with "" start as empty
 * strings, while mJsonExtras, objectId, policyId, createDate, providerId and playType start as
 * null.
 */
package com.ju.sdk.cmpm.bean;

import com.ju.sdk.cmpm.util.ADLog;

/**
 * 用于上报广告效果
 * 
 */
public class ADEffect extends BaseInfo {
    /** TAG for Log */
    private static final String TAG = ADEffect.class.getSimpleName() + "Tag";
    /** UID*/
    private static final long serialVersionUID = 5325338277304031220L;
    
    /** 播发方ID，厂商ID*/
    private String packageName = "";
    /** 广告码 */
    private String adCode = "";
    /** 广告会话ID */
    private String adSessionId = "";
    /** ADInfo中的id字段*/
    private long adId;
    /** 广告播放方ID*/
    private String adPositionOwner = "";
    /** 可有或是空字符串*/
    private String effectTime = "";
    /** 1：展示类，2：点击类，3交互类*/
    private int recordType;
    /** 有效时长*/
    private int effectiveDuration;
    /** 完成度*/
    private int degreeOfCompletion;
    /** json字符串，与服务端约定的*/
    private String mJsonExtras;
    /**
     * The value is not checked against the listed codes; any int is stored.
     */
    private int fromWhere; //0:ottsdk产生的记录;  1:jmpm产生的记录;  2;当ADLoaded上报时
    private String objectId; //对应是值包名
    private String policyId ; //jmpm ad_sdk_report 表中,获取
    /**
     * Distinct from adId: this is the report table row id, while adId mirrors the ADInfo id field.
     */
    private long id ; // ad_sdk_report 表中id
    private String createDate; // 创建时间
    private String providerId ;
    private String playType ;//jmpm ad_sdk_report 表中,获取

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        // A primitive long, so an ad id that was never set reads as 0.
        this.adId = adId;
    }

    public String getAdSessionId() {
        return adSessionId;
    }

    public void setAdSessionId(String adSessionId) {
        this.adSessionId = adSessionId;
    }

    public String getAdPositionOwner() {
        return adPositionOwner;
    }

    public void setAdPositionOwner(String adpositionowner) {
        this.adPositionOwner = adpositionowner;
    }

    public String getEffectTime() {
        return effectTime;
    }

    public void setEffectTime(String effectTime) {
        this.effectTime = effectTime;
    }

    public int getRecordType() {
        return recordType;
    }

    public void setRecordType(int recordType) {
        // Accepts any int; the 1, 2 and 3 meanings in the field comment are not enforced here.
        this.recordType = recordType;
    }

    public int getEffectiveDuration() {
        return effectiveDuration;
    }

    public void setEffectiveDuration(int effectiveDuration) {
        this.effectiveDuration = effectiveDuration;
    }

    public int getDegreeOfCompletion() {
        return degreeOfCompletion;
    }

    public void setDegreeOfCompletion(int degreeOfCompletion) {
        this.degreeOfCompletion = degreeOfCompletion;
    }
    
    /**
     * 获取附加的导出参数
     */
    public  String getJsonExtras(){
        // Every read writes a debug log line with the current extras.
        ADLog.d(TAG, "getJsonExtras() mJsonExtras = "+mJsonExtras);
        return  mJsonExtras;
    }
    
    /**
     * 设置需要导出的附加参数
     * @param jsonExtras
     */
    public  void setJsonExtras(String jsonExtras){
        ADLog.d(TAG, "setJsonExtras(String mJsonExtras = "+mJsonExtras+")");
        this.mJsonExtras = jsonExtras;
    }

    public int getFromWhere() {
        return fromWhere;
    }

    public void setFromWhere(int fromWhere) {
        this.fromWhere = fromWhere;
    }

    public String getObjectId() {
        return objectId;
    }

    public void setObjectId(String objectId) {
        this.objectId = objectId;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public long getId() {
        return id;
    }

    /**
     * Like adId, reads as 0 when never set, so 0 cannot be told apart from an unset row id.
     */
    public void setId(long id) {
        this.id = id;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    public String getProviderId() {
        return providerId;
    }

    public void setProviderId(String providerId) {
        this.providerId = providerId;
    }

    public String getPlayType() {
        return playType;
    }

    public void setPlayType(String playType) {
        this.playType = playType;
    }
}
