/*
 * Models one ad entry received from the backend and held by an ADCodeInfo slot: resource URL, path
 * and MD5, perform URL, path and MD5 lists, mini-ad and expression or background assets, timing
 * values, and three families of disaster-recovery URL lists, each paired with an SdkInfo list
 * (turls/tsdks, surls/ssdks, curls/csdks). Nearly every member is a direct accessor; addJsonExtra
 * is the one method with logic, merging a key into the JSON text kept in mJsonExtras. The show
 * type is stored in the adType field. toString prints a short subset suited to log lines.
 */
package com.ju.sdk.cmpm.bean;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从后台获取的广告记录
 * 
 */
public class ADInfo extends BaseInfo {
    /** Ser*/
    private static final long serialVersionUID = -1095971322781248230L;

    /** ADID */
    private long id;
    /** 广告ID，与上报对应通过该字段确认 */
    private long adId;
    /** 播发方ID */
    private String adCode;
    /** 资源地址 */
    private String resourceURL;
    /** 资源本地路径 */
    private String resourcePath;
    /** 资源的MD5 */
    private String resourceMD5;
    /** 播发执行地址 */
    private List<String> performURL;
    /**
     * Named in parallel with performURL; nothing here enforces matching sizes or order among
     * performURL, performPath and performMD5.
     */
    private List<String> performPath;
    private List<String> performMD5;
    /** 广告类型 */
    private int adType;
    /** 表示是第几个广告 */
    private int adIdx;
    /** 最小展示的时长毫秒 */
    private int minDur;
    /** 过期毫秒数 */
    private long expireTime;
    /** 一个广告多个地址的关系例表 */
    private List<UrlInfo> turls;
    /** sdk id列表 */
    private List<SdkInfo> tsdks;
    
    /** 广告持续时长 */
    private int duration;
    /**
     * startTime and relativeTime are longs that read as 0 until set, while itemId, index and
     * coodinate are Strings left null until set.
     */
    private String itemId;
    private String index;
    private String coodinate;
    private long startTime;
    private long relativeTime;
    
    /** 广告播发方执行方式 */
    private int performType;
    /**
     * Holds raw JSON object text; addJsonExtra parses and rewrites it, so text stored through
     * setJsonExtras that is not a JSON object makes later addJsonExtra calls leave it unchanged.
     */
    private String mJsonExtras;
    private String packageName;
    private String policyId;
    /**
     * The mini-ad URL, path and MD5 are independent fields, all null until set; nothing here
     * derives one from another.
     */
    private String miniAdMD5;
    private String miniAdUrl;
    private String miniAdPath;
    /**广告容灾策略的数据结构  surl:紧急处理原地址*/
    private List<UrlInfo> surls;
    /**surls对应的sdk容灾策略表 */
    private List<SdkInfo> ssdks;
    /**广告容灾策略的数据结构 curl*/
    private List<UrlInfo> curls;
    /** curls对应的sdk容灾策略表*/
    private List<SdkInfo> csdks;
    /**poster的宽高比*/
    private String aspectratio;
    /**表情类广告url*/
    private String adUrl;
    /**背景url*/
    private String bgUrl;
    /**表情md5*/
    private String adMd5;
    /**背景md5*/
    private String bgMd5;
    /**表情文本*/
    private String adText;
    /**
     * Reads 0 when never set; this class neither counts pops nor checks the limit.
     */
    private int maxPopTimes; //最大弹出次数
    /**
     * extId and extType are passed through unchanged as Strings.
     */
    private String extId;
    private String extType;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getAdId() {
        return adId;
    }

    public void setAdId(long adId) {
        this.adId = adId;
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        this.adCode = adCode;
    }

    /**
     * Backed by adType, with no separate showType field, so setShowType(3) makes getShowType()
     * return 3 and toString print adType=3.
     */
    public int getShowType() {
        return adType;
    }

    public void setShowType(int showType) {
        this.adType = showType;
    }

    public int getPerformType() {
        return performType;
    }

    public void setPerformType(int performType) {
        this.performType = performType;
    }

    public String getResourceURL() {
        return resourceURL;
    }

    public void setResourceURL(String resourceURL) {
        this.resourceURL = resourceURL;
    }

    public String getResourcePath() {
        return resourcePath;
    }

    public void setResourcePath(String resourcePath) {
        this.resourcePath = resourcePath;
    }
    
    public String getResourceMD5() {
        return resourceMD5;
    }

    public void setResourceMD5(String resourceMD5) {
        this.resourceMD5 = resourceMD5;
    }

    public List<String> getPerformURL() {
        return performURL;
    }

    public void setPerformURL(List<String> performURL) {
        this.performURL = performURL;
    }

    public List<String> getPerformPath() {
        return performPath;
    }

    public void setPerformPath(List<String> performPath) {
        this.performPath = performPath;
    }

    public List<String> getPerformMD5() {
        return performMD5;
    }

    public void setPerformMD5(List<String> performMD5) {
        this.performMD5 = performMD5;
    }

    public int getAdIdx() {
        return adIdx;
    }

    public void setAdIdx(int adIdx) {
        this.adIdx = adIdx;
    }

    public int getMinDur() {
        return minDur;
    }

    public void setMinDur(int minDur) {
        this.minDur = minDur;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public List<UrlInfo> getTurls() {
        return turls;
    }

    public void setTurls(List<UrlInfo> turls) {
        this.turls = turls;
    }

    public List<SdkInfo> getTsdks() {
        return tsdks;
    }

    public void setTsdks(List<SdkInfo> tsdks) {
        this.tsdks = tsdks;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }
    
    public String getJsonExtras() {
        return mJsonExtras;
    }

    public void setJsonExtras(String jsonExtras) {
        mJsonExtras = jsonExtras;
    }
    
    /**
     * 向json中添加一个键值对
     * @param key   键
     * @param value 值
     */
    public void addJsonExtra(String key, String value) {
        // Parses the current text, or starts an empty object when it is null, puts the key and
        // writes the serialized object back; starting from null, addJsonExtra("a","1") then
        // addJsonExtra("b","2") yields text holding both keys, and calling again with "a" and "9"
        // overwrites the old value.
        try {
            JSONObject jsonObject = null;
            if(null == mJsonExtras) {
                jsonObject = new JSONObject();
            } else {
                // An empty string is not null, so it reaches this parser and throws, leaving the
                // field unchanged.
                jsonObject = new JSONObject(mJsonExtras);
            }
            // In org.json, a null value removes the key rather than storing JSON null.
            jsonObject.put(key, value);
            mJsonExtras = jsonObject.toString();
            
        } catch (JSONException e) {
            // On a parse or put failure the stack trace is printed, mJsonExtras keeps its old text
            // and the caller is not told.
            e.printStackTrace();
        }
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

    public List<UrlInfo> getCurls() {
        return curls;
    }

    public void setCurls(List<UrlInfo> curls) {
        this.curls = curls;
    }

    public List<SdkInfo> getSsdks() {
        return ssdks;
    }

    public void setSsdks(List<SdkInfo> ssdks) {
        this.ssdks = ssdks;
    }

    public List<UrlInfo> getSurls() {
        return surls;
    }

    public void setSurls(List<UrlInfo> surls) {
        this.surls = surls;
    }

    public List<SdkInfo> getCsdks() {
        return csdks;
    }

    public void setCsdks(List<SdkInfo> csdks) {
        this.csdks = csdks;
    }

    public String getMiniAdPath() {
        return miniAdPath;
    }

    public void setMiniAdPath(String mMiniAdPath) {
        this.miniAdPath = mMiniAdPath;
    }

    public String getMiniAdUrl() {
        return miniAdUrl;
    }

    public void setMiniAdUrl(String mMiniAdUrl) {
        this.miniAdUrl = mMiniAdUrl;
    }

    public String getMiniAdMD5() {
        return miniAdMD5;
    }

    public void setMiniAdMD5(String mMiniAdMD5) {
        this.miniAdMD5 = mMiniAdMD5;
    }

    public String getCoodinate() {
        return coodinate;
    }

    public void setCoodinate(String coodinate) {
        this.coodinate = coodinate;
    }

    public String getItemId() {
        return itemId;
    }

    public void setItemId(String itemId) {
        this.itemId = itemId;
    }

    public String getIndex() {
        return index;
    }

    public void setIndex(String index) {
        this.index = index;
    }

    public String getAspectratio() {
        return aspectratio;
    }

    public void setAspectratio(String aspectratio) {
        this.aspectratio = aspectratio;
    }

    public String getAdText() {
        return adText;
    }

    public void setAdText(String adText) {
        this.adText = adText;
    }

    public String getAdUrl() {
        return adUrl;
    }

    public void setAdUrl(String adUrl) {
        this.adUrl = adUrl;
    }

    public String getBgUrl() {
        return bgUrl;
    }

    public void setBgUrl(String bgUrl) {
        this.bgUrl = bgUrl;
    }

    public String getAdMd5() {
        return adMd5;
    }

    public void setAdMd5(String adMd5) {
        this.adMd5 = adMd5;
    }

    public String getBgMd5() {
        return bgMd5;
    }

    public void setBgMd5(String bgMd5) {
        this.bgMd5 = bgMd5;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
    
    public long getRelativeTime() {
        return relativeTime;
    }

    public void setRelativeTime(long relativeTime) {
        this.relativeTime = relativeTime;
    }

    @Override
    public String toString(){
        StringBuilder sb = new StringBuilder();
        // The leading newline lets a list of these print one entry per line, as in
        // ADCodeInfo.toString.
        sb.append("\nADInfo={id=");
		sb.append(id);
		sb.append(", adIdx=");
		sb.append(adIdx);
		sb.append(", adCode=");
		sb.append(adCode);
		sb.append(", itemId=");
		sb.append(itemId);
		sb.append(", policyId=");
		sb.append(policyId);
		sb.append(", adId=");
		sb.append(adId);
		sb.append(", adType=");
		sb.append(adType);
		sb.append(", startTime=");
		sb.append(startTime);
		sb.append(", relativeTime=");
		sb.append(relativeTime);
		sb.append(", performType=");
		sb.append(performType);
		sb.append(", aspectratio=");
		sb.append(aspectratio);
		sb.append(", packageName=");
		sb.append(packageName);
		sb.append("}");
        return sb.toString();
    }

	public int getMaxPopTimes() {
		return maxPopTimes;
	}

	public void setMaxPopTimes(int maxPopTimes) {
		this.maxPopTimes = maxPopTimes;
	}

	public String getExtId() {
		return extId;
	}

	public void setExtId(String extId) {
		this.extId = extId;
	}

	public String getExtType() {
		return extType;
	}

	public void setExtType(String extType) {
		this.extType = extType;
	}
	
	
}
