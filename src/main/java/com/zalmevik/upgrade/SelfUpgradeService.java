/*
 * Runs this app's self-upgrade as a chain of stages, each one a message handled by one Handler.
 * Each stage does its work, stores its results in Global and calls sendEmptyMessage with the next
 * stage constant, which also records that stage in Global. Network, file and install work runs on
 * a new thread per stage, while UI stages run on the handler's own thread. The service must be
 * started through launch, which opens a one-shot gate that onCreate checks. sInstance links the
 * static entry points to the running service and is cleared in onDestroy, so queued or late
 * messages are dropped. A delta patch is tried first when offered, and any diff failure clears the
 * diff URL and falls back to the full APK.
 */
package com.zalmevik.upgrade;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.global.ErrorInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppDiffUpgradeReply;
import com.zalmevik.hitv.hicloud.bean.upgrade.AppUpgradeReply;
import com.zalmevik.smartupdate.bspatch.PatchHelper;
import com.zalmevik.upgrade.ui.DownloadNotifer;
import com.zalmevik.upgrade.ui.HisenseToast;
import com.zalmevik.upgrade.ui.SelfUpgradeActivity;
import com.zalmevik.upgrade.util.Blacklist;
import com.zalmevik.upgrade.util.CommonMethod;
import com.zalmevik.upgrade.util.FileUtil;
import com.zalmevik.upgrade.util.IgnoreList;
import com.zalmevik.upgrade.util.SUSLog;

import java.io.File;
import java.lang.reflect.Method;

/**
 * 升级流程：1 CHECK_LAST_INSTALL_RESULT 检查安装结果并进行相应处理；2
 * LOAD_STRATEGY 获取升级信息；3 SHOW_DOWNLOAD_REMINDER 通知升级可用；4 DOWNLOAD_PREPARE 检查磁盘空间；5
 * DOWNLOAD_DIFF 下载差分包；6 CHECK_DIFF 校验差分包；7 PATCH_DIFF 差分包合包；8 DOWNLOAD_APK 下载全量包；9
 * CHECK_APK 校验安装包；10 SHOW_INSTALL_REMINDER 通知安装可用；11 INSTALL_APK 安装APK
 */

public class SelfUpgradeService extends Service {
	private final static String TAG = SelfUpgradeService.class.getSimpleName()
			+ "Tag";

	/**
	 * Message what values, also stored as the current upgrade stage by sendEmptyMessage. Stages
	 * mostly run in this numeric order, but branches skip ahead (an APK already on disk jumps from
	 * 4 to 9) or fall back (any diff failure jumps to 8).
	 */
	public static final int CHECK_LAST_INSTALL_RESULT = 1;
	public static final int LOAD_STRATEGY = 2;
	public static final int SHOW_DOWNLOAD_REMINDER = 3;
	public static final int DOWNLOAD_PREPARE = 4;
	public static final int DOWNLOAD_DIFF = 5;
	public static final int CHECK_DIFF = 6;
	public static final int PATCH_DIFF = 7;
	public static final int DOWNLOAD_APK = 8;
	public static final int CHECK_APK = 9;
	public static final int SHOW_INSTALL_REMINDER = 10;
	public static final int INSTALL_APK = 11;

	/**
	 * Set only by an onCreate that passes the gate, and cleared first thing in onDestroy. While it
	 * is null, sendEmptyMessage posts nothing and handleMessage discards whatever is already
	 * queued.
	 */
	public static SelfUpgradeService sInstance = null;
	/**
	 * Starts true, so a start from any path other than launch is refused in onCreate. launch sets
	 * it false just before startService and onCreate sets it back to true, so each launch admits
	 * one creation.
	 */
	private static boolean sDisableSelfUpgradeService = true;
	/**
	 * Install flag passed to the hidden installPackage call in silentInstall.
	 */
	private static final int INSTALL_REPLACE_EXISTING = 0x00000002;

	/**
	 * Built with the no-argument constructor, so it is bound to the Looper of the thread that
	 * creates the service, normally the main thread. Stages that block on network, disk or install
	 * get a new thread per message. checkLastInstallResult, showUpgradeReminder, downloadPrepare
	 * and showInstallReminder run inline.
	 */
	Handler mSelfUpgradeHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				SUSLog.d(TAG, "handleMessage(Message msg = " + msg + ")");
				// Messages queued before onDestroy, or posted by a worker thread that outlived the
				// service, end here, so the pipeline halts once the service is gone.
				if (sInstance == null) {
					SUSLog.d(TAG,
							"sInstance was set to be null, we shouldn't handle any message util SelfUpgradeHandler create again");
					return;
				}

				switch (msg.what) {
				case CHECK_LAST_INSTALL_RESULT:
					checkLastInstallResult();
					break;
				case LOAD_STRATEGY:
					// Each threaded stage catches its own exceptions. An exception ends the chain
					// at that stage without posting a next message.
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								loadStrategy();
							} catch (Exception e) {
								SUSLog.d(TAG, "LOAD_STRATEGY exception");
								e.printStackTrace();
							}
						}
					}).start();
					break;
				case SHOW_DOWNLOAD_REMINDER:
					showUpgradeReminder();
					break;
				case DOWNLOAD_PREPARE:
					downloadPrepare();
					break;
				case DOWNLOAD_DIFF:
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								downloadDiff();
							} catch (Exception e) {
								SUSLog.d(TAG, "DOWNLOAD_DIFF exception");
								e.printStackTrace();
							}
						}
					}).start();
					break;
				case CHECK_DIFF:
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								checkDiff();
							} catch (Exception e) {
								SUSLog.d(TAG, "CHECK_DIFF exception");
								e.printStackTrace();
							}
						}
					}).start();
					break;
				case PATCH_DIFF:
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								patchDiff();
							} catch (Exception e) {
								SUSLog.d(TAG, "PATCH_DIFF exception");
								e.printStackTrace();
							}
						}
					}).start();
					break;
				case DOWNLOAD_APK:
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								downloadApk();
							} catch (Exception e) {
								SUSLog.d(TAG, "DOWNLOAD_APK exception");
								e.printStackTrace();
							}
						}
					}).start();
					break;
				case CHECK_APK:
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								checkApk();
							} catch (Exception e) {
								SUSLog.d(TAG, "CHECK_APK exception");
								e.printStackTrace();
							}
						}
					}).start();
					break;
				case SHOW_INSTALL_REMINDER:
					showInstallReminder();
					break;
				// The notification is cancelled and the service stopped only after installApk
				// returns, which in silent mode can take up to five minutes of polling. Stopping
				// triggers onDestroy, which clears the Global parameters.
				case INSTALL_APK:
					new Thread(new Runnable() {
						@Override
						public void run() {
							try {
								installApk();

								DownloadNotifer.cancelNotification();
								SelfUpgradeService.this.stopSelf();
							} catch (Exception e) {
								SUSLog.d(TAG, "INSTALL_APK exception");
								e.printStackTrace();
							}
						}
					}).start();

					break;
				default:
					SUSLog.d(TAG, "unknown msg id");
					break;
				}
			} catch (Exception e) {
				SUSLog.d(TAG, "exception in handleMessage");
				e.printStackTrace();
			}
		}
	};

	public static void launch(Context context) {
		SUSLog.d(TAG, "launch(Context context = " + context + ")");

		// The gate is opened before startService because onCreate reads it. A service that is
		// already running gets no new onCreate, so the flag then stays open until the next
		// creation.
		Intent intent = new Intent(context, SelfUpgradeService.class);
		sDisableSelfUpgradeService = false;
		context.startService(intent);
	}

	@Override
	public void onCreate() {
		try {
			SUSLog.d(TAG, "onCreate()");

			// The check and reset happen under the class lock, so only one creation can pass per
			// launch. When a start is refused, stopSelf runs only if no instance is live, and
			// sInstance is left untouched.
			synchronized (SelfUpgradeService.class) {
				if (sDisableSelfUpgradeService) {
					SUSLog.d(TAG,
							"refuse startService outside of SelfUpgadeService");
					if (sInstance == null) {
						stopSelf();
					}

					return;
				} else {
					sDisableSelfUpgradeService = true;
				}
			}

			// The instance must be published before the first sendEmptyMessage, because that call
			// posts nothing while sInstance is null.
			sInstance = this;
			sendEmptyMessage(CHECK_LAST_INSTALL_RESULT);
		} catch (Exception e) {
			SUSLog.d(TAG, "onCreate exception");
			e.printStackTrace();
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		try {
			SUSLog.d(TAG, "onStartCommand(Intent intent = " + intent
					+ ", int flags = " + flags + ", int startId = " + startId
					+ ")");

			// A REDOWNLOAD action restarts the pipeline at DOWNLOAD_PREPARE, reusing the strategy
			// already stored in Global. If such an intent creates the service without launch, the
			// gate refuses it and nothing is posted. START_NOT_STICKY keeps the system from
			// recreating the service after it is killed.
			if (intent != null) {
				final String action = intent.getAction();
				if ("com.zalmevik.upgrade.acion.REDOWNLOAD".equals(action)) {
					DownloadNotifer.clearPendingIntent();
					sendEmptyMessage(DOWNLOAD_PREPARE);
				}
			}
		} catch (Exception e) {
			SUSLog.d(TAG, "onStartCommand exception");
			e.printStackTrace();
		}

		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		SUSLog.d(TAG, "onBind(Intent intent = " + intent + ")");

		return null;
	}

	@Override
	public void onDestroy() {
		try {
			SUSLog.d(TAG, "onDestroy()");

			// Clearing sInstance first makes handleMessage drop anything still queued, and stops
			// running worker threads from posting further stages. Those threads are not
			// interrupted and run to their end.
			sInstance = null;
			mSelfUpgradeHandler.removeMessages(CHECK_LAST_INSTALL_RESULT);
			mSelfUpgradeHandler.removeMessages(LOAD_STRATEGY);
			mSelfUpgradeHandler.removeMessages(SHOW_DOWNLOAD_REMINDER);
			mSelfUpgradeHandler.removeMessages(DOWNLOAD_PREPARE);
			mSelfUpgradeHandler.removeMessages(DOWNLOAD_DIFF);
			mSelfUpgradeHandler.removeMessages(CHECK_DIFF);
			mSelfUpgradeHandler.removeMessages(PATCH_DIFF);
			mSelfUpgradeHandler.removeMessages(DOWNLOAD_APK);
			mSelfUpgradeHandler.removeMessages(CHECK_APK);
			mSelfUpgradeHandler.removeMessages(SHOW_INSTALL_REMINDER);
			mSelfUpgradeHandler.removeMessages(INSTALL_APK);

			Global.clearAllParams();
		} catch (Exception e) {
			SUSLog.d(TAG, "onDestroy exception");
			e.printStackTrace();
		}

		super.onDestroy();
	}

	public static void sendEmptyMessage(int what) {
		SUSLog.d(TAG, "sendEmptyMessage(int what = " + what + ")");

		// The stage is recorded in Global even when no instance exists and nothing is posted.
		Global.setUpgradeStage(what);
		if (sInstance != null) {
			sInstance.mSelfUpgradeHandler.sendEmptyMessage(what);
		}
	}

	public static void finish() {
		SUSLog.d(TAG, "finish()");

		// Lets other classes end the upgrade; does nothing when no service is live.
		if (sInstance != null) {
			sInstance.stopSelf();
		}
	}

	/**
	 * Runs on every creation. It removes the legacy appupdate directory under the app files
	 * directory. If Global says an install was attempted and the running version code now equals
	 * the target, it reports code 9 and deletes the downloaded files. The install marker is not
	 * reset here, and the method always continues to LOAD_STRATEGY.
	 */
	private void checkLastInstallResult() {
		SUSLog.d(TAG, "checkLastInstallResult()");

		// 清除老版本升级文件
		SUSLog.d(TAG,
				"Upgrade file directory has changed, so we should clear old upgrade file directory");
		String dataDataDir = Global.getContext().getFilesDir()
				.getAbsolutePath();
		if (dataDataDir != null) {
			CommonMethod.clearDir(dataDataDir + "/appupdate/");
		}

		// 安装最终成功后清除升级文件
		if (Global.hasInstall()) {
			SUSLog.d(TAG,
					"There was a upgrade operation last time, so we check its result here");
			if (Global.getCurrentVerCode() == Global.getTargetVerCode()) {
				SUSLog.d(TAG, "last install success");
				Global.notify(9);
				CommonMethod.clearDir(Global.getUpgradeFileDir());
			}
		}

		sendEmptyMessage(LOAD_STRATEGY);
	}

	/**
	 * Fetches the full-package strategy and validates it field by field, storing each accepted
	 * value in Global as it goes. The first rejected field reports code 2 and returns without
	 * posting a next stage, so the service stays alive but idle. A reply is accepted only when
	 * updateFlag is 1 or 2, the target version is above the current one, the URL and derived file
	 * name are non-empty, the size is positive, and ruleId is non-negative and not blacklisted for
	 * this version.
	 */
	private void loadStrategy() {
		SUSLog.d(TAG, "loadStrategy()");

		SUSLog.d(TAG, "clear strategy info about last upgrade");
		Global.clearPersistData();
		Global.notify(0);

		AppUpgradeReply appUpgradeReply = getAppUpgradeInfo();
		if (appUpgradeReply == null) {
			SUSLog.d(TAG, "appUpgradeReply is null");
			Global.notify(2);
			return;
		}

		SUSLog.d(TAG, "checking params of appUpgradeReply");
		final int updateFlag = appUpgradeReply.getUpdateFlag();
		SUSLog.d(TAG, "updateFlag = " + updateFlag);
		if (1 != updateFlag && 2 != updateFlag) {
			SUSLog.d(TAG, "not self upgrade strategy, not no need to upgrade");
			Global.notify(2);
			return;
		} else {
			Global.setUpdateFlag(updateFlag);
		}

		final int targetVerCode = appUpgradeReply.getVersionCode();
		SUSLog.d(TAG, "targetVerCode = " + targetVerCode);
		if (targetVerCode <= Global.getCurrentVerCode()) {
			SUSLog.d(TAG, "current version is up to date");
			Global.notify(2);
			return;
		} else {
			Global.setTargetVerCode(targetVerCode);
		}

		final String apkURL = appUpgradeReply.getDownloadUrl();
		SUSLog.d(TAG, "apkURL = " + apkURL);
		if (TextUtils.isEmpty(apkURL)) {
			SUSLog.d(TAG, "apkURL is null");
			Global.notify(2);
			return;
		} else {
			Global.setApkURL(apkURL);
		}

		final long apkSize = appUpgradeReply.getSize();
		SUSLog.d(TAG, "apkSize = " + apkSize);
		if (apkSize <= 0) {
			SUSLog.d(TAG, "apkSize exception");
			Global.notify(2);
			return;
		} else {
			Global.setApkSize(apkSize);
		}

		final long ruleId = appUpgradeReply.getRuleId();
		SUSLog.d(TAG, "ruleId = " + ruleId);
		if (ruleId < 0) {
			SUSLog.d(TAG, "ruleId illegal");
			Global.notify(2);
			return;
		} else if (Blacklist.inList(ruleId, targetVerCode)) {
			Global.notify(2);
			return;
		} else {
			Global.setRuleId(ruleId);
		}

		final String upgradeFileDir = Global.getUpgradeFileDir();
		final String apkFileName = CommonMethod.getDownloadFileName(apkURL,
				targetVerCode);
		if (TextUtils.isEmpty(apkFileName)) {
			SUSLog.d(TAG, "apkFileName is empty");
			Global.notify(2);
			return;
		} else {
			Global.setApkStoragePath(upgradeFileDir + apkFileName);
		}

		Global.setApkMd5(appUpgradeReply.getCheckSum());
		Global.setTargetVerName(appUpgradeReply.getVersionName());
		Global.setTargetVerDescribe(appUpgradeReply.getDesc());
		Global.setLogLevel(appUpgradeReply.getLogLevel());

		// 检测差分包相关参数(提前获取差分包）
		AppDiffUpgradeReply appDiffUpgradeReply = getDiffAppUpgradeInfo();
		// The diff strategy is optional: a missing reply or any invalid field leaves the diff
		// values unset, and downloadPrepare then goes straight to the full APK. A diff is accepted
		// only when it targets exactly the same version code as the full package. Its file name is
		// built with the full target version code. An empty diff MD5 is still accepted, which
		// later skips diff verification.
		if (appDiffUpgradeReply == null) {
			SUSLog.d(TAG, "fail to get appDiffUpgradeReply");
		} else {
			SUSLog.d(TAG, "success to get appDiffUpgradeReply");
			final int diffTargetVerCode = appDiffUpgradeReply.getVersionCode();
			final long diffSize = appDiffUpgradeReply.getSize();
			final String diffURL = appDiffUpgradeReply.getDownloadUrl();
			final String diffMd5 = appDiffUpgradeReply.getCheckSum();
			final String diffFileName = TextUtils.isEmpty(diffURL) ? null
					: CommonMethod.getDownloadFileName(diffURL, targetVerCode);
			SUSLog.d(TAG, "diffTargetVerCode = " + diffTargetVerCode
					+ " diffSize = " + diffSize + " diffURL = " + diffURL
					+ " diffMd5 = " + diffMd5 + " diffFileName = "
					+ diffFileName);
			// 差分包升级参数有效
			if ((diffTargetVerCode == Global.getTargetVerCode())
					&& (diffSize > 0) && !TextUtils.isEmpty(diffURL)
					&& !TextUtils.isEmpty(diffFileName)) {
				SUSLog.d(TAG, "all necessary params of diff strategy is legal");
				Global.setDiffSize(diffSize);
				Global.setDiffURL(diffURL);
				Global.setDiffMd5(diffMd5);
				Global.setDiffStoragePath(upgradeFileDir + diffFileName);
			}
		}

		Global.notify(1);

		// 用户忽略此版本的次数达到上限后不再提醒
		if ((0 == Global.getUpgradeMod())
				&& (1 == updateFlag)) {
			// Only optional updates (flag 1) in mode 0 are subject to the ignore limit. After
			// three ignores for this rule and version, the service stops without reminding. Forced
			// updates and other modes always proceed.
			final int ignoreTimes = IgnoreList.getIgnoreTimes(ruleId,
					targetVerCode);
			if (ignoreTimes >= 3) {
				SUSLog.d(
						TAG,
						"User ignore this version reach IgnoreList.MAX_IGNORE_TIMES, "
								+ "we shouldn't remind user about this version any more!");
				stopSelf();
				return;
			}
		}

		// 升级模式为0或1时显示界面，为2时直接下载
		if ((0 == Global.getUpgradeMod())
				|| (1 == Global.getUpgradeMod())) {
			// Modes 0 and 1 open the reminder UI, and mode 2 prepares the download without UI. Any
			// other mode value posts nothing, leaving the service idle.
			SUSLog.d(TAG, "has UI");
			sendEmptyMessage(SHOW_DOWNLOAD_REMINDER);
		} else if (2 == Global.getUpgradeMod()) {
			SUSLog.d(TAG, "no UI, prepare to download directly");
			sendEmptyMessage(DOWNLOAD_PREPARE);
		}
	}

	/**
	 * Returns the first reply whose reply field equals CORRECT_REPLY, or null when offline or
	 * after giving up. A null reply, or one of the three listed error codes, is retried; any other
	 * failure stops at once. The wait after attempt i is 1000 * 2^(i+1) ms: 4000 after the first,
	 * 8000 after the second and 16000 after the third. That last wait is still slept before the
	 * loop ends, so a fully failing lookup takes about 28 s plus request time.
	 */
	private AppUpgradeReply getAppUpgradeInfo() {
		SUSLog.d(TAG, "getAppUpgradeInfo()");

		if (!CommonMethod.isNetworkConnected()) {
			return null;
		}

		final String pkgName = Global.getPkgName();
		final String currentVerCodeStr = "" + Global.getCurrentVerCode();
		SUSLog.d(TAG, "pkgName = " + pkgName + " currentVerCodeStr = "
				+ currentVerCodeStr);

		// 3次重试机制，接口返回不支持重试的错误码时停止
		int i = 0;
		while (i < RETRY_TIMES) {
			i++;
			SUSLog.d(TAG, "try times i = " + i);

			AppUpgradeReply appUpgradeReply = Global.getUpgradeService().checkAppUpgrade(
					pkgName, currentVerCodeStr, null, null);

			SUSLog.d(TAG, "appUpgradeReply = " + appUpgradeReply);
			boolean shouldRetry = false;
			if (appUpgradeReply == null) {
				SUSLog.d(TAG, "appUpgradeReply is null");
				shouldRetry = true;
			} else {
				final int reply = appUpgradeReply.getReply();
				if (CORRECT_REPLY == reply) {
					SUSLog.d(TAG, "success to get apk strategy");
					return appUpgradeReply;
				}
				SUSLog.d(TAG, "reply = " + reply);

				final ErrorInfo errorInfo = appUpgradeReply.getError();
				if (errorInfo != null) {
					final String errorCode = errorInfo.getErrorCode();
					final String errorName = errorInfo.getErrorName();
					SUSLog.d(TAG, "errorCode = " + errorCode
							+ " errorName = " + errorName);

					if ("000000".equals(errorCode)
							|| "000001".equals(errorCode)
							|| "900001".equals(errorCode)) {
						shouldRetry = true;
					}
				}
			}

			if (!shouldRetry) {
				break;
			}

			final int sleepTime = (int) (1000 * Math.pow(2,
					(double) i + 1.0));
			SUSLog.d(TAG, "sleep " + sleepTime
					+ " millisecond before retry next time");
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	/**
	 * Same retry rules and back-off as getAppUpgradeInfo, against the diff endpoint. Both lookups
	 * run one after the other on the LOAD_STRATEGY thread, so a failing diff lookup can add
	 * another 28 s before the reminder stage is posted.
	 */
	private AppDiffUpgradeReply getDiffAppUpgradeInfo() {
		SUSLog.d(TAG, "getDiffAppUpgradeInfo()");

		if (!CommonMethod.isNetworkConnected()) {
			return null;
		}

		final String pkgName = Global.getPkgName();
		final String currentVerCodeStr = "" + Global.getCurrentVerCode();
		SUSLog.d(TAG, "pkgName = " + pkgName + "currentVerCodeStr = "
				+ currentVerCodeStr);

		// 3次重试机制，接口返回不支持重试的错误码时停止
		int i = 0;
		while (i < RETRY_TIMES) {
			i++;
			SUSLog.d(TAG, "try times i = " + i);

			AppDiffUpgradeReply appDiffUpgradeReply = Global
					.getUpgradeService()
					.checkAppDiffUpgrade(pkgName, currentVerCodeStr, null, null, null);

			SUSLog.d(TAG, "appDiffUpgradeReply = " + appDiffUpgradeReply);
			boolean shouldRetry = false;
			if (appDiffUpgradeReply == null) {
				SUSLog.d(TAG, "appDiffUpgradeReply is null");
				shouldRetry = true;
			} else {
				final int reply = appDiffUpgradeReply.getReply();
				if (CORRECT_REPLY == reply) {
					SUSLog.d(TAG, "success to get diff strategy");
					return appDiffUpgradeReply;
				}
				SUSLog.d(TAG, "reply = " + reply);

				final ErrorInfo errorInfo = appDiffUpgradeReply.getError();
				if (errorInfo != null) {
					final String errorCode = errorInfo.getErrorCode();
					final String errorName = errorInfo.getErrorName();
					SUSLog.d(TAG, "errorCode = " + errorCode
							+ " errorName = " + errorName);

					if ("000000".equals(errorCode)
							|| "000001".equals(errorCode)
							|| "900001".equals(errorCode)) {
						shouldRetry = true;
					}
				}
			}

			if (!shouldRetry) {
				break;
			}

			final int sleepTime = (int) (1000 * Math.pow(2,
					(double) i + 1.0));
			SUSLog.d(TAG, "sleep " + sleepTime
					+ " millisecond before retry next time");
			try {
				Thread.sleep(sleepTime);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
		}

		return null;
	}

	private void showUpgradeReminder() {
		SUSLog.d(TAG, "showUpgradeReminder()");

		// Any toast is cancelled before the reminder activity opens; this stage runs on the
		// handler thread.
		HisenseToast.cancel();
		SelfUpgradeActivity.launch(this);
	}

	/**
	 * Resumes from files already on disk, so a REDOWNLOAD reuses earlier downloads: a finished APK
	 * goes straight to verification and an existing diff to diff verification. Free space is
	 * checked only when neither exists, and the check uses the full APK size even when the diff
	 * will be downloaded. Too little space reports 19 and stops the service.
	 */
	private void downloadPrepare() {
		SUSLog.d(TAG, "downloadPrepare()");

		final String apkStoragePath = Global.getApkStoragePath();
		if (new File(apkStoragePath).exists()) {
			SUSLog.d(TAG, apkStoragePath
					+ " already exist, so we enter check apk stage directly!");
			sendEmptyMessage(CHECK_APK);
			return;
		}

		final String diffStoragePath = Global.getDiffStoragePath();
		if (!TextUtils.isEmpty(diffStoragePath)
				&& new File(diffStoragePath).exists()) {
			SUSLog.d(TAG, diffStoragePath
					+ " already exist, so we enter check diff stage directly");
			sendEmptyMessage(CHECK_DIFF);
			return;
		}

		SUSLog.d(TAG, "both apk and diff file are not downloaded");
		boolean spaceEnough = CommonMethod.hasSufficientSpace(
				Global.getApkSize(), Global.getUpgradeFileDir());
		if (!spaceEnough) {
			SUSLog.d(TAG, "space no enough to excute upgrade");
			Global.notify(19);
			stopSelf();
		} else if (!TextUtils.isEmpty(Global.getDiffURL())) {
			sendEmptyMessage(DOWNLOAD_DIFF);
		} else {
			sendEmptyMessage(DOWNLOAD_APK);
		}
	}

	/**
	 * Result 0 means success. Any other result abandons the diff path: the diff URL is cleared,
	 * which tells checkApk later that the APK came from a full download, and both the final and
	 * temporary diff files are deleted before DOWNLOAD_APK.
	 */
	private void downloadDiff() {
		SUSLog.d(TAG, "downloadDiff()");

		Global.notify(11);
		int diffDownloadResult = Downloader.download(Global.getDiffURL(),
				Global.getDiffSize(), Global.getDiffStoragePath(),
				Global.getTmpDiffStoragePath());
		SUSLog.d(TAG, "diffDownloadResult = " + diffDownloadResult);

		if (0 == diffDownloadResult) {
			SUSLog.d(TAG, "diff download success");
			Global.notify(12);
			sendEmptyMessage(CHECK_DIFF);
		} else {
			SUSLog.d(TAG, "diff download fail, download full apk");
			Global.notify(13);
			Global.setDiffURL(null);
			CommonMethod.delete(Global.getDiffStoragePath());
			CommonMethod.delete(Global.getTmpDiffStoragePath());

			sendEmptyMessage(DOWNLOAD_APK);
		}
	}

	/**
	 * An empty diff MD5 skips verification and patches anyway. A mismatch takes the same fallback
	 * as a failed diff download.
	 */
	private void checkDiff() {
		SUSLog.d(TAG, "checkDiff()");

		String diffMd5 = Global.getDiffMd5();
		if (TextUtils.isEmpty(diffMd5)) {
			SUSLog.d(TAG, "no diff MD5, pass check stage directly");
			sendEmptyMessage(PATCH_DIFF);
			return;
		}

		final boolean diffCheckResult = CommonMethod.checkMd5(
				Global.getDiffStoragePath(), diffMd5);
		if (diffCheckResult) {
			SUSLog.d(TAG, "success to check diff MD5");
			Global.notify(14);
			sendEmptyMessage(PATCH_DIFF);
		} else {
			SUSLog.d(TAG, "diff check fail, download full apk");
			Global.notify(15);
			CommonMethod.delete(Global.getDiffStoragePath());
			CommonMethod.delete(Global.getTmpDiffStoragePath());
			Global.setDiffURL(null);
			sendEmptyMessage(DOWNLOAD_APK);
		}
	}

	/**
	 * Applies the diff to the currently installed APK and writes the result to the full APK path,
	 * so CHECK_APK later verifies the patched output against the full APK MD5. A non-zero patch
	 * result deletes the partial output and is thrown, so that it and any other exception share
	 * one fallback.
	 */
	private void patchDiff() {
		SUSLog.d(TAG, "patchDiff()");

		try {
			final PatchHelper patcher = PatchHelper
					.getInstance(Global.getContext());

			final String oldApkPath = patcher.getApkFilePath(Global
					.getPkgName());
			SUSLog.d(TAG, "oldApkPath = " + oldApkPath);

			final int patchResult = patcher.patchFile(oldApkPath,
					Global.getApkStoragePath(), Global.getDiffStoragePath());
			SUSLog.d(TAG, "patchResult = " + patchResult);
			if (0 != patchResult) {
				CommonMethod.delete(Global.getApkStoragePath());
				throw new Exception("patchResult = " + patchResult);
			}

			sendEmptyMessage(CHECK_APK);
		} catch (Exception e) {
			SUSLog.d(TAG, "diff patch exception, download full apk");
			e.printStackTrace();
			Global.setDiffURL(null);
			sendEmptyMessage(DOWNLOAD_APK);
		}
	}

	/**
	 * Result 10 returns silently, with no report and no next stage. Any other non-zero result
	 * reports 5 and also posts nothing, so the chain stops until a REDOWNLOAD intent restarts it
	 * at DOWNLOAD_PREPARE.
	 */
	private void downloadApk() {
		SUSLog.d(TAG, "downloadApk()");

		Global.notify(3);
		final int apkDownloadResult = Downloader.download(Global.getApkURL(),
				Global.getApkSize(), Global.getApkStoragePath(),
				Global.getTmpApkStoragePath());
		SUSLog.d(TAG, "apkDownloadResult = " + apkDownloadResult);

		if (10 == apkDownloadResult) {
			SUSLog.d(TAG, "download fail by service destroyed");
			return;
		}

		if (0 == apkDownloadResult) {
			SUSLog.d(TAG, "apk download success");
			Global.notify(4);
			sendEmptyMessage(CHECK_APK);
		} else {
			SUSLog.d(TAG, "apk download fail");
			Global.notify(5);
		}
	}

	/**
	 * Verifies whichever APK sits at the storage path, downloaded or patched. On a mismatch both
	 * APK files are deleted and the diff URL decides what happens next. Null means a full
	 * download, because every diff failure path clears it, so the upgrade stops. Non-null means
	 * the patched APK was bad, so the diff is discarded and the full APK is downloaded; that
	 * download gets no further retry.
	 */
	private void checkApk() {
		SUSLog.d(TAG, "checkApk()");

		// 检测APK包MD5
		final String apkMd5 = Global.getApkMd5();
		if (!TextUtils.isEmpty(apkMd5)) {
			final boolean apkCheckResult = CommonMethod.checkMd5(
					Global.getApkStoragePath(), apkMd5);
			if (apkCheckResult) {
				SUSLog.d(TAG, "success to check apk MD5");
				Global.notify(6);
			} else {
				SUSLog.d(TAG, "fail to check apk MD5");
				Global.notify(7);
				CommonMethod.delete(Global.getApkStoragePath());
				CommonMethod.delete(Global.getTmpApkStoragePath());
				if (null == Global.getDiffURL()) {
					SUSLog.d(TAG, "full apk download file check fail, upgrade end");
					stopSelf();
				} else {
					SUSLog.d(TAG, "diff patched apk check fail, download full apk");
					Global.setDiffURL(null);
					CommonMethod.delete(Global.getDiffStoragePath());
					CommonMethod.delete(Global.getTmpDiffStoragePath());
					sendEmptyMessage(DOWNLOAD_APK);
				}

				return;
			}
		} else {
			SUSLog.d(TAG, "no apk MD5, pass check stage directly");
		}

		SUSLog.d(TAG, "apk is ready, enter install stage");
		// 修改APK文件权限
		FileUtil.chmodPath(Global.getApkStoragePath());

		final int upgradeMod = Global.getUpgradeMod();
		// Mode 2 installs without asking, modes 0 and 1 go through the install reminder, and any
		// other mode stops here.
		if (2 == upgradeMod) {
			SUSLog.d(TAG, "silent upgrade, install apk directly");
			sendEmptyMessage(INSTALL_APK);
		} else if ((0 == upgradeMod)
				|| (1 == upgradeMod)) {
			SUSLog.d(TAG, "no silent upgrade, show reminder");
			sendEmptyMessage(SHOW_INSTALL_REMINDER);
		}
	}

	private void showInstallReminder() {
		SUSLog.d(TAG, "showInstallReminder()");

		// Forced updates (flag 2) first prepare the install view in the reminder activity; the
		// install itself is posted for every flag.
		if (2 == Global.getUpdateFlag()) {
			SelfUpgradeActivity.initInstallReminder();
		}

		sendEmptyMessage(INSTALL_APK);
	}

	/**
	 * Marks an install as attempted before starting it; checkLastInstallResult reads this mark on
	 * the next creation to compare versions. In modes 0 and 1, a system app hands the file path to
	 * another package by broadcast. Other apps open the system installer and, for flag 1 only,
	 * start listenUserOperation. Mode 2 blocks in silentInstall and only logs its result.
	 */
	private void installApk() {
		SUSLog.d(TAG, "installApk()");

		Global.notify(8);
		Global.setHasInstall(true);
		final int upgradeMod = Global.getUpgradeMod();
		if ((0 == upgradeMod)
				|| (1 == upgradeMod)) {
			SUSLog.d(TAG, "call system install UI");
			if(SelfUpgrader.getIsSystemApp()) {
				Intent in = new Intent();
				in.setAction("com.bradalor.installpkg_system");
				in.setPackage("com.bradalor.HmctService");
				in.putExtra("filepath", Global.getApkStoragePath());
				sendBroadcast(in);
			} else {
				launchSystemInstallUI();

				if (1 == Global.getUpdateFlag()) {
					listenUserOperation();
				}
			}
		} else if (2 == upgradeMod) {
			final int silentInstallResult = silentInstall();
			SUSLog.d(TAG, "call silent install interface from system result = "
					+ silentInstallResult);
		}
	}

	/**
	 * Builds a view intent for the APK, with a force_install extra that is true for flag 2. From
	 * Android N a file URI cannot be exposed to another app, so a FileProvider content URI is used
	 * with a read grant. Its authority is the package name plus .fileProvider and must match a
	 * provider the app declares. Older releases use a plain file URI.
	 */
	private void launchSystemInstallUI() {
		SUSLog.d(TAG, "launchSystemInstallUI()");

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		final boolean isForceUpdate = 2 == Global
				.getUpdateFlag();
		intent.putExtra("force_install", isForceUpdate);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			SUSLog.d(TAG, "is Android O");
			try {
				SUSLog.d(TAG, "is Android O:getPermission");
				Context mContext =  Global.getContext();
				String pkgName =  Global.getPkgName();
				String filePath =  Global.getApkStoragePath();

				SUSLog.d(TAG, "context = " + mContext + " pkgName = " + pkgName
						+ " filePath = " + filePath);
				Uri apkUri = FileProvider.getUriForFile(mContext, pkgName
						+ ".fileProvider", new File(filePath));
				SUSLog.d(TAG, "apkUri = " + apkUri.toString());

				intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				intent.setDataAndType(apkUri,
						"application/vnd.android.package-archive");
			}catch (Exception e) {
				SUSLog.d(TAG, "is Android O:error");
				e.printStackTrace();
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			Context context = Global.getContext();
			String pkgName = Global.getPkgName();
			String filePath = Global.getApkStoragePath();

			SUSLog.d(TAG, "context = " + context + " pkgName = " + pkgName
					+ " filePath = " + filePath);
			Uri apkUri = FileProvider.getUriForFile(context,
					pkgName + ".fileProvider", new File(filePath));
			SUSLog.d(TAG, "apkUri = " + apkUri.toString());

			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setDataAndType(apkUri,
					"application/vnd.android.package-archive");
		} else {
			Uri uri = Uri.fromFile(new File(Global.getApkStoragePath()));
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
		}

		Global.getContext().startActivity(intent);
	}

	/**
	 * Calls the hidden PackageManager.installPackage through reflection, which needs install
	 * permission; any reflection or invocation failure returns 5. It then polls the observer every
	 * second. The first nonzero status becomes the result, a timer past 300000 ms (five minutes)
	 * returns 6, and an interrupt returns 7. Since the observer starts at 0, only a nonzero code
	 * ends the wait early.
	 */
	private int silentInstall() {
		SUSLog.d(TAG, "silentInstall()");

		int installResult;

		String apkPath = Global.getApkStoragePath();
		final String pkgName = Global.getPkgName();
		final PackageManager pkgManager = Global.getContext()
				.getPackageManager();
		final Uri uri = Uri.fromFile(new File(apkPath));
		int installFlags = 0;
		installFlags |= INSTALL_REPLACE_EXISTING;

		final PackageInstallObserver observer = new PackageInstallObserver();
		try {
			Class<?> c = Class.forName("android.content.pm.IPackageInstallObserver");
			Method method = pkgManager.getClass().getDeclaredMethod(
					"installPackage", new Class[] { Uri.class,
							c, int.class, String.class });
			method.setAccessible(true);

			boolean openResult = FileUtil.chmodPath(apkPath);
			SUSLog.d(TAG, "open permission result = " + openResult);

			SUSLog.d(TAG, "pkgManager = " + pkgManager + " uri = " + uri
					+ " observer = " + observer + " installFlags = "
					+ installFlags + " pkgName = " + pkgName);
			method.invoke(pkgManager, uri, observer, installFlags, pkgName);
			SUSLog.d(TAG, "installPackage invoke end");
		} catch (Exception e) {
			e.printStackTrace();
			return 5;
		}

		SUSLog.d(TAG, "waitInstallResult");
		long timer = 0;
		while (true) {
			if (observer.mInstallStatus != 0) {
				SUSLog.d(TAG, "install result has come");
				installResult = observer.mInstallStatus;
				break;
			} else {
				try {
					SUSLog.d(TAG, "timer = " + timer + "ms");
					Thread.sleep(1000);
					timer += 1000;
					
					// > 5min
					if (timer > 300000) {
						SUSLog.d(TAG, "Install timeout!");
						installResult = 6;
						break;
					}
				} catch (InterruptedException e) {
					SUSLog.d(TAG, "InterruptedException ocurred");
					e.printStackTrace();
					installResult = 7;
					break;
				}
			}
		}

		return installResult;
	}

	/**
	 * Receives the install callback on a binder thread. The volatile field makes the code visible
	 * to the polling loop in silentInstall.
	 */
	private static class PackageInstallObserver extends
			IPackageInstallObserver.Stub {
		volatile int mInstallStatus = 0;

		@Override
		public void packageInstalled(String packageName, int returnCode) {
			SUSLog.d(TAG, "packageName = " + packageName + " returnCode = "
					+ returnCode);
			synchronized (this) {
				mInstallStatus = returnCode;
			}
		}
	}

	/**
	 * Polls every 50 ms, on its own thread, whether this package is visible. If the package does
	 * not leave the foreground within 5 s of the start, the watch stops, logged as the installer
	 * not having started. Once the package is in the background, a return to the foreground within
	 * 600000 ms (ten minutes) of the start is reported, after a further 5 s, as a failed install
	 * with code 10. Past that limit the watch ends without a report.
	 */
	private void listenUserOperation() {
		SUSLog.d(TAG, "listenUserOperation()");

		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					final long startTime = System.currentTimeMillis();
					final String pkgName = Global.getPkgName();
					SUSLog.d(TAG, "startTime = " + startTime + " pkgName = "
							+ pkgName);

					for (;;) {
						final boolean isRunning = CommonMethod
								.isRunningVisible(SelfUpgradeService.this,
										pkgName);
						// 监听进入后台的情况，然后判断用户是否取消安装
						if (!isRunning) {
							SUSLog.d(TAG, pkgName + " run in background");
							for (;;) {
								final boolean isRunningAgain = CommonMethod
										.isRunningVisible(
												SelfUpgradeService.this, pkgName);
								if (isRunningAgain) {
									SUSLog.d(TAG, pkgName
											+ " run in foregroundground");
									Thread.sleep(5000);
									SUSLog.d(TAG, "install fail");
									Global.notify(10);
									return;
								}

								Thread.sleep(50);
								long timeInfg = System.currentTimeMillis()
										- startTime;
								if (timeInfg > 600000) {
									SUSLog.d(TAG, "fail to get operation");
									return;
								}
							}
						}

						Thread.sleep(50);
						long timeInf = System.currentTimeMillis() - startTime;
						if (timeInf > 5000) {
							SUSLog.d(TAG,
									"system install UI haven't started after 5 sec");
							return;
						}
					}
				} catch (Exception e) {
					SUSLog.d(TAG, "listenUserOperation exception");
					e.printStackTrace();
				}
			}
		}).start();
	}

	/**
	 * Instance constants shared by both strategy lookups: at most three attempts, and a reply
	 * value of 0 marks success.
	 */
	private final int RETRY_TIMES = 3;
	private final int CORRECT_REPLY = 0;
}
