package com.zalmevik.hitv.hicloud.bean.basp;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;

import java.io.Serializable;

/**
 * Reply of the cache policy request: result code, update flag, policy id, total switch, time
 * policy and the delay after a failure, or the error of a failed request.
 */
public class CachePolicyStrategy implements Serializable {
	private static final long serialVersionUID = 6409322180641267244L;

	private int resultCode;
	private int updateFlag;
	private int policyid;
	private int totalSwitch;
	private Long timePolicy;
	private Long failTimeDelay;
	private ErrorInfo errorInfo;

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public int getUpdateFlag() {
		return updateFlag;
	}

	public void setUpdateFlag(int updateFlag) {
		this.updateFlag = updateFlag;
	}

	public int getPolicyid() {
		return policyid;
	}

	public void setPolicyid(int policyid) {
		this.policyid = policyid;
	}

	public int getTotalSwitch() {
		return totalSwitch;
	}

	public void setTotalSwitch(int totalSwitch) {
		this.totalSwitch = totalSwitch;
	}

	public Long getTimePolicy() {
		return timePolicy;
	}

	public void setTimePolicy(Long timePolicy) {
		this.timePolicy = timePolicy;
	}

	public Long getFailTimeDelay() {
		return failTimeDelay;
	}

	public void setFailTimeDelay(Long failTimeDelay) {
		this.failTimeDelay = failTimeDelay;
	}

	public ErrorInfo getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(ErrorInfo errorInfo) {
		this.errorInfo = errorInfo;
	}
}
