package com.zalmevik.hitv.hicloud.util;

/**
 * Reply of the strategy request: result code (0 ok, 2 none fetched) and the packed policy.
 */
public class StrategyResponse {

    private int resultCode;
    private String policyContent;

    public StrategyResponse(ExceptionReport report) {
    }

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    public String getPolicyContent() {
        return policyContent;
    }

    public void setPolicyContent(String policyContent) {
        this.policyContent = policyContent;
    }
}
