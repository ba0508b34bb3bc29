/*
 * Holds one process-wide account SDK instance whose first construction copies the device id, app
 * key, secret, domain and package name into Global, builds the AccountService and starts the
 * downloader. Sign-on runs SignonProvider on a new worker thread, stores the SignonInfo in Global
 * and reports it through the callback also kept in Global. Later reads such as getSignonFlag,
 * getSignonInfo and getCustomerInfo go through Global. login opens LoginRegisterDialog after
 * storing its callback, and exit stops token refreshing in ResignonThread.
 */
package com.zalmevik.hitv.hicloud.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalmevik.hitv.hicloud.account.common.HiAccountCallBack;
import com.zalmevik.hitv.hicloud.account.common.SignonInfo;
import com.zalmevik.hitv.hicloud.account.global.AccountService;
import com.zalmevik.hitv.hicloud.account.global.Global;
import com.zalmevik.hitv.hicloud.account.login.LoginRegisterDialog;
import com.zalmevik.hitv.hicloud.account.login.ResignonThread;
import com.zalmevik.hitv.hicloud.account.provider.SignonProvider;
import com.zalmevik.hitv.hicloud.account.util.MyLog;
import com.zalmevik.hitv.hicloud.account.util.NetworkUtil;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;

/**
 * 主类
 */

public class AccountApplication {
	private static final String TAG = "AccountApplication";
	/**
	 * Static, yet assigned from the constructor, so it holds the context given to the first
	 * getInstance call.
	 */
	public static Context context;
	public static AccountApplication mApp = null;
	public static HiCloudAccountService mHiCloudAccountService;

	public AccountService mAccountService;


	public int sendMsgTime = 0;

	private AccountApplication(Context context, String deviceId, String domain, String appKey, String appSecret) {
		this.context = context;
		// 设置deviceId
		Global.setDeviceId(deviceId);
		Global.setAppKey(appKey);
		Global.setAppSecret(appSecret);
		Global.setDomainName(domain);
		Global.setPackageName(this.context.getPackageName());
		ResignonThread.getInstance();

		MyLog.d(TAG, ">>>>SetDeviceId==" + Global.getDeviceId());
		
		HiSDKInfo sdkInfo = new HiSDKInfo();
		sdkInfo.setDomainName(domain);
		mAccountService = new AccountService(sdkInfo);
		Global.setAccountService(mAccountService);

		NetworkUtil.InitDownloader(this.context);
    }

    /**
     * Synchronized so concurrent first calls build one instance; once mApp exists, every argument
     * of later calls is ignored.
     */
    public synchronized static AccountApplication getInstance(Context context, String deviceId, String domain, String appKey, String appSecret) {
		if (mApp == null) {
			mApp = new AccountApplication(context, deviceId, domain, appKey, appSecret);
		}
		return mApp;
	}
    
    public static Context getContext(){
    	return context;
    }


	/***
	 * hicloud 用户签名
	 * 
	 * @param callBack
	 */
	public void signon(final HiAccountCallBack callBack) {
		Global.setSignonCallback(callBack);
		// Each call starts its own thread; no earlier sign-on is cancelled or joined.
		new Thread(new Runnable() {
			
			public void run() {
				SignonInfo info = SignonProvider.signon();
				Global.setSignonInfo(info);
				// A callback is read back from Global when the thread finishes, so a newer signon
				// call that replaced it in the meantime receives this result instead.
				if(info == null){
					// A null SignonInfo from SignonProvider becomes onFailure with an empty
					// message.
					Global.getSignonCallback().onFailure("");
				}else{
					Global.getSignonCallback().onSuccess(info.getSignonFlag());
				}
				
			}
		}).start();
	}

	/**
	 * 获取用户签名
	 * 
	 * @param callback
	 */
	public void getSignonFlag(HiAccountCallBack callback) {
		SignonInfo info = Global.getSignonInfo();
		// With a cached SignonInfo the flag is delivered at once on the caller's thread; otherwise
		// signon delivers it later on a worker thread.
		if(info != null){
			callback.onSuccess(info.getSignonFlag());
		}else{
			signon(callback);
		}
	}

	/**
	 * 获取用户签名信息
	 * 
	 * @return
	 */
	public SignonInfo getSignonInfo() {
		return 	Global.getSignonInfo();
	}

	/**
	 * 获取用户账号信息
	 * 
	 * @return
	 */
	public CustomerInfo getCustomerInfo() {
		return Global.getCustomerInfo();
	}

	/**
	 * 跳转到登陆界面,需添加登陆回调
	 * 
	 * @param activity
	 * @param callback
	 */


	public void login(Activity activity, HiAccountCallBack callback) {
		// The callback must be in Global before the activity starts, since LoginRegisterDialog is
		// started with nothing but its class.
		Global.setLoginCallback(callback);
		Intent intent=new Intent(activity,LoginRegisterDialog.class);
		activity.startActivity(intent);
	}

	/**
	 * 退出时 关闭心跳的线程
	 */
	public void exit(){
		ResignonThread.getInstance().stopRefreshToken();
	}
	
	/**
	 * 获取程序的名称
	 * 
	 * @param context
	 * @return
	 */
	public static String getAppName(Context context) {
		// Stays null when the package lookup throws NameNotFoundException.
		String appName = null;
		try {
			PackageManager packageManager = context.getPackageManager();
			PackageInfo packageInfo = packageManager.getPackageInfo(
					context.getPackageName(), 0);
			int labelRes = packageInfo.applicationInfo.labelRes;
			appName = context.getResources().getString(labelRes);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return appName;
	}
}
