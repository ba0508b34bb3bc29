/*
 * Holds one parsed reporting strategy: global flags (encrypt, compress, network type, policy
 * sequence), an optional set of enabled event codes, free-form extension parameters, and one
 * TypeStrategy each for business, debug and exception reports. StrategyHelper fills it through the
 * setters while parsing the server's XML. Reporter reads the tags and the ext map from it. Fields
 * are plain mutable state, with no validation beyond the TypeStrategy constructor.
 */
package com.ju.lib.datareport;

import android.text.TextUtils;

import java.util.Map;
import java.util.Set;

class Strategy {
    
    /**
     * Stays Integer.MIN_VALUE until set, which keeps an unset code apart from the success code 0
     * that parseContent stores.
     */
    private int mResultCode = Integer.MIN_VALUE;
    
    public int getResultCode() {
        return mResultCode;
    }
    
    public void setResultCode(int resultCode) {
        mResultCode = resultCode;
    }
    
    private TypeStrategy mException;
    
    public TypeStrategy getExceptionStrategy() {
        return mException;
    }
    
    public void setExceptionStrategy(TypeStrategy exception) {
        mException = exception;
    }
    
    private TypeStrategy mDebug;
    
    public TypeStrategy getDebugStrategy() {
        return mDebug;
    }
    
    public void setDebugStrategy(TypeStrategy debug) {
        mDebug = debug;
    }
    
    private TypeStrategy mBusiness;
    
    public TypeStrategy getBusinessStrategy() {
        return mBusiness;
    }
    
    public void setBusinessStrategy(TypeStrategy business) {
        mBusiness = business;
    }
    
    private boolean mEncrypt;
    
    public boolean isEncrypt() {
        return mEncrypt;
    }
    
    public void setEncrypt(boolean encrypt) {
        mEncrypt = encrypt;
    }
    
    private boolean mCompress;
    
    public boolean isCompress() {
        return mCompress;
    }
    
    public void setCompress(boolean compress) {
        mCompress = compress;
    }
    
    private long mPolicySeq;
    
    public long getPolicySeq() {
        return mPolicySeq;
    }
    
    public void setPolicySeq(long policySeq) {
        mPolicySeq = policySeq;
    }
    
    private int mNetType;
    
    public int getNetType() {
        return mNetType;
    }
    
    public void setNetType(int netType) {
        mNetType = netType;
    }
    
    /**
     * May be null until set; Reporter.checkEventCode treats a null set and an empty set alike, as
     * matching nothing.
     */
    private Set<String> mTags;
    
    public Set<String> getTags() {
        return mTags;
    }
    
    public void setTags(Set<String> tags) {
        mTags = tags;
    }
    
    private Map<String, String> mExt;
    
    public Map<String, String> getExt() {
        return mExt;
    }
    
    public void setExt(Map<String, String> ext) {
        mExt = ext;
    }
    
    /**
     * Holds one shared, closed TypeStrategy (status false, empty URL, zero duration and size). It
     * is the fallback when a type's fields fail to parse. Because TypeStrategy has setters,
     * changing this instance changes every strategy that shares it.
     */
    static class CloseTypeStrategy {
        static final TypeStrategy INSTANCE = new TypeStrategy(false, "", 0, 0);
    }
    
    static final class TypeStrategy {
        
        /** 开关状态(有url且status=1时可用) */
        private boolean mStatus;
        
        public boolean isStatus() {
            return mStatus;
        }
        
        /**
         * Unlike the constructor, this setter does not check the URL, so status can become true
         * with an empty URL.
         */
        public void setStatus(boolean status) {
            mStatus = status;
        }
        
        /** 上报地址 */
        private String mUrl;
        
        public String getUrl() {
            return mUrl;
        }
        
        public void setUrl(String url) {
            mUrl = url;
        }
        
        /** 上报间隔 */
        private long mDuration;
        
        public long getDuration() {
            return mDuration;
        }
        
        public void setDuration(long duration) {
            mDuration = duration;
        }
        
        /** 上报允许的文件大小 */
        private int mFileSize;
        
        public int getFileSize() {
            return mFileSize;
        }
        
        public void setFileSize(int mFileSize) {
            this.mFileSize = mFileSize;
        }
        
        /**
         * Status is forced to false when the URL is null or empty; e.g. (true, "", 5, 50) yields a
         * closed strategy.
         */
        TypeStrategy(boolean status, String url, long duration, int fileSize) {
            mStatus = status && !TextUtils.isEmpty(url);
            mUrl = url;
            mDuration = duration;
            mFileSize = fileSize;
        }
        
        @Override
        public String toString() {
            return "TypeStrategy: Status = " + mStatus + ", Url = " + mUrl + ", Duration = " + mDuration + ", FileSize = " + mFileSize;
        }
        
    }
    
    @Override
    public String toString() {
        return "Strategy: ResultCode = " + mResultCode + ", Encrypt = " + mEncrypt + ", Compress = " + mCompress + ", PolicySeq = "
                + mPolicySeq + ", NetType = " + mNetType + "\nBusiness = " + mBusiness + "\nDebug = " + mDebug + "\nException = "
                + mException + "\nTags = " + mTags + "\nExt = " + mExt;
    }
}
