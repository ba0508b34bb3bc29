/*
 * Holds service-wide ad settings (enabled flag, ad-code validity period, CPU limit, country code,
 * storage cap and ad-code fetch period) as a flat bean with defaults set at construction. Setters
 * store values without range checks.
 */
package com.ju.sdk.cmpm.bean;

/**
 * 广告服务可配置参数
 * 
 *
 */
public class ADServiceInfo extends BaseInfo {
    /** Ser*/
    private static final long serialVersionUID = 2661806087256977023L;
    /** 广告是否启用*/
    private int adEnabledFlag = 1;
    /** 广告码有效时长*/
    private int  adCodeValidPeriod = 604800;
    /** CPU限制*/
    private int cpuLimitCPU;
    /** 国家码*/
    private String countryCode = "";
    /**广告缓存最大值*/
    private int maxStorageSize = 125829120;

    /**获取广告码周期*/
    private int adGetPeriod;

    /**
     * Defaults to 1; the class only stores the flag and gives no meaning to other values.
     */
    public int getAdEnabledFlag() {
        return adEnabledFlag;
    }

    public void setAdEnabledFlag(int adEnabledFlag) {
        this.adEnabledFlag = adEnabledFlag;
    }

    public int getAdCodeValidPeriod() {
        return adCodeValidPeriod;
    }

    public void setAdCodeValidPeriod(int adCodeValidPeriod) {
        this.adCodeValidPeriod = adCodeValidPeriod;
    }

    public int getCpuLimitCPU() {
        return cpuLimitCPU;
    }

    public void setCpuLimitCPU(int cpuLimitCPU) {
        this.cpuLimitCPU = cpuLimitCPU;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public int getMaxStorageSize() {
        return maxStorageSize;
    }

    public void setMaxStorageSize(int maxStorageSize) {
        this.maxStorageSize = maxStorageSize;
    }
    
    /**
     * adGetPeriod is left out of this output, so logs show only the other five settings.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("ADServiceInfo [adEnabledFlag=");
        sb.append(adEnabledFlag);
        sb.append(", adCodeValidPeriod=");
        sb.append(adCodeValidPeriod);
        sb.append(", cpuLimitCPU=");
        sb.append(cpuLimitCPU);
        sb.append(", countryCode=");
        sb.append(countryCode);
        sb.append(", maxStorageSize=");
        sb.append(maxStorageSize);
        sb.append("]");
        return sb.toString();
    }

    /**
     * Reads 0 when never set, as cpuLimitCPU does, unlike the settings with non-zero defaults.
     */
    public int getAdGetPeriod() {
        return adGetPeriod;
    }

    public void setAdGetPeriod(int adGetPeriod) {
        this.adGetPeriod = adGetPeriod;
    }
}
