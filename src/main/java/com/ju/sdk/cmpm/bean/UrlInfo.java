package com.ju.sdk.cmpm.bean;

import java.io.Serializable;

/**
 * 监播地址: one third-party monitor URL of an ad.
 */
public class UrlInfo implements Serializable {

    private static final long serialVersionUID = -2398409174651537316L;

    /** 监播平台id */
    private String codeId;
    /** 广告监播类型 */
    private String code;
    /** 监播地址, may hold ${...} placeholders */
    private String url;
    /** 加密因子 used in the ${SIGN} of the URL */
    private String salt;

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

    public String getSalt() {
        return salt;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    @Override
    public String toString() {
        return "UrlInfo [codeId=" + codeId + ", code=" + code + ", url=" + url + "]";
    }
}
