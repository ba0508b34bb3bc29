/*
 * Carries the query-facing view of one ad: its ids and code, session and owner, display and
 * perform types, duration, optional JSON extras and two lists of local paths. The path lists start
 * as empty ArrayLists and can either be replaced by their list setters or grown one entry at a
 * time by the single-path setters, so both styles act on the same list. toString prints the scalar
 * fields first, then one line per resource path and per perform path.
 */
package com.ju.sdk.cmpm.bean;

import com.ju.sdk.cmpm.util.ADLog;

import java.util.ArrayList;
import java.util.List;

/**
 * 广告内容类，用于提供广告查询接口
 * 
 */
public class ADContent extends BaseInfo {
    /** TAG for Log */
    private static final String TAG = ADContent.class.getSimpleName() + "Tag";
    /** Ser */
    private static final long serialVersionUID = -6436458781555734894L;

    /** 广告ID */
    private long adId;
    /** 广告码 */
    private String adCode = "";
    /** 广告资源本地路径，可多个 */
    private List<String> resourcePath = new ArrayList<String>();
    /** 广告播发执行路径，可多个 */
    private List<String> performPath = new ArrayList<String>();
    /** 广告会话ID */
    private String adSessionId = "";
    /** 展示播发方ID，参考播发方广告来源标识 */
    private String adPositionOwner = "";
    /** 广告展示类型 */
    private int showType;
    /** 广告播发方式 */
    private int performType;
    /** 展示的持续时间，单位：毫秒 */
    private int duration;
    /** 附加数据，json 格式 */
    private String mJsonExtras;
    
    /**
     * Unlike the String fields above, these three have no default and stay null until set.
     */
    private String packageName;
    private String policyId;
    private String createDate; // 创建时间

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public String getAdCode() {
        return adCode;
    }

    /**
     * Returns the stored list itself, so adding to it changes this object.
     */
    public List<String> getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(List<String> resourcePath) {
        this.resourcePath = resourcePath;
    }
    
    /**
     * Appends rather than replaces: calling it with "a" then "b" adds [a, b] after any entries
     * already present; it throws if setResourcePath stored null or a list that cannot be modified.
     */
    public void setSingleResourcePath(String resourcePath){
        this.resourcePath.add(resourcePath);
    }

    public List<String> getPerformPath() {
        return performPath;
    }

    public String getAdPositionOwner() {
        return adPositionOwner;
    }

    public void setAdPositionOwner(String adpositionowner) {
        this.adPositionOwner = adpositionowner;
    }
    
    public void setPerformPath(List<String> performPath) {
        this.performPath = performPath;
    }
    
    /**
     * Same append behaviour as setSingleResourcePath, applied to performPath.
     */
    public void setSinglePerformPath(String performPath){
        this.performPath.add(performPath);
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    public String getAdSessionId() {
        return adSessionId;
    }

    public void setAdSessionId(String adSessionId) {
        this.adSessionId = adSessionId;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getPerformType() {
        return performType;
    }

    public void setPerformType(int performType) {
        this.performType = performType;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    @Override
    public String toString() {
        StringBuffer ret = new StringBuffer();

        ret.append("ADContentInfo [adId=");
        ret.append(adId);
        ret.append(", adCode=");
        ret.append(adCode);
        ret.append(", adSessionId=");
        ret.append(adSessionId);
        ret.append(", adPositionOwner=");
        ret.append(adPositionOwner);
        ret.append(", showType=");
        ret.append(showType);
        ret.append(", performType=");
        ret.append(performType);
        ret.append(", duration=");
        ret.append(duration);
        ret.append(", mJsonExtras = ");
        ret.append(mJsonExtras);
        ret.append("]");
        
        // Both loops throw NullPointerException if a list setter stored null; with two resource
        // paths the output gains two "\nresourcePath = " lines.
        for (String s : resourcePath) {
            ret.append("\nresourcePath = ");
            ret.append(s);
        }
        
        for (String s : performPath) {
            ret.append("\nperformPath = ");
            ret.append(s);
        }
        
        return ret.toString();
    }
    
    /**
     * 获取导出的 附加数据
     * @return 格式是 json
     */
    public  String getJsonExtras(){
        // Writes a debug log line on every read, so frequent calls add log output.
        ADLog.d(TAG, "getJsonExtras() mJsonExtras = " + mJsonExtras);
        return  mJsonExtras;
    }
    
    /**
     * 设置需要导出的 附加参数
     * @param jsonExtras jsonString 可以是空
     */
    public  void setJsonExtras(String jsonExtras){
        // Null is accepted and clears the extras; the incoming value is logged before it is
        // stored.
        ADLog.d(TAG, "setJsonExtras(String jsonExtras = "+jsonExtras+")");
        this.mJsonExtras = jsonExtras;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPolicyId() {
        return policyId;
    }

    public void setPolicyId(String policyId) {
        this.policyId = policyId;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }
    
}
