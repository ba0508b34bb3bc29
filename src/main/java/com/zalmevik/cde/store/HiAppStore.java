/*
 * An abstract Android Application base that keeps process-wide store state: the session token and
 * its refresh schedule, login and profile fields, per-service domain settings, and a server clock
 * offset. The constructor builds a Handler, sets the logging config and sets mApp. onCreate sets
 * context, runs device and cache setup, fills the domain names from the subclass's settings map,
 * then posts a message. That message registers the broadcast receiver and then calls the
 * subclass's init and initRest. Token refreshes are queued on the same handler and run
 * AppStoreServiceHandler.refreshService on a new thread.
 */
package com.zalmevik.cde.store;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.StrictMode;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.appstore.sdk.bean.appstore.entity.AppInfo;
import com.zalmevik.appstore.sdk.bean.global.AppSDKInfo;
import com.zalmevik.cde.store.bean.SignOnInfo;
import com.zalmevik.cde.store.bean.ThirdPartnerStruct;
import com.zalmevik.cde.store.broadcast.CustomerManagerReceiver;
import com.zalmevik.cde.store.broadcast.ReceiverAdapterInterface;
import com.zalmevik.cde.store.datacache.DBDataCache;
import com.zalmevik.cde.store.datacache.DataCache;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DownloadEnvironmentService;
import com.zalmevik.cde.store.service.HitvServiceCommService;
import com.zalmevik.cde.store.util.AndroidUtil;
import com.zalmevik.cde.store.util.HiLogImpl;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.logging.LogConfigration;
import com.zalmevik.hitv.util.CommonTools;
import com.zalmevik.hitv.util.DownloadThreadPool;
import com.zalmevik.hitv.util.HiCommonService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public abstract class HiAppStore extends Application {
	/**
	 * Zero means no server time has been set yet; getServerTime checks for that value.
	 */
	private long currentLocalTime;//server time - SystemClock.elapsedRealtime
	private long currentTime;
	public CustomerManagerReceiver customerManagerReceiver;
	private static final String TAG = "HiAppStoreDebug";
	private String timeZone = AndroidUtil.getCurrentTimeZone();
	private String language = AndroidUtil.getLocaleLanguage();
	public static String userProfilePic = "";
	private static String loginName = "";
	public static Bitmap userImage = null;

	private String token = "";
	private long startTimeStore = 0l;
	private Handler mHandler;
	/**
	 * Lifetime in seconds, because setToken multiplies it by 1000 to get a handler delay.
	 */
	private int tokenValidateTime = 0;
	private static final int MSG_REFRESH_TOKEN = 1;
	private static final int MSG_PROCEED_RESTMETHOD = 2;
	/**
	 * Counts one-minute refresh retries made while the token is empty and the network is up. Only
	 * a non-empty token resets it to zero.
	 */
	private int retry = 0;
	private static final int MAX_RETRY = 3;
	public static final int TIME_OUT = 10 * 1000;

	public static HiAppStore mApp;
	public static Context context;

	private int loginStatus = 1;
	private String failedReason = "";
	/**
	 * Static maps and lists shared by every user of the class for the whole process; nothing here
	 * clears them.
	 */
	public static HashMap<String, AppInfo> presetAppsMap = new HashMap<String, AppInfo>();
	public static HashMap<String, String> parterNeedsClass = new HashMap<String, String>();
	public static ArrayList<ThirdPartnerStruct> thirdPartnerStruct = new ArrayList<ThirdPartnerStruct>();

	public static HashMap<String, String> sDomainMap = new HashMap<String,String>();
	public static HashMap<String, AppInfo> installedApp = new HashMap<String, AppInfo>();

	public static boolean isSafe = true;

	public long getStartTimeStore() {
		return startTimeStore;
	}

	public void setStartTimeStore(long startTimeStore) {
		this.startTimeStore = startTimeStore;
	}
	/**
	 * sdk info
	 */
	public AppSDKInfo[] appSDKInfo = { 
			new AppSDKInfo(),//0: api domain
			new AppSDKInfo(),//1: activity domain
			new AppSDKInfo(),//2: assistant domain
			new AppSDKInfo(),//3: score domain
			new AppSDKInfo(),//4: wechat domain
			new AppSDKInfo(),//5: json  domain
			new AppSDKInfo(),//6: 3rd log domain
			new AppSDKInfo(),//7: apipreview domain
			new AppSDKInfo()//8: https  domain
	};
	
	public HiSDKInfo accountSDKInfo = new HiSDKInfo();
	public HiSDKInfo basicSDKInfo = new HiSDKInfo();
	
	public HiAppStore() {
		// Created in the constructor, so it uses the looper of the thread that builds the
		// Application. Both message types handled here arrive through this one queue.
		mHandler = new Handler() {

			public void handleMessage(android.os.Message msg) {
				if (msg.what == MSG_REFRESH_TOKEN) {
					// The refresh runs on its own thread rather than on the handler's thread.
					new Thread() {
						@Override
						public void run() {
							AppStoreServiceHandler appStoreServiceHandler = AppStoreServiceHandler
									.getInstance(mApp);
							appStoreServiceHandler.refreshService(mApp);
						}
					}.start();
				} else if (msg.what == MSG_PROCEED_RESTMETHOD) {

					// The receiver is registered before the subclass's init and initRest run.
					registerBroadcastReceiver();
					print("-------broadcastReceiver registered111!!!!"+ android.os.Process.myPid() + "---------");

					init();

					initRest();

				}
			}
		};

		

		// Set here so mApp is usable before onCreate. onCreate assigns it again, together with
		// context.
		mApp = this;

		LogConfigration config = new LogConfigration();
		config.setLoggerName(HiLogImpl.class.getName());
		config.setLogLevel(1);
		HiLog.setLogConfig(config);

	}

	/**
	 * Hook with no body; subclasses override it. It runs last, after init, when the queued message
	 * is handled.
	 */
	protected void initRest() {
		;
	}

	private String subscriberId ="";

	public String getSubscriberId() {
		return subscriberId;
	}

	public void setSubscriberId(String subscriberId) {
		this.subscriberId = subscriberId;
	}
	private String nickName ="";
	private String phoneNumber="";
	private String UDID="";

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}



	public String getPhoneNumber() {
		return phoneNumber;
	}

	public void setPhoneNumber(String phoneNumber) {
		this.phoneNumber = phoneNumber;
	}



	public boolean isNetworkFlag() {
		return networkFlag;
	}

	public void setNetworkFlag(boolean networkFlag) {
		this.networkFlag = networkFlag;
	}
	private volatile boolean isEnter = false;

	public boolean getIsEnter() {

		return isEnter;
	}

	public void setIsEnter(boolean enter) {
		this.isEnter = enter;
	}

	public void sendADStart() {

	}

	public void sendADEnd() {

	}
	public volatile boolean networkFlag = true;
	/**
	 * device local ip
	 */
	private String ip = "";

	public String getIp() {
		// An empty ip is looked up again on every call until the lookup returns a non-empty
		// address.
		if (CommonTools.isEmpty(ip)) {
			setIp(AndroidUtil.getLocalIpAddress());
		}
		return ip;
	}

	public void setIp(String ip) {
		this.ip = ip;
	}

	public int getLoginStatus() {
		return loginStatus;
	}

	public void setLoginStatus(int loginStatus) {
		this.loginStatus = loginStatus;
	}
	
	public String getToken() {
		
		return token;
	}

	/**
	 * Only one refresh is ever pending, because any earlier refresh message is removed first. The
	 * removal also happens when autoRefresh is false, which cancels the schedule.
	 */
	public void setToken(String token, int tokenValidateTime,
			boolean autoRefresh) {
		this.token = token;
		this.tokenValidateTime = tokenValidateTime;

		mHandler.removeMessages(MSG_REFRESH_TOKEN);
		HiCommonService.getInstance().getRemoteService().setNewToken(this.token);
		

		if (autoRefresh) {
			if (AndroidUtil.isNotEmpty(token) ) {
				// With a non-empty token, the refresh is scheduled at 90% of the lifetime. For
				// example, 3600 s gives temp 360 and a delay of 3240 × 1000 = 3,240,000 ms.
				// Integer division means a 5 s lifetime gives temp 0 and a 5000 ms delay.
				int temp =  tokenValidateTime / 10;
				long delayMillis = ((long) tokenValidateTime - temp)  * 1000L ;
				HiLog.d("SetToken","tokenValidateTime:" + tokenValidateTime +" tokenValidateTime / 10:"+tokenValidateTime / 10+ "," + networkFlag
						+ "," + retry + "," + delayMillis);
				mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TOKEN,
						delayMillis);
				retry = 0;
			} else if (!networkFlag) {
				// With an empty token and no network, a refresh is retried every 10 s with no
				// limit, and retry is not counted.
				mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TOKEN,
						10 * 1000L);
				HiLog.d("SetToken","networkFlag:" + token + "," + tokenValidateTime + "," + networkFlag
						+ "," + retry);
			} else {
				// With an empty token and the network up, at most three one-minute retries are
				// made. After that nothing more is scheduled until a non-empty token resets retry.
				if (retry < MAX_RETRY) {
					mHandler.sendEmptyMessageDelayed(MSG_REFRESH_TOKEN, 1 * 60 * 1000L);
					retry++;
					HiLog.d("SetToken","MAX_RETRY:" + token + "," + tokenValidateTime + "," + networkFlag
							+ "," + retry);
				}
			}
		}
	}

	private volatile boolean isRefreshApplication = false;

	public void setRefreshApplicationTag(boolean isRefresh){

		this.isRefreshApplication = isRefresh;
	}
	public boolean getRefreshApplicationTag(){
		return this.isRefreshApplication;
	}

	@Override
	public void onCreate() {
		super.onCreate();
        // Must come before initAppSettings, which reads its ApplicationInfo and preferences
        // through context.
        HiAppStore.context = this;
        HiAppStore.mApp = this;
        
        this.initAppSettings();
        
        initDomainName();
        // The message is queued rather than handled directly, so receiver registration and init
        // run after onCreate returns.
        mHandler.sendEmptyMessage(MSG_PROCEED_RESTMETHOD);
    }
	
	protected void initDomainName() {
		// Every slot gets the platform SDK level as its OS version.
		for (int i = 0; i < appSDKInfo.length; i++) {
			appSDKInfo[i].setOsVersion(String.valueOf(Build.VERSION.SDK_INT));
		}
		
		// The subclass's settings are read only while the static map is empty. A map that is
		// already filled is reused as it is.
		if(sDomainMap.size() == 0){
			sDomainMap = this.getAppStoreSetting();
		}
		
		// A key missing from the map gives that slot a null domain name.
		appSDKInfo[0].setDomainName(sDomainMap.get("KEY_DOMAIN_API"));
		appSDKInfo[1].setDomainName(sDomainMap.get("KEY_DOMAIN_ACTIVITY"));
		appSDKInfo[2].setDomainName(sDomainMap.get("KEY_DOMAIN_ASSISTANT"));
		appSDKInfo[3].setDomainName(sDomainMap.get("KEY_DOMAIN_SCORE"));
		appSDKInfo[4].setDomainName(sDomainMap.get("KEY_DOMAIN_WECHAT_ASSISTANT"));
		appSDKInfo[4].setFormat(String.valueOf(1));
		appSDKInfo[5].setDomainName(sDomainMap.get("KEY_DOMAIN_JSON"));
		appSDKInfo[5].setFormat(String.valueOf(1));
		appSDKInfo[6].setDomainName(sDomainMap.get("KEY_DOMAIN_3RDLOG"));
		appSDKInfo[7].setDomainName(sDomainMap.get("KEY_DOMAIN_API_PREVIEW"));
		appSDKInfo[7].setFormat(String.valueOf(1));
		appSDKInfo[8].setDomainName(sDomainMap.get("KEY_DOMAIN_HTTPS"));
		appSDKInfo[8].setFormat(String.valueOf(1));
		accountSDKInfo.setDomainName(sDomainMap.get("KEY_DOMAIN_USER"));
	}

	private void initAppSettings() {
		ApplicationInfo appInfo = context.getApplicationInfo();
		int appFlag = appInfo.flags;

		// StrictMode is turned on only in debuggable builds. penaltyDeath ends the process when a
		// leak is detected or more than 100 Activity instances exist.
		if ((appFlag & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			try {
				StrictMode.setVmPolicy(new StrictMode.VmPolicy.Builder()

						.detectLeakedSqlLiteObjects().detectLeakedClosableObjects().detectLeakedRegistrationObjects()

						.detectActivityLeaks().setClassInstanceLimit(Activity.class, 100).penaltyLog().penaltyDeath().build());
				HiLog.d("StrictMode is open");
			} catch (final Exception e) {
				e.printStackTrace();
			} catch (final NoSuchMethodError e) {
				e.printStackTrace();
			}
		}

		// Defaults to true when the preference has never been written.
		isSafe = PreferenceManager.getDefaultSharedPreferences(context).getBoolean(
				"PREF_SERVER_ISSAFE", true);

		// Seeds the flag that setToken uses to choose between the 10 s retry and the one-minute
		// retry.
		mApp.networkFlag = DownloadEnvironmentService.isNetworkConnected(mApp);
		HiCommonService.getInstance(context, new HitvServiceCommService(1), new DownloadEnvironmentService());

		DownloadThreadPool.initDownloadThreadPool(3, 5);

		//Init memory cache
		DataCache dbDataCache = DBDataCache.getInstance(mApp);
		
		dbDataCache.initCacheSize(4096);
		dbDataCache.initMemoryCache(80);
	}

	@Override
	public void onTerminate() {

		print("HiAppBaseStore " + " onTerminate!");

		// Only logs the number of pending download tasks before the receiver is unregistered.
		List<DownloadTask> downloadTaskList = HiCommonService.getInstance().getDownloadContext().getAllTasks();


		if(downloadTaskList == null){
			print("!!!***DownLoad Map Size before application onterminate!DownloadTaskList is null");
		}else{
			print("!!!***DownLoad Map Size before application onterminate! list size:"+downloadTaskList.size());
		}
		unregisterBroadcastReceiver();
		super.onTerminate();
	}

	private void registerBroadcastReceiver() {
		customerManagerReceiver = new CustomerManagerReceiver();
		customerManagerReceiver
				.setAdatperReceiverInterface(
						this,
						getAdapterReceiverInterface());
	}

	private void unregisterBroadcastReceiver() {

		print("HiAppBaseStore Application onTerminate");
		customerManagerReceiver.unregisterReceiver(this);
	}

	public String getLanguage() {
		// The locale is re-read on every call, so a value passed to setLanguage is replaced by the
		// next get. getTimeZone behaves the same way.
		language = AndroidUtil.getLocaleLanguage();

		return language;
	}

	public void setLanguage(String language) {
		this.language = language;
	}

	public String getTimeZone() {
		timeZone = AndroidUtil.getCurrentTimeZone();

		return timeZone;
	}

	public void setTimeZone(String timeZone) {
		this.timeZone = timeZone;
	}

	/**
	 * Returns the raw static value, which can be null after setLoginName(null). getLoginName turns
	 * null or empty into "".
	 */
	public static String getLoginNameValue() {
		return loginName;
	}

	public String getLoginName() {
		if (TextUtils.isEmpty(loginName)) {
			loginName = "";
		}
		return loginName;
	}

	public void setLoginName(String loginName) {
		HiAppStore.loginName = loginName;
	}

	private static void print(final String message) {
		Log.d(TAG, message);
	}

	public String getFailedReason() {
		return failedReason;
	}

	public void setFailedReason(String failedReason) {
		this.failedReason = failedReason;
	}

	private String errorCode = "";

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		HiLog.i( "EPGInfo is not null");
			String currentLanguage = AndroidUtil.getLocaleLanguage();
			HiLog.i( "current system langauge is " + currentLanguage);
			
		if(appSDKInfo[0] != null){
			timeZone = AndroidUtil.getCurrentTimeZone();
			HiLog.i( "current system timezone is " + timeZone);

			// A background service refresh starts only when slot 0's language id differs from the
			// current locale. The time zone is re-read either way.
			if (!appSDKInfo[0].getLanguageId().equals(currentLanguage)) {
				HiLog.i( "current  langauge is " + appSDKInfo[0].getLanguageId());

				HiLog.i( "current  langauge after set is " + appSDKInfo[0].getLanguageId());

				new Thread() {
					@Override
                    public void run() {
						AppStoreServiceHandler appStoreServiceHandler = AppStoreServiceHandler
								.getInstance(mApp);
						appStoreServiceHandler.refreshService(mApp);
					}
				}.start();
				HiLog.i( "refresh ServiceHandler instance done !");

			}
		}
	}

	public String getErrorCode() {
		return errorCode;
	}

	public void setErrorCode(String providerCode) {
		errorCode = providerCode;
	}

	public abstract String getAppKey();

	public abstract String getAppSecret();

	public abstract void refreshDominName();

	public abstract void logout();

	public void setSignOnInfo(SignOnInfo info) {
	}

	public abstract SignOnInfo getSignOnInfo(int from);
	
	public abstract ReceiverAdapterInterface getAdapterReceiverInterface();

	public abstract void exitApplication();

	public abstract String getDeviceId_2();

	public abstract void init();

	public abstract HashMap<String, String> getAppStoreSetting();

	public String getUDID() {
		// Generated once per instance on first use unless setUDID supplies a value. The shown code
		// does not persist it.
		if(TextUtils.isEmpty(UDID)){
			UDID = UUID.randomUUID().toString();
		}
		
		return UDID;
	}

	public void setUDID(String UDID) {
		this.UDID = UDID;
	}

	public long getCurrentTime() {
		// When no time has been set, the first call stores the wall clock, and later calls return
		// that same cached value.
		if(currentTime <= 0){
			currentTime = System.currentTimeMillis();
		}
		return currentTime;
	}

	public void setCurrentTime(long currentTime) {
		this.currentTime = currentTime;
		// Stores the offset between server time and elapsedRealtime. For example, a server time of
		// 1,000,000 set when elapsedRealtime is 200,000 gives an offset of 800,000. At
		// elapsedRealtime 260,000, getServerTime then returns 1,060,000. Changes to the device's
		// wall clock do not affect this result.
		currentLocalTime = currentTime  - SystemClock.elapsedRealtime();
	}

	//estimated server time, falls back to the local clock when unknown
	public long getServerTime(){
		return currentLocalTime != 0 ? currentLocalTime + SystemClock.elapsedRealtime():System.currentTimeMillis();
	}

	public boolean mNeedSendMsgToNotifications = false;


}
