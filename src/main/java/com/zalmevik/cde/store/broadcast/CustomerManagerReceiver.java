/*
 * Turns sign-on, account, time-zone, network and quit broadcasts into app-state updates and screen
 * launches. setAdatperReceiverInterface registers a runtime receiver for the action names a
 * ReceiverAdapterInterface supplies, renames each incoming action to one of this class's internal
 * constants and passes it to onReceive, which does the work. Account refreshes and time-zone
 * updates run on new threads, while connectivity changes are applied at once. unregisterReceiver
 * releases the registration.
 */
package com.zalmevik.cde.store.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;

import com.zalmevik.cde.store.HiAppStore;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DownloadEnvironmentService;
import com.zalmevik.cde.store.util.AndroidUtil;
import com.zalmevik.hiphone.base.common.LoginUtils;
import com.zalmevik.hitv.logging.HiLog;

/**
 * This is not itself a BroadcastReceiver; onReceive is reached through the inner mAdapterReceiver.
 */
public class CustomerManagerReceiver{
	private static final String ACTION_BACK_APPMANAGER = "com.zalmevik.store.AppManager.SINGON";
	private static final String ACTION_BACK_APPDETAIL = "com.zalmevik.store.appdetail.SIGNON";
	private static final String ACTION_NEW_CUSTOMER = "com.zalmevik.store.NEW_CUSTOMER";
	private static final String ACTION_USERINFO_CHANGE = "com.zalmevik.store.UPDATE_PIC";
	private static final String ACTION_LOGOUT = "com.zalmevik.store.LOGOUT";
	public static final String ACTION_QUIT_APP = "com.zalmevik.store.QUIT_APP";
	
	public static final String KEY_START_ACTIVITY = "key_start";
	public static final String KEY_APPMANAGER_ACTIVITY = "key_appmanager";
	private Context ctx;
	private Handler mHandler = new Handler();
	public void onReceive(Context context, Intent intent) {
		HiLog.d(TAG + intent.getAction());
		ctx = context;
		
		// A sign-on reply of 0 reopens a screen: the class in KEY_APPMANAGER_ACTIVITY when
		// getIsEnter is true, otherwise the class in KEY_START_ACTIVITY with from=manage. With no
		// extras, result stays -1 and nothing starts, but a bundle without a Reply key yields 0
		// from getInt.
		if(ACTION_BACK_APPMANAGER.equals(intent.getAction())){
			HiLog.d("CustomerManagerRecever" , "login success" + HiAppStore.mApp.getIsEnter());
			Bundle bundle = intent.getExtras();
			int result = -1;
			if (bundle != null) {
				result = bundle.getInt("Reply");
			}
			if (result == 0) {
				if (HiAppStore.mApp.getIsEnter()) {
					Intent manage_intent = new Intent();
					manage_intent.setClassName(context, (String)intent.getStringExtra(KEY_APPMANAGER_ACTIVITY));
					manage_intent.putExtras(intent.getExtras());
					// setFlags replaces any earlier flags; NEW_TASK is then added because the
					// launch comes from a receiver context, not from an activity.
					manage_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					manage_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(manage_intent);
				} else {
					Intent manage_intent = new Intent();
					manage_intent.setClassName(context, (String) intent.getStringExtra(KEY_START_ACTIVITY));
					manage_intent.putExtras(intent.getExtras());
					manage_intent.putExtra("from", "manage");
					manage_intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					manage_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(manage_intent);
				}
			}
		}  else if (ACTION_NEW_CUSTOMER.equals(intent.getAction())) {
			//登录或者退出，都刷新接口
				new Thread()
				{
				    @Override
				    public void run() {
						// Runs on a new thread so the refresh does not block the thread that
						// delivered the broadcast.
						AppStoreServiceHandler appStoreServiceHandler = AppStoreServiceHandler.getInstance(HiAppStore.mApp);
						appStoreServiceHandler.refreshService(HiAppStore.mApp);
					}
				}.start();
		} else if(ACTION_USERINFO_CHANGE.equals(intent.getAction())) {
			new Thread() {
			    @Override
			    public void run() {
					LoginUtils.getInstance().downloadUserPic();
				}
			}.start();
		} else if (ACTION_LOGOUT.equals(intent.getAction())) {//更新个人信息
			// Cached user fields are cleared at once on the receiving thread; logout and refresh
			// then run on a new thread, in that order.
			HiAppStore.userImage = null;
			HiAppStore.userProfilePic = "";
			HiAppStore.mApp.setLoginName("");
			HiAppStore.mApp.setNickName("");
			new Thread() {
			    @Override
			    public void run() {
					AppStoreServiceHandler appStoreServiceHandler = AppStoreServiceHandler.getInstance(HiAppStore.mApp);
					HiAppStore.mApp.logout();
					appStoreServiceHandler.refreshService(HiAppStore.mApp);
				}
			}.start();
		} else if (Intent.ACTION_TIMEZONE_CHANGED.equals(intent.getAction())) {
			//更新时区信息
			HiLog.i("TimeZone", Intent.ACTION_TIMEZONE_CHANGED);
			new Thread() {
				@Override
				public void run() {
				// The new zone is stored before refresh is called, in that order on the same
				// thread.
				String local_time_zone = AndroidUtil.getCurrentTimeZone();
				HiAppStore.mApp.setTimeZone(local_time_zone);
				AppStoreServiceHandler appStoreServiceHandler = AppStoreServiceHandler.getInstance(HiAppStore.mApp);
				appStoreServiceHandler.refresh(HiAppStore.mApp);
				}
			}.start();
		} else if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			//更新ip与当前网络状态
			HiAppStore.mApp.setIp(AndroidUtil.getLocalIpAddress());
			// Both IP and network flag are updated synchronously on every connectivity broadcast.
			HiAppStore.mApp.setNetworkFlag(DownloadEnvironmentService.isNetworkConnected(HiAppStore.mApp));
		} else if (intent.getAction().equals(ACTION_QUIT_APP + context.getPackageName())){
			HiAppStore.mApp.exitApplication();
		}

	}
	
	/**
	 * Stays null until setAdatperReceiverInterface runs; unregisterReceiver checks this.
	 */
	public BroadcastReceiver mAdapterReceiver;

	/**
	 * A null interface registers nothing. Otherwise the receiver is registered for the interface's
	 * action names plus the time-zone and connectivity actions.
	 */
	public void setAdatperReceiverInterface(Context context,
			ReceiverAdapterInterface mInterface) {
		if (mInterface != null) {
			final ReceiverAdapterInterface mAdapterInterface = mInterface;
			final ReceiverAdapterInterface.AppManagerBackObject mBackObject = mInterface.getAppManagerBackAction();
			mAdapterReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context context, Intent intent) {
					// Actions are compared in this order and the first match is renamed, while
					// time-zone and connectivity actions pass through unchanged; the back action
					// also gets both class names as extras, empty when a class is unset, so
					// onReceive can build its launch intent.
					if (intent.getAction().equals(mAdapterInterface.getAppDetailBackAction())) {
						intent.setAction(ACTION_BACK_APPDETAIL);
					} else if (intent.getAction().equals(mAdapterInterface.getNewCustomerAction())) {
						intent.setAction(ACTION_NEW_CUSTOMER);
					} else if (intent.getAction().equals(mAdapterInterface.getCustomerInfoChangeAction())) {
						intent.setAction(ACTION_USERINFO_CHANGE);
					} else if (intent.getAction().equals(mAdapterInterface.getLogoutAction())) {
						intent.setAction(ACTION_LOGOUT);
					} else if (intent.getAction().equals(mAdapterInterface.getQuitAppAction())) {
						intent.setAction(ACTION_QUIT_APP + context.getPackageName());
					} else if (intent.getAction().equals(mBackObject.backAction)) {
						intent.setAction(ACTION_BACK_APPMANAGER);
						intent.putExtra(KEY_START_ACTIVITY, mBackObject.mStartClass == null ? "" : mBackObject.mStartClass.getName());
						intent.putExtra(KEY_APPMANAGER_ACTIVITY, mBackObject.mAppManagerClass == null ? "" : mBackObject.mAppManagerClass.getName());
					} else if (intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)) {
					} else if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
					}
					
					// Every received intent is forwarded, renamed or not; onReceive ignores
					// actions it has no branch for, such as ACTION_BACK_APPDETAIL.
					CustomerManagerReceiver.this.onReceive(context, intent);
				}
			};
			IntentFilter intentFilter = new IntentFilter();
			intentFilter.addAction(mInterface.getAppDetailBackAction());
			intentFilter.addAction(mInterface.getCustomerInfoChangeAction());
			intentFilter.addAction(mInterface.getLogoutAction());
			intentFilter.addAction(mInterface.getNewCustomerAction());
			intentFilter.addAction(mInterface.getQuitAppAction());
			// The filter lists the same actions the receiver translates, so only those actions
			// reach it.
			intentFilter.addAction(mBackObject.backAction);
			intentFilter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
			context.registerReceiver(mAdapterReceiver, intentFilter);
		}
	}

	/**
	 * Does nothing when no receiver has been registered.
	 */
	public void unregisterReceiver(Context context) {
		if (mAdapterReceiver != null) {
			context.unregisterReceiver(mAdapterReceiver);
		}
	}

	private final static String TAG = "CustomerManagerReceiver";
	private static void print(String msg) {
	}
}
