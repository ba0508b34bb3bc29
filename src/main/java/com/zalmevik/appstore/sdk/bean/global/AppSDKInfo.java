/*
 * Mutable holder of the base values sent with each server request; the ten string fields are set
 * and read as given and stay null until set. Unlike the other beans it is not Serializable.
 * getVersion is the one value not kept in a field.
 */
package com.zalmevik.appstore.sdk.bean.global;

import com.zalmevik.appstore.sdk.util.SDKConstants;

/**
 * 应用商城SDK访问服务器的基础信息
 */
public class AppSDKInfo
{
    private String domainName;

    private String format;

    private String languageId;

    /**
     * Kept as plain text in this object; nothing here encrypts or checks it.
     */
    private String token;

    private String loginName;

    private String prefix;

    private String tvMode;

    private String osVersion;

    private String osType;

    /**
     * A string, so the caller chooses its format; nothing here converts or checks it.
     */
    private String timeZone;

    public String getDomainName()
    {
        return domainName;
    }

    public void setDomainName(String domainName)
    {
        this.domainName = domainName;
    }

    public String getFormat()
    {
        return format;
    }

    public void setFormat(String format)
    {
        this.format = format;
    }

    public String getLanguageId()
    {
        return languageId;
    }

    public void setLanguageId(String languageId)
    {
        this.languageId = languageId;
    }

    public String getToken()
    {
        return token;
    }

    public void setToken(String token)
    {
        this.token = token;
    }

    public String getLoginName()
    {
        return loginName;
    }

    public void setLoginName(String loginName)
    {
        this.loginName = loginName;
    }

    public String getPrefix()
    {
        return prefix;
    }

    public void setPrefix(String prefix)
    {
        this.prefix = prefix;
    }

    public String getTvMode()
    {
        return tvMode;
    }

    public void setTvMode(String tvMode)
    {
        this.tvMode = tvMode;
    }

    public String getOsVersion()
    {
        return osVersion;
    }

    public void setOsVersion(String osVersion)
    {
        this.osVersion = osVersion;
    }

    public String getOsType()
    {
        return osType;
    }

    public void setOsType(String osType)
    {
        this.osType = osType;
    }

    public String getTimeZone()
    {
        return timeZone;
    }

    public void setTimeZone(String timeZone)
    {
        this.timeZone = timeZone;
    }

    /**
     * The API version this SDK speaks, sent as the "version" parameter.
     */
    public String getVersion()
    {
        // Read from the constant on every call, so it is the same for every instance and no setter
        // can change it.
        return SDKConstants.DEFAULTAPIVERSION;
    }

}
