/*
 * Serializable holder of one SDK-reported monitor entry: five fields, each set unchecked and read
 * back as stored. Strings start null and retryDelay starts at 0 until set.
 */
package com.ju.sdk.cmpm.bean;

import java.io.Serializable;

/**
 * 监播SDK信息: a monitor entry whose code starts with "sdk", reported through a third-party SDK
 * rather than by calling the URL.
 */
public class SdkInfo implements Serializable {

    private static final long serialVersionUID = 6140752874389360214L;

    private String codeId;
    private String code;
    private String url;
    private String version;
    /** 重试间隔, in ms */
    private long retryDelay;

    public String getCodeId() {
        return codeId;
    }

    public void setCodeId(String codeId) {
        this.codeId = codeId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public long getRetryDelay() {
        return retryDelay;
    }

    /**
     * Any long is accepted, including 0 or a negative value.
     */
    public void setRetryDelay(long retryDelay) {
        this.retryDelay = retryDelay;
    }

    @Override
    public String toString() {
        // Prints all five fields, with url last.
        return "SdkInfo [codeId=" + codeId + ", code=" + code + ", version=" + version
                + ", retryDelay=" + retryDelay + ", url=" + url + "]";
    }
}
