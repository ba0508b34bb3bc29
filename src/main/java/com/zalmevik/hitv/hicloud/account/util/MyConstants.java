/*
 * Constants shared by the account module: dialog delays, server error codes that call for a new
 * sign-on or mark a wrong password, intent action strings, and the package names used to choose
 * per-app styling.
 */
package com.zalmevik.hitv.hicloud.account.util;

public class MyConstants {
	
	public static final int DIALOG_DELAY_TIME = 200;
	public static final int DIALOG_DELAY_TIME1 = 3000;
	
	// token过期重新鉴应码
	public static final int INVALID_TOKEN_CODE1 = 100028;
	public static final int INVALID_TOKEN_CODE2 = 100027;
	public static final int INVALID_TOKEN_CODE3 = 100026;
	public static final int INVALID_TOKEN_CODE4 = 100030;
	public static final int INVALID_TOKEN_CODE5 = 202010;
	
	/**
	 * The same code SignonProvider compares against as a literal when it decides to clear the
	 * stored password and retry anonymously.
	 */
	public static final String WRONG_PASSWORD_CODE = "202012";	
	public static final String LoginRegisterActivityAction = "com.zalmevik.hitv.hicloud.account.SIGNON";	
	
	public static final String LogoutAction = "com.zalmevik.hitv.hicloud.account.LOGOUT";	
	public static final String WasuLoginOutAction = "com.wasu.usercenter.logout";
	public static final String LoginActivityAction = "com.zalmevik.hitv.hicloud.account.LOGIN";
	
	public static final String RegisterActivityAction = "com.zalmevik.hitv.hicloud.account.REGISTER";
	public static final String NewCustomerAction = "com.zalmevik.hitv.hicloud.account.NEW_CUSTOMER";
	public static final String NewProfileAction = "com.zalmevik.hitv.hicloud.account.UPDATE_PIC";
	public static final String HomeActiviytAction = "com.zalmevik.hitv.hicloud.account.MAIN";
	public static final String RechargeAction = "com.zalmevik.hitv.hicloud.account.RECHARGE";
	
	/**
	 * Compared with Context.getPackageName() in ViewUtil; only JHX_PACKAGENAME selects the jhx
	 * resources, and the other two get the same styling as an unknown package.
	 */
	public static final String JHX_PACKAGENAME="com.zalmevik.hicloud.edca";
	public static final String JHY_PACKAGENAME="com.zalmevik.hiphone.appstore";
	public static final String JHW_PACKAGENAME="com.zalmevik.hiphone.gamecenter";
	
	
	
}
