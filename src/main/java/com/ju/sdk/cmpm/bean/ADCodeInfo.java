/*
 * Holds one ad slot's configuration: its code, default ad, owner, polling and reporting settings
 * and disaster-recovery URL list, together with the Vector of ADInfo entries that belong to the
 * slot. Most members are plain accessors, but setAdCode and setSignatureServer ignore unusable
 * input and only log a warning, so the field keeps its previous value. Identity rests on adCode
 * alone: equals, hashCode and compareTo all read it, and the "" default plus the null-guarded
 * setter keep it non-null through this class's own methods. A ReentrantLock is exposed through
 * getLock and putLock so callers can serialize work on one slot; each getLock needs a matching
 * putLock on the same thread.
 */
package com.ju.sdk.cmpm.bean;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.ju.sdk.cmpm.util.ADLog;

import java.util.List;
import java.util.Vector;
import java.util.concurrent.locks.ReentrantLock;

/**
 * 一个广告位记录，及其所辖的广告信息
 * 
 */
public class ADCodeInfo extends BaseInfo implements Comparable<ADCodeInfo> {
    /** TAG for Log */
    private static final String TAG = "ADCodeInfo";
    /** 未下载 */
    public static final int DOWNLOAD_NOT = 0;
    /** 下载完成*/
    public static final int DOWNLOAD_END = 1;

    /** 未更新 */
    public static final int UPDATE_NOT = 0;
    /** 正在更新 */
    public static final int UPDATE_ING = 1;
    /** 更新结束*/
    public static final int UPDATE_END = 2;
    
    /** Ser*/
    private static final long serialVersionUID = -3851122443402917033L;
    
    /** 广告位ID */
    private long id;
    /** 广告码 */
    private String adCode = "";
    /** 默认广告ID */
    private long defaultAdID;
    /** 默认广告URL */
    private String defaultAdURL = "";
    /** 默认广告本地缓存路径 */
    private String defaultAdPath = "";
    /** 默认广告文件的MD5 */
    private String defaultAdMD5;
    /** 默认广告类型 */
    private int defaultAdType;
    /** 播发方Id */
    private String owner = "";
    /** 最近一次更新广告的时间 */
    private long lastUpdateTime;
    /** 广告码对应包名 */
    private String packageName;
    /** 广告容灾策略的数据结构= 原地址：空、重定向：目的地址 */
    private List<UrlInfo> durls;
    /** 广告实体显示日期 */
    private String createdDate;

    /** 广告码下载状态 */
    private int downloadStatus;
    /** 是否需要广告缓存 */
    private int needCache;
    /** 广告码更新的状态 */
    private int updateStatus;
    /** 上报类型 */
    private int reportType ;
    
    /** 厂商信息的校验服务器 */
    private String signatureServer;
    /** 轮询周期，单位:分钟 */
    private int pollPeriod = 6 * 60;
    /**
     * sdk每隔多少分钟去上报播放记录
     */
    private int timeOut ;

    /** 广告锁 */
    private ReentrantLock lock = new ReentrantLock();
    /** 子广告集合 */
    private Vector<ADInfo> adInfos = new Vector<ADInfo>();
    /**
     * 中转的adCode 对应的相对时间的集合
     */
    private String mJsonVideoRelativeTime;

    /**
     * Blocks until the current thread owns the slot's lock; because ReentrantLock is reentrant, a
     * thread that calls this twice must call putLock twice before any other thread can enter.
     */
    public void getLock() {
        lock.lock();
    }

    /**
     * Releases one hold only when the calling thread owns the lock, so a call from another thread,
     * or an extra call after the hold count reaches zero, does nothing instead of throwing
     * IllegalMonitorStateException.
     */
    public void putLock() {
        if (lock.isHeldByCurrentThread()) {
            lock.unlock();
        }
    }
    
    public long getId() {
        return id;
    }

    /**
     * The boxed parameter is unboxed on assignment, so passing null throws NullPointerException.
     */
    public void setId(Long id) {
        this.id = id;
    }

    public String getSignatureServer() {
        return signatureServer;
    }

    public void setSignatureServer(String signatureServer) {
        // TextUtils.isEmpty treats both null and "" as empty, so neither replaces the stored
        // server; the field stays null until a non-empty value arrives.
        if (TextUtils.isEmpty(signatureServer)) {
            ADLog.w(TAG, "WARNING: setSignatureServer(null)");
        } else {
            this.signatureServer = signatureServer;
        }
    }

    public String getAdCode() {
        return adCode;
    }

    public void setAdCode(String adCode) {
        // Only null is rejected here; an empty string is accepted, and adCode stays non-null for
        // equals, hashCode and compareTo.
        if (null == adCode) {
            ADLog.w(TAG, "WARNING: setAdCode(null)");
        } else {
            this.adCode = adCode;
        }
    }

    public int getNeedCache() {
        return needCache;
    }

    public void setNeedCache(int needCache) {
        this.needCache = needCache;
    }

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public long getDefaultAdID() {
        return defaultAdID;
    }

    /**
     * Same unboxing rule as setId: a null argument throws NullPointerException.
     */
    public void setDefaultAdID(Long defaultAdID) {
        this.defaultAdID = defaultAdID;
    }

    public String getDefaultAdURL() {
        return defaultAdURL;
    }

    public void setDefaultAdURL(String defaultAdURL) {
        this.defaultAdURL = defaultAdURL;
    }

    public String getDefaultAdPath() {
        return defaultAdPath;
    }

    public void setDefaultAdPath(String defaultAdPath) {
        this.defaultAdPath = defaultAdPath;
    }

    public int getDefaultAdType() {
        return defaultAdType;
    }

    public void setDefaultAdType(int defaultAdType) {
        this.defaultAdType = defaultAdType;
    }

    public String getOwner() {
        return owner;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }
    
    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }
    
    /**
     * Returns the Vector itself, not a copy, so changes the caller makes are seen by this record;
     * single Vector calls are synchronized, but iterating it still needs outside locking such as
     * getLock.
     */
    public Vector<ADInfo> getAdInfos() {
        return adInfos;
    }

    /**
     * Replaces the reference wholesale; a null argument is stored as is, and toString then prints
     * "null" for adInfos.
     */
    public void setAdInfos(Vector<ADInfo> adInfos) {
        this.adInfos = adInfos;
    }
    
    public String getJsonVideoRelativeTime() {
        return mJsonVideoRelativeTime;
    }

    public void setJsonVideoRelativeTime(String data) {
        mJsonVideoRelativeTime = data;
    }
    
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ADCodeInfo [id=");
        sb.append(id);
        sb.append(", adCode=");
        sb.append(adCode);
        sb.append(", packageName");
        sb.append(packageName);
        sb.append(", UpdateStatus=");
        sb.append(updateStatus);
        sb.append(", defaultAdID=");
        sb.append(defaultAdID);
        sb.append(", defaultAdURL=");
        sb.append(defaultAdURL);
        sb.append(", defaultAdPath=");
        sb.append(defaultAdPath);
        sb.append(", defaultAdType=");
        sb.append(defaultAdType);
        sb.append(", owner=");
        sb.append(owner);
        sb.append(", lastUpdateTime=");
        sb.append(lastUpdateTime);
        // Appends the lock's own toString, which shows whether it is held and by which thread.
        sb.append(", lock=");
        sb.append(lock);
        sb.append(", adInfos=");
        // Each ADInfo's toString begins with a newline, so the entries print one per line inside
        // this summary.
        sb.append(adInfos);
        sb.append("]");
        return sb.toString();
    }

    /**
     * 获取容灾关系(一个播发方对应多地址)
     * 
     * @return 容灾关系实例列表
     */
    public List<UrlInfo> getDurls() {
        return durls;
    }

    /**
     * 设置容灾关系实例列表
     * 
     * @param durls
     *            容灾关系实例列表
     */
    public void setDurls(List<UrlInfo> durls) {
        this.durls = durls;
    }

    public String getDefaultAdMD5() {
        return defaultAdMD5;
    }

    public void setDefaultAdMD5(String defaultAdMD5) {
        this.defaultAdMD5 = defaultAdMD5;
    }


    public int getReportType() {
        return reportType;
    }

    public void setReportType(int reportType) {
        this.reportType = reportType;
    }
    
    public String getCreatedDate() {
        return createdDate;
    }

    public void setCreatedDate(String startTime) {
        this.createdDate = startTime;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getDownloadStatus() {
        return downloadStatus;
    }

    public void setDownloadStatus(int downloadStatus) {
        this.downloadStatus = downloadStatus;
    }

    /**
     * Reads 360 minutes (6 × 60) until setPollPeriod supplies another period.
     */
    public int getPollPeriod() {
        return pollPeriod;
    }

    public void setPollPeriod(int pollPeriod) {
        this.pollPeriod = pollPeriod;
    }

    public int getTimeOut() {
        return timeOut;
    }

    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }
    
    @Override
    public int compareTo(@NonNull ADCodeInfo another) {
        // A null argument returns 1, placing this record after null rather than throwing.
        if ((null == another) ||(null == this)) {
            return 1;
        }

        // The operands are reversed relative to natural order, so sorting orders records by adCode
        // descending; for this "A" and another "B", "B".compareTo("A") is positive and "A" sorts
        // after "B".
        return another.adCode.compareTo(this.adCode);
    }
    
    @Override
    public boolean equals(Object obj){
    	if(obj != null && obj instanceof ADCodeInfo){
    		ADCodeInfo info = (ADCodeInfo)obj;
    		// Only adCode is compared, so two records with different ids but the same code are
    		// equal; this matches hashCode, so they collapse to one entry in a HashSet or as a
    		// HashMap key.
    		return info.adCode.equals(this.adCode);
    	}else{
    		return false;
    	}
    }
    
    @Override
    public int hashCode() {
    	// Relies on adCode never being null, which the "" default and the check in setAdCode keep
    	// true for instances built through this class.
    	return adCode.hashCode();
    }
}
