package com.zalmevik.cde.store.bean;

/**
 * 第三方入口跳转信息
 * One partner entry: the host (mode) it answers to, the activity class to open, the action sent
 * on back, the parameter passed on and whether sign-on pops up first.
 */
public class ThirdPartnerStruct {

	private String host;
	private String className;
	private String backAction;
	private String parameter;
	private boolean signOnPopUp;

	public String getHost() {
		return host;
	}

	public void setHost(String host) {
		this.host = host;
	}

	public String getClassName() {
		return className;
	}

	public void setClassName(String className) {
		this.className = className;
	}

	public String getBackAction() {
		return backAction;
	}

	public void setBackAction(String backAction) {
		this.backAction = backAction;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public boolean isSignOnPopUp() {
		return signOnPopUp;
	}

	public void setSignOnPopUp(boolean signOnPopUp) {
		this.signOnPopUp = signOnPopUp;
	}

}
