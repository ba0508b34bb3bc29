/*
 * Shows one gift for one app, lets the user claim it or copy its code, and drives a bottom
 * download button for that app. The app and gift objects come from the launching intent. onCreate
 * fills in the gift text, then AppStatusManager derives an AppStatusDis for the app, looks up any
 * matching DownloadTask and redraws the button on the main thread. Package, silent-install and
 * connectivity broadcasts, plus DownloadListener callbacks on the task, all lead back into
 * refreshStatus, refreshDownloadBtn or refreshProgress. Claiming is allowed only while the status
 * is Open, Update or Appointmented, and the gift state and success flag go back to the caller when
 * the page is left through either back path.
 */
package com.zalmevik.hiphone.base.activity;

import android.content.BroadcastReceiver;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.zalmevik.appstore.sdk.bean.global.ErrorData;
import com.zalmevik.appstore.sdk.bean.mobile.MobileCommonResultReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileGiftInfo;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.common.LoginUtils;
import com.zalmevik.hiphone.base.common.UpdateNotificationUtil;
import com.zalmevik.hiphone.base.util.AppExitManager;
import com.zalmevik.hiphone.base.util.Const;
import com.zalmevik.hiphone.base.util.Const.AppStatusDis;
import com.zalmevik.hiphone.base.util.DataReportManager;
import com.zalmevik.hiphone.base.util.DownloadNotificationManager;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.util.UtilTools.CPDListener;
import com.zalmevik.hiphone.base.view.GiftGetSuccessfulDialog;
import com.zalmevik.hiphone.base.view.InverseColorProgressBar;
import com.zalmevik.hiphone.base.view.OrderDownloadDialog;
import com.zalmevik.hiphone.base.view.OrderDownloadDialog.OnOrderClickListener;
import com.zalmevik.hiphone.base.view.TextViewDelLine;
import com.zalmevik.hitv.download.bean.DownloadListener;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 礼包详情页
 */
public class GiftDetailActivity extends BaseActivity implements View.OnClickListener {
	
	/**
	 * Extra keys. The caller supplies the app under KeyMobileAppInfo and the gift under
	 * KeyMobileGiftInfo. Both back paths return the gift, whose status and code may have changed
	 * here, under KeyMobileGiftInfo, together with the boolean under KeyMobileGiftGetSuccessful.
	 */
	public static final String KeyMobileAppInfo = "key_mobile_app_info";
	public static final String KeyMobileGiftInfo = "key_mobile_gift_info";
	public static final String KeyMobileGiftGetSuccessful = "key_mobile_gift_get_successful";
	
	/** UI */
	private TextView tvTitle;
	private View mBtnBackRl;
	/**
	 * Main download control. Its text, enabled state, visibility and progress are rewritten by
	 * refreshDownloadBtn and refreshProgress, and taps on it go to
	 * AppStatusManager.downloadBtnClicked.
	 */
	private InverseColorProgressBar mPbBottomDownload;
	private Button mBtnBottomDownload;
	/**
	 * Tapping this prompt opens Wi-Fi settings. Its visibility follows isNetWorkAvailable at
	 * start-up and on every connectivity broadcast.
	 */
	private View mLayoutNetworkDisconnectedPrompt;
	private Button mBtnGiftOperate;
	private TextView mTvGiftName;
	private TextView mTvGiftBrief;
	private TextView mTvGiftContent;
	private TextView mTvGiftUseMethod;
	private TextView mTvGiftValidTime;
	private ProgressBar mLlProgressBar;
	/**
	 * Patch-update layout that shows the full package size beside the patch size. Only the
	 * Patch_Update status makes it visible, and tapping it hides it and runs the same download
	 * handling as the progress bar.
	 */
	private FrameLayout mFlBottomDownload;
	private TextViewDelLine mTvnBottomDownloadOld;
	private TextView mTvnBottomDownloadNew;
	/**
	 * One-line hint above the button. Each branch of refreshDownloadBtn sets it to the install
	 * prompt, or to the appointment prompt for Appointment and Appointmented.
	 */
	private TextView mStatusGift;
	
	
	/** OTHER */
	private String mParentType;
	private String mParentMsg;
	/**
	 * Read from the iswash extra. It seeds the fallback for from and is passed into every
	 * DownloadTask this page creates.
	 */
	private boolean isWash;
	/**
	 * Built in onCreate before anything calls refreshStatus. It owns the current AppStatusDis and
	 * DownloadTask, which the claim check, the button and the listener all read.
	 */
	private AppStatusManager mAppStatusManager;
	/**
	 * Bound to the main looper, so redraws posted from download callbacks or from refreshStatus
	 * touch views on the UI thread, whichever thread sends them.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Set just before the claim request and cleared first thing in its callback, so taps made
	 * while a request is in flight are ignored.
	 */
	private boolean isOperating = false;	//是否正在操作，领取礼包
	/**
	 * Becomes true only on a reply with no ErrorData and result code 0. The already-claimed error
	 * path updates the gift but leaves this false.
	 */
	private boolean isGiftGetSuccessful = false; //领取礼包是否成功，返回给调用方
	/**
	 * Stays -1 unless the from extra is present, or iswash is true, in which case
	 * readDataFromIntent sets it to 0.
	 */
	private int from = -1;
	
	
	/** Intent 数据 */
	private MobileAppInfo mMobileAppInfo;
	private MobileGiftInfo mMobileGiftInfo;
	
	/** BroadcastReceiver */
	private BroadcastReceiver mInstallOrUninstallReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only broadcasts for the package of the shown app matter; all others pass through
			// without effect.
			String action = intent.getAction();
			// Package broadcasts carry a package: URI, which is why registerReceiver adds that
			// data scheme. The scheme-specific part is the bare package name.
			String packageName = intent.getData().getSchemeSpecificPart();
			if (packageName.equals(mMobileAppInfo.getPackageName())) {
				if (Intent.ACTION_PACKAGE_ADDED.equals(action)) {
					mAppStatusManager.refreshStatus();
				} else if (Intent.ACTION_PACKAGE_REPLACED.equals(action)) {
					mAppStatusManager.refreshStatus();
				} else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
					// An app update sends REMOVED with EXTRA_REPLACING true before ADDED and
					// REPLACED. Skipping that REMOVED keeps the button from being redrawn as if
					// the app were gone in the middle of an update.
					boolean replacing = intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
					if (!replacing) {
						mAppStatusManager.refreshStatus();
					}
				}
			}
		}
	};
	
	/**
	 * Listens for the custom silent-install broadcast. Its extras name the package in AppPackName
	 * and the outcome in installResult.
	 */
	private BroadcastReceiver mScilentInstallReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			HiLog.d("CEXX ---> mScilentInstallReceiver ---> action : " + action);
			if ("com.zalmevik.appstore.SCILENT_INSTALL".equals(action)) {
				Bundle bundle = intent.getExtras();
				String packagename = bundle.getString("AppPackName");
				if (!TextUtils.isEmpty(packagename) && packagename.equals(mMobileAppInfo.getPackageName())) {
					// Both 1 and 0 trigger a refresh. Bundle.getInt returns 0 when the key is
					// absent, so a broadcast without installResult also refreshes, while any other
					// value is ignored.
					int installResult = bundle.getInt("installResult");
					if (installResult == 1) {
						mAppStatusManager.refreshStatus();
					} else if (installResult == 0) {
						mAppStatusManager.refreshStatus();
					}
				}
			}
		}
	};
	
	/**
	 * Keeps the disconnected prompt in step with the network whenever a CONNECTIVITY_ACTION
	 * broadcast arrives.
	 */
	private BroadcastReceiver mConnectivityReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			HiLog.d("CEXX ---> mConnectivityReceiver ---> action : " + action);
			if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
				if (UtilTools.isNetWorkAvailable(GiftDetailActivity.this)) {
					mLayoutNetworkDisconnectedPrompt.setVisibility(View.GONE);
				} else {
					mLayoutNetworkDisconnectedPrompt.setVisibility(View.VISIBLE);
				}
			}
		}
		
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.gift_detail_activity);
		
		HiLog.d("CEXX ---> onCreate");
		
		// The intent must be read first, because the receivers, the gift text and AppStatusManager
		// all read mMobileAppInfo and mMobileGiftInfo.
		readDataFromIntent();
		
		mAppStatusManager = new AppStatusManager();
		
		// Views are looked up before any refresh, because refreshGiftStatus and refreshDownloadBtn
		// write straight into them.
		initRes();
		initUI();
		// Receivers are registered here and released in onDestroy. unregisterReceiver throws
		// IllegalArgumentException for a receiver that is not registered, so the two calls must
		// stay paired.
		registerReceiver();
		
		if (mMobileGiftInfo != null) {
			mTvGiftName.setText(mMobileGiftInfo.getGiftName() == null ? "" : mMobileGiftInfo.getGiftName());
			mTvGiftContent.setText(mMobileGiftInfo.getGiftDesc() == null ? "" : mMobileGiftInfo.getGiftDesc());
			mTvGiftUseMethod.setText(mMobileGiftInfo.getGiftInstruction() == null ? "" : mMobileGiftInfo.getGiftInstruction());
			// Start and end times are epoch milliseconds, formatted in the device's default time
			// zone. The result is the start date, the gift_valid_zhi string and the end date, each
			// separated by a single space.
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
			String startTime = simpleDateFormat.format(new Date(mMobileGiftInfo.getStartTime()));
			String endTime = simpleDateFormat.format(new Date(mMobileGiftInfo.getEndTime()));
			String zhi = getResources().getString(R.string.gift_valid_zhi);
			mTvGiftValidTime.setText(startTime + " " + zhi + " " + endTime);
			refreshGiftStatus();
		}
		
		// The button state depends on the app, not the gift, so it is refreshed whether or not
		// gift info arrived.
		mAppStatusManager.refreshStatus();
	}
	
	/**
	 * Maps the gift status onto the claim button and the brief line. Status 0 shows the
	 * not-claimed label and the brief; 1 shows the claimed label and the code inserted into the
	 * gift_code_gift_code format string; 2 shows the gift_status_have_not label and the brief. Any
	 * other status leaves both views as they were. Called from onCreate and after each claim reply
	 * that changes the status.
	 */
	private void refreshGiftStatus() {
		if (mMobileGiftInfo != null) {
			int giftMark = mMobileGiftInfo.getGiftStatus();
			if (giftMark == 0) {
				mBtnGiftOperate.setText(R.string.gift_status_not_gain);
				mTvGiftBrief.setText(mMobileGiftInfo.getGiftBrief() == null ? "" : mMobileGiftInfo.getGiftBrief());
			} else if (giftMark == 1) {
				mBtnGiftOperate.setText(R.string.gift_status_have_gained);
				String formatStr = getResources().getString(R.string.gift_code_gift_code);
				String giftCode = mMobileGiftInfo.getGiftCode();
				String giftCodeStr = String.format(formatStr, giftCode);
				mTvGiftBrief.setText(giftCodeStr == null ? "" : giftCodeStr);
			} else if (giftMark == 2) {
				mBtnGiftOperate.setText(R.string.gift_status_have_not);
				mTvGiftBrief.setText(mMobileGiftInfo.getGiftBrief() == null ? "" : mMobileGiftInfo.getGiftBrief());
			}
		}
	}

	/**
	 * Does nothing: everything this page shows is read from the intent or from local download
	 * state.
	 */
	@Override
	public void reloadData(View target) {
		
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Returning from an installer, settings or another page may have changed the app's state,
		// so it is re-derived on every resume. The first resume after onCreate therefore refreshes
		// twice.
		if (mAppStatusManager != null && mMobileAppInfo != null) {
			mAppStatusManager.refreshStatus();
		}
	}
	
	private void readDataFromIntent() {
		Intent intent = getIntent();
		mParentType = intent.getStringExtra("parent_type");
		mParentMsg = intent.getStringExtra("parent_msg");
		isWash = intent.getBooleanExtra("iswash", false);
		from = intent.getIntExtra("from", -1);
		// The from extra wins when it is present. Only when it is missing (-1) does iswash decide:
		// no from and iswash true gives 0, while no from and iswash false keeps -1.
		if (from == -1) {
			if (isWash) {
				from = 0;
			}
		}
		
		// Both objects arrive as Serializable extras and may be null if the caller left them out;
		// the gift text and the claim button check for that.
		mMobileAppInfo = (MobileAppInfo)intent.getSerializableExtra(KeyMobileAppInfo);
		mMobileGiftInfo = (MobileGiftInfo) intent.getSerializableExtra(KeyMobileGiftInfo);
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The listener is removed from the task so the download service stops calling back into a
		// destroyed page. Every task found or created by AppStatusManager had it added.
		if (mAppStatusManager.mDownloadTask != null) {
			mAppStatusManager.mDownloadTask.removeDownloadListener(mDownloadListener);
		}
		unregisterReceiver();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back is handled here rather than by super so the result intent is set before finishing.
		// Returning true consumes the key, so the default back handling does not also run.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			intent.putExtra(KeyMobileGiftInfo, mMobileGiftInfo);
			intent.putExtra(KeyMobileGiftGetSuccessful, isGiftGetSuccessful);
			setResult(RESULT_OK, intent);
			// Finishing goes through AppExitManager, the same way as the action-bar back button in
			// onClick.
			AppExitManager.getInstance().finishActivity(GiftDetailActivity.this);
			result = true;
		} else {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	private void initRes() {
		mLlProgressBar = (ProgressBar) findViewById(R.id.gift_detail_loading_progressbar);
		mFlBottomDownload = (FrameLayout) findViewById(R.id.app_detail_bottom_rl_fl);
		mTvnBottomDownloadOld = (TextViewDelLine) findViewById(R.id.app_detail_bottom_rl_old_patch);
		mTvnBottomDownloadNew = (TextView) findViewById(R.id.app_detail_bottom_rl_new_patch);
		mStatusGift = (TextView) findViewById(R.id.ift_status_prompt);
	}

	private void initUI() {
		mBtnBackRl = findViewById(R.id.actionbar_left);
		mPbBottomDownload = (InverseColorProgressBar) findViewById(R.id.gift_detail_bottom_rl_progressbar);
		mBtnBottomDownload = (Button) findViewById(R.id.gift_detail_bottom_rl_btn);
		mLayoutNetworkDisconnectedPrompt = findViewById(R.id.gift_detail_network_disconnected_prompt);
		mBtnGiftOperate = (Button) findViewById(R.id.gift_detail_btn_operate);
		mTvGiftName = (TextView) findViewById(R.id.gift_detail_gift_name);
		tvTitle = (TextView)findViewById(R.id.tv_title);
		tvTitle.setText(getResources().getString(R.string.gift_detail));
		mTvGiftBrief = (TextView) findViewById(R.id.gift_detail_gift_brief);
		mTvGiftContent = (TextView) findViewById(R.id.gift_detail_gift_content);
		mTvGiftUseMethod = (TextView) findViewById(R.id.gift_detail_gift_use_method);
		mTvGiftValidTime = (TextView) findViewById(R.id.gift_detail_gift_valid_time);
		
		mLayoutNetworkDisconnectedPrompt.setOnClickListener(this);
		mBtnBackRl.setOnClickListener(this);
		// Stays disabled until refreshDownloadBtn picks a status that enables it.
		mPbBottomDownload.setEnabled(false);
		mPbBottomDownload.setOnClickListener(this);
		mBtnGiftOperate.setOnClickListener(this);
		mFlBottomDownload.setOnClickListener(this);
		
		// Sets the initial prompt state; mConnectivityReceiver updates it afterwards.
		if (UtilTools.isNetWorkAvailable(this)) {
			mLayoutNetworkDisconnectedPrompt.setVisibility(View.GONE);
		} else {
			mLayoutNetworkDisconnectedPrompt.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		// Same result as the back key in onKeyDown: the possibly updated gift and the success flag
		// go back to the caller.
		if (v.equals(mBtnBackRl)) {
			Intent intent = new Intent();
			intent.putExtra(KeyMobileGiftInfo, mMobileGiftInfo);
			intent.putExtra(KeyMobileGiftGetSuccessful, isGiftGetSuccessful);
			setResult(RESULT_OK, intent);
			AppExitManager.getInstance().finishActivity(GiftDetailActivity.this);
		} else if (v.equals(mPbBottomDownload)) {
			HiLog.d("CEXX ---> mPbBottomDownload");
			mAppStatusManager.downloadBtnClicked();
		} else if (v.equals(mLayoutNetworkDisconnectedPrompt)) {
			UtilTools.gotoWifiSettings(this);
		} else if (v.equals(mBtnGiftOperate)) {
			if (mMobileGiftInfo != null && mMobileAppInfo != null) {
				int giftMark = mMobileGiftInfo.getGiftStatus();
				if (giftMark == 0) {
					getGiftInfo();
				} else if (giftMark == 1) {
					ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
					ClipData clipData = ClipData.newPlainText("gift_code", mMobileGiftInfo.getGiftCode());
					clipboardManager.setPrimaryClip(clipData);
					UtilTools.showMyToast(this, getResources().getString(R.string.gift_status_copied), false, -1);
				}
			}
		} else if (v.equals(mFlBottomDownload)){
			// The patch layout is swapped for the progress bar before the shared handler runs, so
			// the bar's later redraws are visible.
			mFlBottomDownload.setVisibility(View.GONE);
			mPbBottomDownload.setVisibility(View.VISIBLE);
			mAppStatusManager.downloadBtnClicked();
		}
	}
	
	/** 获取礼包信息 */
	private void getGiftInfo() {
		// A claim needs, in order: no request in flight, a logged-in user, and an app status of
		// Open, Update or Appointmented. A non-zero login status starts login and returns without
		// sending any request, so the user has to tap again afterwards.
		if (!isOperating) {
			if (HiAppBaseStore.mApp.getLoginStatus() != 0) {
				LoginUtils.getInstance().startLogin();
			} else {
				if (AppStatusDis.AppStatusDis_Open.equals(mAppStatusManager.mAppStatusDis)
						|| AppStatusDis.AppStatusDis_Update.equals(mAppStatusManager.mAppStatusDis)
						|| AppStatusDis.AppStatusDis_Appointmented.equals(mAppStatusManager.mAppStatusDis)) {//允许领取礼包
					isOperating = true;
					mLlProgressBar.setVisibility(View.VISIBLE);
					// Asynchronous request keyed by the gift id plus the app's id, package name
					// and name. The reply arrives in dataRetrieved below.
					AppStoreServiceHandler.getInstance(getApplication()).getMobileGiftInfo(mMobileGiftInfo.getGiftId(), mMobileAppInfo.getId(), mMobileAppInfo.getPackageName(), mMobileAppInfo.getName(), new DataRetrieveListener() {
						@Override
						public void dataRetrieved(int requestId, Object data) {
							// Reset before any check, so that a null reply or a finished page
							// still unlocks the button.
							isOperating = false;
							mLlProgressBar.setVisibility(View.GONE);
							// A null reply also ends silently: isOperating is reset and the
							// spinner hidden, but no toast is shown. Nor is anything shown once
							// the user has left the page.
							if (data != null && !isFinishing()) {
								MobileCommonResultReply result = (MobileCommonResultReply)data;
								ErrorData error = result.getErrorData();
								// A reply with no ErrorData but a non-zero result code matches
								// neither branch that shows anything, so it ends silently like a
								// null reply.
								if (error == null && result.getResultcode() == 0) {//领取成功
									// The gift object is updated in place, so the caller receives
									// the new status 1 and the returned code through the result
									// intent.
									isGiftGetSuccessful = true;
									mMobileGiftInfo.setGiftStatus(1);
									mMobileGiftInfo.setGiftCode(result.getGiftCode());
									refreshGiftStatus();
									new GiftGetSuccessfulDialog(GiftDetailActivity.this, mMobileGiftInfo).show();
								} else {
									if (error != null) {
										String errorCode = error.getErrorCode();
										// Handled like success for display: the gift becomes
										// status 1 with the returned code and the same dialog
										// appears, but isGiftGetSuccessful is not set.
										if ("100016".equals(errorCode)) {//用户已领取
											mMobileGiftInfo.setGiftStatus(1);
											mMobileGiftInfo.setGiftCode(result.getGiftCode());
											refreshGiftStatus();
											new GiftGetSuccessfulDialog(GiftDetailActivity.this, mMobileGiftInfo).show();
										} else if ("100017".equals(errorCode)) {//用户未领取，但库存不足，送完了
											// Status 2 makes the button show the
											// gift_status_have_not label and the brief, and later
											// taps on it do nothing.
											mMobileGiftInfo.setGiftStatus(2);
											mMobileGiftInfo.setGiftCode(result.getGiftCode());
											refreshGiftStatus();
											UtilTools.showMyToast(GiftDetailActivity.this, getResources().getString(R.string.gift_prompt_have_not), false, -1);
										} else {
											// Any other error code only shows the failure toast.
											// The gift status is unchanged, so the user can try
											// again.
											UtilTools.showMyToast(GiftDetailActivity.this, getResources().getString(R.string.gift_status_get_failed), false, -1);
										}
									}
								}
							}
						}
					});
				} else {
					// Claiming is not allowed yet. An app in the Appointment status gets the
					// appointment prompt; every other status gets the install prompt.
					if (AppStatusDis.AppStatusDis_Appointment.equals(mAppStatusManager.mAppStatusDis)) {
						UtilTools.showMyToast(GiftDetailActivity.this, getResources().getString(R.string.gift_status_appstatusdis_appointment_prompt), false, -1);
					} else {
						UtilTools.showMyToast(GiftDetailActivity.this, getResources().getString(R.string.gift_status_install_prompt), false, -1);
					}
				}
			}
		}
	}
	
	private void registerReceiver() {
		//apk安装广播
		IntentFilter filter = new IntentFilter();
		// Without the package data scheme the filter would match none of the package broadcasts,
		// because they carry a package: URI.
		filter.addDataScheme("package");
		filter.addAction(Intent.ACTION_PACKAGE_ADDED);
		filter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		filter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		registerReceiver(mInstallOrUninstallReceiver, filter);
		
		//静默安装广播
		IntentFilter scilentInstall = new IntentFilter();
		// Custom action sent by the silent installer; mScilentInstallReceiver handles it.
		scilentInstall.addAction("com.zalmevik.appstore.SCILENT_INSTALL");
		registerReceiver(mScilentInstallReceiver, scilentInstall);
		
		//网络状态变化广播
		IntentFilter connectivityFilter = new IntentFilter();
		connectivityFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(mConnectivityReceiver, connectivityFilter);
	}
	
	private void unregisterReceiver() {
		unregisterReceiver(mInstallOrUninstallReceiver);
		unregisterReceiver(mScilentInstallReceiver);
		unregisterReceiver(mConnectivityReceiver);
	}

	/**
	 * Keeps the derived app status and the matching download task together. The outer activity
	 * reads both fields directly: getGiftInfo to decide whether claiming is allowed, and onDestroy
	 * to detach the listener.
	 */
	private class AppStatusManager {
		
		public Const.AppStatusDis mAppStatusDis;
		
		//下载任务
		public DownloadTask mDownloadTask = null;
		
		public AppStatusManager() {
			
		}
		
		/**
		 * Full refresh. It re-derives the status, looks up the task for the app's package name and
		 * version code, attaches the listener to a found task and queues a redraw on the main
		 * thread. Used on create, on resume, on package broadcasts, on download finish and after
		 * an appointment.
		 */
		public void refreshStatus() {
			HiLog.d("CEXX ---> refreshStatus");
			mAppStatusDis = UtilTools.checkAppStatusDis(mMobileAppInfo);
			HiLog.d("CEXX ---> refreshStatus ---> mAppStatusDis : " + mAppStatusDis);
			// The lookup result replaces the task held so far, even when the result is null.
			mDownloadTask = HiCommonService.getInstance().getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(mMobileAppInfo.getPackageName(), mMobileAppInfo.getVersionCode());
			if (mDownloadTask != null) {
				mDownloadTask.addDownloadListener(mDownloadListener);
			}
			HiLog.d("CEXX ---> refreshStatus ---> mDownloadTask : " + mDownloadTask);
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					refreshDownloadBtn();
				}
			});
		}
		
		/**
		 * Lightweight update for progress callbacks: it re-derives the status and then only
		 * touches the label and the progress value.
		 */
		public void refreshProgress() {
			HiLog.d("CEXX ---> refreshProgress");
			if (mMobileAppInfo != null) {
				mAppStatusDis = UtilTools.checkAppStatusDis(mMobileAppInfo);
				HiLog.d("CEXX ---> refreshDownloadBtn ---> mAppStatusDis : " + mAppStatusDis);
			}
			
			if (AppStatusDis.AppStatusDis_Pause.equals(mAppStatusDis)) {
				if (UtilTools.isSubscribeTask(mDownloadTask)) {
					mPbBottomDownload.setText(R.string.appdetail_btn_appointment_prompt);
				} else if (mDownloadTask != null) {
					// The cast truncates the float progress, so 42.9 becomes the label 42%.
					mPbBottomDownload.setText((int)mDownloadTask.getProgress() + "%");
				}
			}
			
			// Progress is set for any status, as long as a task exists.
			if (mDownloadTask != null) {
				mPbBottomDownload.setProgress((int)mDownloadTask.getProgress());
			}
		}
		
		/**
		 * Chooses the look of the bottom control for the freshly derived status. Every listed
		 * status leaves the progress bar visible, and enabled except for Installing and
		 * Appointmented. A status that matches no branch leaves every view untouched.
		 */
		private void refreshDownloadBtn() {
			if (mMobileAppInfo != null) {
				mAppStatusDis = UtilTools.checkAppStatusDis(mMobileAppInfo);
				HiLog.d("CEXX ---> refreshDownloadBtn ---> mAppStatusDis : " + mAppStatusDis);
				
				if (AppStatusDis.AppStatusDis_Installing.equals(mAppStatusDis)) {
                    mStatusGift.setText(getString(R.string.gift_status_install_prompt));
					mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(GiftDetailActivity.this, mAppStatusDis));
					// Disabled while installing; downloadBtnClicked also ignores taps in this
					// status.
					mPbBottomDownload.setEnabled(false);
					mPbBottomDownload.setVisibility(View.VISIBLE);
					mPbBottomDownload.setProgress(100);
				} else if (AppStatusDis.AppStatusDis_Install.equals(mAppStatusDis)) {
                    mStatusGift.setText(getString(R.string.gift_status_install_prompt));
					mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(GiftDetailActivity.this, mAppStatusDis));
					mPbBottomDownload.setEnabled(true);
					mPbBottomDownload.setVisibility(View.VISIBLE);
					mPbBottomDownload.setProgress(100);
				} else if (AppStatusDis.AppStatusDis_Pause.equals(mAppStatusDis)) {
                    mStatusGift.setText(getString(R.string.gift_status_install_prompt));
					mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(GiftDetailActivity.this, mAppStatusDis));
					mPbBottomDownload.setEnabled(true);
					mPbBottomDownload.setVisibility(View.VISIBLE);
					// Pause and Continue then let refreshProgress set the progress value. For
					// Pause, refreshProgress also replaces the label with a percentage or with the
					// appointment prompt.
					refreshProgress();
				} else if (AppStatusDis.AppStatusDis_Continue.equals(mAppStatusDis)) {
                    mStatusGift.setText(getString(R.string.gift_status_install_prompt));
					// A task flagged as subscribe shows the appointment prompt instead of the
					// status text. The same check recurs in Retry, Download, Update and
					// Patch_Update.
					if (UtilTools.isSubscribeTask(mDownloadTask)) {
						mPbBottomDownload.setText(R.string.appdetail_btn_appointment_prompt);
					} else {
						mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(GiftDetailActivity.this, mAppStatusDis));
					}
					mPbBottomDownload.setEnabled(true);
					mPbBottomDownload.setVisibility(View.VISIBLE);
					refreshProgress();
				} else if (AppStatusDis.AppStatusDis_Retry.equals(mAppStatusDis)) {
                    mStatusGift.setText(getString(R.string.gift_status_install_prompt));
					if (UtilTools.isSubscribeTask(mDownloadTask)) {
						mPbBottomDownload.setText(R.string.appdetail_btn_appointment_prompt);
					} else {
						mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(GiftDetailActivity.this, mAppStatusDis));
					}
					mPbBottomDownload.setEnabled(true);
					mPbBottomDownload.setVisibility(View.VISIBLE);
					if (mDownloadTask != null) {
						mPbBottomDownload.setProgress((int) (mDownloadTask.getProgress()));
					}
				} else if (AppStatusDis.AppStatusDis_Download.equals(mAppStatusDis)) {
                    mStatusGift.setText(getString(R.string.gift_status_install_prompt));
					if (UtilTools.isSubscribeTask(mDownloadTask)) {
						mPbBottomDownload.setText(R.string.appdetail_btn_appointment_prompt);
					} else if (mMobileAppInfo != null){
						// Download appends the package size, giving the download text followed by
						// the byte2String size in parentheses.
						mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(GiftDetailActivity.this, mAppStatusDis) + "(" + UtilTools.byte2String(mMobileAppInfo.getPackageSize()) + ")");
					} else {
						mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(GiftDetailActivity.this, mAppStatusDis));
					}
					mPbBottomDownload.setEnabled(true);
					mPbBottomDownload.setVisibility(View.VISIBLE);
					// Download, Update, Patch_Update and both appointment states reset progress to
					// 0, while Install, Installing, Open and Patching fill it to 100.
					mPbBottomDownload.setProgress(0);
				} else if (AppStatusDis.AppStatusDis_Waiting.equals(mAppStatusDis)) {
                    mStatusGift.setText(getString(R.string.gift_status_install_prompt));
					if (mMobileAppInfo != null) {
						mPbBottomDownload.setText(getResources().getString(R.string.waiting));
					}
					mPbBottomDownload.setEnabled(true);
					mPbBottomDownload.setVisibility(View.VISIBLE);
					if (mDownloadTask != null) {
						mPbBottomDownload.setProgress((int)mDownloadTask.getProgress());
					}
				} else if (AppStatusDis.AppStatusDis_Open.equals(mAppStatusDis)) {
                    mStatusGift.setText(getString(R.string.gift_status_install_prompt));
					mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(GiftDetailActivity.this, mAppStatusDis));
					mPbBottomDownload.setEnabled(true);
					mPbBottomDownload.setVisibility(View.VISIBLE);
					mPbBottomDownload.setProgress(100);
				} else if (AppStatusDis.AppStatusDis_Update.equals(mAppStatusDis)) {
                    mStatusGift.setText(getString(R.string.gift_status_install_prompt));
					// Update hides the patch layout in case an earlier Patch_Update redraw showed
					// it.
					mFlBottomDownload.setVisibility(View.GONE);
					mPbBottomDownload.setVisibility(View.VISIBLE);
					if (UtilTools.isSubscribeTask(mDownloadTask)) {
						mPbBottomDownload.setText(R.string.appdetail_btn_appointment_prompt);
					} else {
						mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(GiftDetailActivity.this, mAppStatusDis));
					}
					mPbBottomDownload.setEnabled(true);
					mPbBottomDownload.setVisibility(View.VISIBLE);
					mPbBottomDownload.setProgress(0);
				} else if (AppStatusDis.AppStatusDis_Patching.equals(mAppStatusDis)) {
                    mStatusGift.setText(getString(R.string.gift_status_install_prompt));
					mPbBottomDownload.setEnabled(true);
					// Only Patching replaces the background drawable, and it takes its label from
					// a fixed string rather than from getStringByAppStatusDis.
					mPbBottomDownload.setBackgroundResource(R.drawable.app_detail_bottom_download_normal_selector);
					mPbBottomDownload.setVisibility(View.VISIBLE);
					mPbBottomDownload.setProgress(100);
					mPbBottomDownload.setText(R.string.app_detail_download_patching);
				}else if (AppStatusDis.AppStatusDis_Patch_Update.equals(mAppStatusDis)) {
                    mStatusGift.setText(getString(R.string.gift_status_install_prompt));
					if(mMobileAppInfo != null){
						// The frame shows the full package size beside the patch size.
						mTvnBottomDownloadOld.setText(UtilTools.byte2String(mMobileAppInfo.getPackageSize()));
						mTvnBottomDownloadNew.setText(UtilTools.byte2String(mMobileAppInfo.getPatchFileSize()));
					}
					mFlBottomDownload.setVisibility(View.VISIBLE);
					mPbBottomDownload.setVisibility(View.GONE);
					if (UtilTools.isSubscribeTask(mDownloadTask)) {
						mPbBottomDownload.setText(R.string.appdetail_btn_appointment_prompt);
					} else {
						mPbBottomDownload.setText(UtilTools.getStringByAppStatusDis(GiftDetailActivity.this, mAppStatusDis));
					}
					mPbBottomDownload.setEnabled(true);
					mPbBottomDownload.setVisibility(View.VISIBLE);
					mPbBottomDownload.setProgress(0);
				}else if(AppStatusDis.AppStatusDis_Appointment.equals(mAppStatusDis)){
                    mStatusGift.setText(getString(R.string.gift_status_appointment_prompt));
					mPbBottomDownload.setVisibility(View.VISIBLE);
					mPbBottomDownload.setProgress(0);
					mPbBottomDownload.setEnabled(true);
					// The label embeds the appointment count as formatted by
					// downloadCountToString.
					mPbBottomDownload.setText(getResources().getString(R.string.app_detail_download_appointment, UtilTools.downloadCountToString(GiftDetailActivity.this, mMobileAppInfo.getAppointmentCount())));
				}else if(AppStatusDis.AppStatusDis_Appointmented.equals(mAppStatusDis)){
                    mStatusGift.setText(getString(R.string.gift_status_appointment_prompt));
					mPbBottomDownload.setVisibility(View.VISIBLE);
					mPbBottomDownload.setProgress(0);
					mPbBottomDownload.setEnabled(false);
					mPbBottomDownload.setText(getString(R.string.app_detail_download_appointmented));
				}
			}
		}
		
		public void downloadBtnClicked() {
			// Acts on the status derived at the last redraw, and Installing ignores the tap.
			// Continue, Retry, Download, Update and Patch_Update share one gate. Off Wi-Fi with a
			// task not yet flagged as subscribe, the flow type setting decides: 0 asks through
			// OrderDownloadDialog, 2 downloads at once, 1 only flags the task as subscribe and
			// redraws, and any other value does nothing. On Wi-Fi, or for an already flagged task,
			// the flag is cleared and the download starts.
			if (!AppStatusDis.AppStatusDis_Installing.equals(mAppStatusDis)) {
				if (AppStatusDis.AppStatusDis_Install.equals(mAppStatusDis)) {
					//安装
					UtilTools.installClick(mDownloadTask);
					// When PERMISSION is 0, the button switches to the installing text and is
					// disabled straight away, before any broadcast arrives. Otherwise it waits for
					// the next refresh.
					if (HiAppBaseStore.PERMISSION == 0) {
						mPbBottomDownload.setText(getResources().getString(R.string.app_detail_download_installing));
						mPbBottomDownload.setEnabled(false);
					}
				} else if (AppStatusDis.AppStatusDis_Waiting.equals(mAppStatusDis) || AppStatusDis.AppStatusDis_Pause.equals(mAppStatusDis)) {//暂停
					// Waiting and Pause both pause the task, and the resulting pause callback
					// redraws the button.
					HiCommonService.getInstance().getDownloadService().pauseDownloadTask(mDownloadTask);
				} else if (AppStatusDis.AppStatusDis_Continue.equals(mAppStatusDis)) {//开始下载
					//不是wifi 网络，需要提示是否续订
					if (!HiAppBaseStore.WIFI_STATUS && !UtilTools.isSubscribeTask(mDownloadTask)) {
						//是否现在移动网络下载，下载前检验，
						if(SettingUtils.getFlowType(getApplication()) == 0){
							//弹出流量判断提示框
							new OrderDownloadDialog(GiftDetailActivity.this, new OnOrderClickListener() {
								
								// First dialog choice: flag the task as subscribe and redraw. For
								// Continue and Retry, it also cancels the task's notification,
								// using the task id cast to int.
								public void onClick(View view, boolean isRemember) {
									UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, true);
									refreshDownloadBtn();
									if(mDownloadTask != null){
										DownloadNotificationManager.getInstance(HiAppBaseStore.mApp).cancelNotification((int) mDownloadTask.getTaskId());
									}
								}
							}, new OnOrderClickListener() {
								
								// Second dialog choice: start the download now on the mobile
								// network.
								public void onClick(View view, boolean isRemember) {
									UtilTools.doDowbloadTaskNew(mDownloadTask, null, -1);
								}
							}, mDownloadTask).show();
						} else if(SettingUtils.getFlowType(getApplication()) == 2){
							UtilTools.doDowbloadTaskNew(mDownloadTask, null, -1);
						} else if(SettingUtils.getFlowType(getApplication()) == 1){
							UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, true);
							refreshDownloadBtn();
						}
					} else {//wifi状态下
						// This branch also runs off Wi-Fi when the task is already flagged, so
						// such a tap clears the flag and downloads.
						if (UtilTools.isSubscribeTask(mDownloadTask)) {
							UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, false);
						}
						UtilTools.doDowbloadTaskNew(mDownloadTask, null, -1);
					}
				} else if (AppStatusDis.AppStatusDis_Retry.equals(mAppStatusDis)) {//重试
					//不是wifi 网络，需要提示是否续订
					if (!HiAppBaseStore.WIFI_STATUS && !UtilTools.isSubscribeTask(mDownloadTask)) {
						//是否现在移动网络下载，下载前检验，
						if(SettingUtils.getFlowType(getApplication()) == 0){
							//弹出流量判断提示框
							new OrderDownloadDialog(GiftDetailActivity.this, new OnOrderClickListener() {
								
								public void onClick(View view, boolean isRemember) {
									UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, true);
									refreshDownloadBtn();
									if(mDownloadTask != null){
										DownloadNotificationManager.getInstance(HiAppBaseStore.mApp).cancelNotification((int) mDownloadTask.getTaskId());
									}
								}
							}, new OnOrderClickListener() {
								
								public void onClick(View view, boolean isRemember) {
									UtilTools.doDowbloadTaskNew(mDownloadTask,null, -1);
								}
							}, mDownloadTask).show();
						} else if(SettingUtils.getFlowType(getApplication()) == 2){
							UtilTools.doDowbloadTaskNew(mDownloadTask,null, -1);
						} else if(SettingUtils.getFlowType(getApplication()) == 1){
							UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, true);
							refreshDownloadBtn();
						}
					} else {//wifi状态下
						if (UtilTools.isSubscribeTask(mDownloadTask)) {
							UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, false);
						}
						UtilTools.doDowbloadTaskNew(mDownloadTask, null, -1);
					}
				} else if (AppStatusDis.AppStatusDis_Download.equals(mAppStatusDis)) {
					//下载应用
					if (mDownloadTask == null) {
						// With no task yet, Download builds one with 0 as the second argument,
						// while Update and Patch_Update pass 1. The listener is attached so this
						// page hears the new task's events.
						mDownloadTask = UtilTools.getDownloadTaskByMobileAppInfo(mMobileAppInfo, 
								0, "19", "", 
								HiAppBaseStore.PERMISSION, false, -1, isWash, false, "", -1L);
						mDownloadTask.addDownloadListener(mDownloadListener);
					}
					
					//不是wifi 网络，需要提示是否续订
					if (!HiAppBaseStore.WIFI_STATUS && !UtilTools.isSubscribeTask(mDownloadTask)) {
						//是否现在移动网络下载，下载前检验，
						if(SettingUtils.getFlowType(getApplication()) == 0){
							//弹出流量判断提示框
							new OrderDownloadDialog(GiftDetailActivity.this, new OnOrderClickListener() {

								@Override
								public void onClick(View view, boolean isRemember) {
									UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, true);
									refreshDownloadBtn();
								}
							}, new OnOrderClickListener() {
								
								public void onClick(View view, boolean isRemember) {
									UtilTools.doDowbloadTaskNew(mDownloadTask, null, -1);
								}
							}, mDownloadTask).show();
						} else if(SettingUtils.getFlowType(getApplication()) == 2){
							UtilTools.doDowbloadTaskNew(mDownloadTask, null, -1);
						} else if(SettingUtils.getFlowType(getApplication()) == 1){
							UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, true);
							refreshDownloadBtn();
						}
					} else {//wifi状态下
						if (UtilTools.isSubscribeTask(mDownloadTask)) {
							UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, false);
						}
						UtilTools.doDowbloadTaskNew(mDownloadTask, null, -1);
					}
				} else if (AppStatusDis.AppStatusDis_Open.equals(mAppStatusDis)) {
					//打开应用
					UtilTools.runApk(GiftDetailActivity.this, mMobileAppInfo.getPackageName());
				} else if (AppStatusDis.AppStatusDis_Update.equals(mAppStatusDis)) {
					//下载更新
					if (mDownloadTask == null) {
						// Same creation as Download, but with 1 as the second argument.
						mDownloadTask = UtilTools.getDownloadTaskByMobileAppInfo(mMobileAppInfo, 
								1, "19", "", 
								HiAppBaseStore.PERMISSION, false, -1, isWash, false, "", -1L);
						mDownloadTask.addDownloadListener(mDownloadListener);
					}
					
					//不是wifi 网络，需要提示是否续订
					if (!HiAppBaseStore.WIFI_STATUS && !UtilTools.isSubscribeTask(mDownloadTask)) {
						//是否现在移动网络下载，下载前检验，
						if(SettingUtils.getFlowType(getApplication()) == 0){
							//弹出流量判断提示框
							new OrderDownloadDialog(GiftDetailActivity.this, new OnOrderClickListener() {
								
								public void onClick(View view, boolean isRemember) {
									UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, true);
									refreshDownloadBtn();
								}
							}, new OnOrderClickListener() {
								
								public void onClick(View view, boolean isRemember) {
									UtilTools.doDowbloadTaskNew(mDownloadTask, null, -1);
								}
							}, mDownloadTask).show();
						} else if(SettingUtils.getFlowType(getApplication()) == 2){
							UtilTools.doDowbloadTaskNew(mDownloadTask, null, -1);
						} else if(SettingUtils.getFlowType(getApplication()) == 1){
							UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, true);
							refreshDownloadBtn();
						}
					} else {//wifi状态下
						if (UtilTools.isSubscribeTask(mDownloadTask)) {
							UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, false);
						}
						UtilTools.doDowbloadTaskNew(mDownloadTask, null, -1);
					}
				} else if (AppStatusDis.AppStatusDis_Patching.equals(mAppStatusDis)) {
					//补丁合并中,不做任何处理
				} else if (AppStatusDis.AppStatusDis_Patch_Update.equals(mAppStatusDis)) {
					//下载更新
					if (mDownloadTask == null) {
						// Patch_Update creates its task the same way as Update.
						mDownloadTask = UtilTools.getDownloadTaskByMobileAppInfo(mMobileAppInfo, 
								1, "19", "", 
								HiAppBaseStore.PERMISSION, false, -1, isWash, false, "", -1L);
						mDownloadTask.addDownloadListener(mDownloadListener);
					}
					//不是wifi 网络，需要提示是否续订
					if (!HiAppBaseStore.WIFI_STATUS && !UtilTools.isSubscribeTask(mDownloadTask)) {
						//是否现在移动网络下载，下载前检验，
						if(SettingUtils.getFlowType(getApplication()) == 0){
							//弹出流量判断提示框
							new OrderDownloadDialog(GiftDetailActivity.this, new OnOrderClickListener() {
								
								public void onClick(View view, boolean isRemember) {
									UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, true);
									refreshDownloadBtn();
								}
							}, new OnOrderClickListener() {
								
								public void onClick(View view, boolean isRemember) {
									UtilTools.doDowbloadTaskNew(mDownloadTask, null, -1);
								}
							}, mDownloadTask).show();
						} else if(SettingUtils.getFlowType(getApplication()) == 2){
							UtilTools.doDowbloadTaskNew(mDownloadTask, null, -1);
						} else if(SettingUtils.getFlowType(getApplication()) == 1){
							UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, true);
							refreshDownloadBtn();
						}
					} else {//wifi状态下
						if (UtilTools.isSubscribeTask(mDownloadTask)) {
							UtilTools.updateDownloadTaskSubscribeType(mDownloadTask, false);
						}
						UtilTools.doDowbloadTaskNew(mDownloadTask, null, -1);
					}
				} else if(AppStatusDis.AppStatusDis_Appointment.equals(mAppStatusDis)){
					//预约按钮，
					if (mDownloadTask == null) {
							// Appointment builds a task the same way as Download and attaches the
							// listener.
							mDownloadTask = UtilTools.getDownloadTaskByMobileAppInfo(mMobileAppInfo, 
									0, "19", "", 
									HiAppBaseStore.PERMISSION, false, -1, isWash, false, "", -1L);
							mDownloadTask.addDownloadListener(mDownloadListener);
					}
					
					// The appointmented look is shown at once, before the request completes;
					// cpdDownloadRefresh later re-derives the real status.
					mPbBottomDownload.setEnabled(false);
					mPbBottomDownload.setVisibility(View.VISIBLE);
					mPbBottomDownload.setText(getString(R.string.app_detail_download_appointmented));
                    mStatusGift.setText(getString(R.string.gift_status_appointment_prompt));

					if(mDownloadTask != null){
						final String appPackName = mDownloadTask.getAppPackName();
						UtilTools.doDowbloadTaskNew(mDownloadTask, new CPDListener() {
							
							public void cpdDownloadRefresh(int type) {
								// On completion the whole status is refreshed, the appointment
								// timer is started and the appointment is reported with code 11.
								mAppStatusManager.refreshStatus();
								UpdateNotificationUtil.startAppointmentTime(GiftDetailActivity.this);
								//上报预约
								DataReportManager.getInstance().reportForumOrAppointment(appPackName, null, 11);
							}
						}, -1);
					}
				} else if(AppStatusDis.AppStatusDis_Appointmented.equals(mAppStatusDis)){
					//已预约 不做任何事情
				}
			}
		}
	}
	
	//下载事件监听，刷新UI
	private DownloadListener mDownloadListener = new DownloadListener() {
		
		// Each callback posts onto mHandler so the redraw runs on the main thread, whatever thread
		// reports the event. Start, resume, pause, failure and install-finish only redraw with the
		// task already held.
		@Override
		public void reportDownloadStart(DownloadTask task) {
			HiLog.d("CEXX ---> reportDownloadStart");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mAppStatusManager.refreshDownloadBtn();
				}
			});
		}
		
		@Override
		public void reportDownloadResume(DownloadTask task) {
			HiLog.d("CEXX ---> reportDownloadResume");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mAppStatusManager.refreshDownloadBtn();
				}
			});
			
		}
		
		@Override
		public void reportDownloadProgress(DownloadTask task) {
			HiLog.d("CEXX ---> reportDownloadProgress");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Progress events only touch the label and the value, not the whole button.
					mAppStatusManager.refreshProgress();
				}
			});
		}
		
		@Override
		public void reportDownloadPause(DownloadTask task) {
			HiLog.d("CEXX ---> reportDownloadPause");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mAppStatusManager.refreshDownloadBtn();
				}
			});
		}
		
		@Override
		public void reportDownloadFinish(DownloadTask task) {
			HiLog.d("CEXX ---> reportDownloadFinish");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Finish re-runs the task lookup as well, since the finished download changes
					// the status and may change the task.
					mAppStatusManager.refreshStatus();
				}
			});
		}
		
		@Override
		public void reportDownloadFailed(DownloadTask task) {
			HiLog.d("CEXX ---> reportDownloadFailed");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					mAppStatusManager.refreshDownloadBtn();
				}
			});
		}

		@Override
		public void reportDownloadCancel(DownloadTask task) {
			HiLog.d("CEXX ---> reportDownloadCancel");
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// The cancelled task is dropped first, so neither the redraw nor the next tap
					// sees it. A tap in the Download status then creates a fresh task.
					mAppStatusManager.mDownloadTask = null;
					mAppStatusManager.refreshDownloadBtn();
				}
			});
		}

		@Override
		public void reportDownloadInstallFinish(DownloadTask task) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					mAppStatusManager.refreshDownloadBtn();
				}
			});
		}

		@Override
		public void reportDownloadPatching(DownloadTask task) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// Patching drops the task the same way before redrawing into the Patching
					// look.
					mAppStatusManager.mDownloadTask = null;
					mAppStatusManager.refreshDownloadBtn();
				}
			});
		}

		@Override
		public void reportDownloadWaiting(DownloadTask task) {
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// The Waiting branch shows the waiting label but leaves the progress value
					// where it was. The task stays, so a tap pauses it and its progress shows.
					mAppStatusManager.mDownloadTask = task;
					mAppStatusManager.refreshDownloadBtn();
				}
			});
		}
	};
}
