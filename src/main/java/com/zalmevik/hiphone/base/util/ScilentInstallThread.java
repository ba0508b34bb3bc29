/*
 * Installs the APK of the download task that matches a package name and version code, then updates
 * the task records and announces the result. run looks up the task and only installs when its
 * state value is 6 and its file exists and is non-empty. appSilenceInstall first takes the package
 * name from the APK itself and counts a higher locally installed versionCode as success. Otherwise
 * it invokes the hidden installPackage by reflection with an observer that writes the return code
 * into the shared volatile installStatus, which run polls until it changes. On success the
 * installed app is recorded and reported, and the file may be deleted; after a failed attempt the
 * file is deleted and the task reset to download again. Every found task ends with a
 * SCILENT_INSTALL broadcast carrying installResult, installMsg and a localized installDesc.
 */
package com.zalmevik.hiphone.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.IPackageInstallObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.cde.store.util.AndroidUtil;
import com.zalmevik.cde.store.util.FileUtil;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.download.bean.Part;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;

import java.io.File;
import java.lang.reflect.Method;

public class ScilentInstallThread extends Thread {
	private final static String TAG = "ScilentInstallThread";
	private HiCommonService hiCommonService = HiCommonService.getInstance();
	private Context context = HiAppBaseStore.context;
	/**
	 * Volatile because the observer callback writes it on another thread while the wait loop in
	 * run reads it.
	 */
	private volatile int installStatus = ScilentInstallThread.INSTALL_UNFINISHED;
	private final static int INSTALL_SUCCEEDED = 1;
	private final static int INSTALL_REPLACE_EXISTING = 2;
	private static final int INSTALL_FAILED_NO_PERMISSION = 99999;
	private final static int INSTALL_UNFINISHED = 2;
	/**
	 * The negative codes below are turned into user-facing text by getInstallFailedReason.
	 */
	public static final int INSTALL_FAILED_INVALID_URI = -3;
	private static final int INSTALL_FAILED_ALREADY_EXISTS = -1;
	private static final int INSTALL_FAILED_INVALID_APK = -2;
	private static final int INSTALL_FAILED_INSUFFICIENT_STORAGE = -4;
	public static final int INSTALL_FAILED_DUPLICATE_PACKAGE = -5;
	public static final int INSTALL_FAILED_UPDATE_INCOMPATIBLE = -7;
	public static final int INSTALL_FAILED_REPLACE_COULDNT_DELETE = -10;
	public static final int INSTALL_FAILED_INVALID_INSTALL_LOCATION = -19;
	public static final int INSTALL_FAILED_MEDIA_UNAVAILABLE = -20;
	public static final int INSTALL_FAILED_VERIFICATION_TIMEOUT = -21;
	private String mPackageName;
	/**
	 * Stored only through its setter; run declares a local String appName taken from the task,
	 * which hides this field.
	 */
	private long appName;
	private String appVersion;
	private int versionCode;
	private Handler mHandler;
	

	public ScilentInstallThread(String packageName, String appVersion,
			int versionCode) {
		// Bound to the main looper so the failure toast posted from this worker thread runs on the
		// UI thread.
		mHandler = new Handler(Looper.getMainLooper());
		mPackageName = packageName;
		setAppVersion(appVersion);
		setVersionCode(versionCode);
	}

	public void setInstallStatus(int status) {
		installStatus = status;
	}

	public long getAppName() {
		return appName;
	}

	public void setAppName(long appName) {
		this.appName = appName;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}
	
	/**
	 * Set in run before appSilenceInstall, which needs its task id when the package being
	 * installed is this app itself.
	 */
	private DownloadTask tempDownloadTask;
	

	@Override
	public void run() {
		DownloadTask downloadTask = hiCommonService.getDownloadContext()
				.getDownloadTaskByPackageNameAndVersionCode(mPackageName,
						versionCode);
		// When no matching task exists, run returns without installing, updating anything or
		// broadcasting.
		if (downloadTask != null) {
			tempDownloadTask = downloadTask;
			long appId = downloadTask.getAppId();
			String appName = downloadTask.getAppName();
			String appVersion = downloadTask.getAppVersion();
			int appDownloadType = downloadTask.getDownloadType();
			downloadTask.getTaskId();
			long appSize;
			// Patch tasks report the patch file size, so the AppSize extra in the broadcast is the
			// size of the downloaded file.
			if (downloadTask.isPatchTask())
				appSize = downloadTask.getPatchFileSize();
			else
				appSize = downloadTask.getAppSize();
			String appPackName = downloadTask.getAppPackName();
			String appApkVersion = downloadTask.getApkVersion();
			String appIconUrl = downloadTask.getAppIconUrl();
			String appSavePath = downloadTask.getSavePath();
			String appFileName = downloadTask.getFileName();
			String appDeveloper = downloadTask.getDeveloper();
			Long subscriberId = downloadTask.getSubscriberId();
			downloadTask.getGenreInfo();
			downloadTask.getIconCachePath();

			// True when appSilenceInstall returned true, either after the reflective call or
			// through the higher-local-version shortcut; it chooses between resetting the task for
			// a new download and only marking it.
			boolean sclientFlag = false;
			String downloadFilePath = appSavePath + File.separator
					+ appFileName;
			File downloadFile = new File(downloadFilePath);
			// installFlag is 0 for success and 1 for failure; installMsg is 0 for success, 1 for a
			// failed install, and 3 for a missing file or an unfinished task.
			int installFlag = 0;
			int installMsg = 0;
			// Any other state skips installing and goes to the failure branch with sclientFlag
			// still false.
			if (downloadTask.getState().getStateValue() == 6) {
				// 当downloadTask的status状态为FINISHED时，为下载成功，调内部接口安装
				print("ScilentInstallThread: Find Match DownloadTask And its status is finished!!!");
				print("Application(id:" + appId + ", name:" + appName
						+ ", version:" + appVersion + ", downloadType:"
						+ appDownloadType + ") download finished!"
						+ downloadTask.getApkVersion() + " PackName:"
						+ downloadTask.getAppPackName() + " downloadFilePath:"
						+ downloadFilePath + " downloadFilelength:"
						+ downloadFile.length());

				if (downloadFile.exists() && downloadFile.length() > 0)// 判断本地文件是否存在且有效
				{
					sclientFlag = appSilenceInstall(appPackName,
							downloadFilePath, downloadTask);// 安装应用

					// Same wait as in the file-based installer: interruption is ignored, and only
					// a status change ends the loop.
					while (installStatus == ScilentInstallThread.INSTALL_UNFINISHED) {
						try {
							Thread.sleep(100);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
					if (installStatus == ScilentInstallThread.INSTALL_SUCCEEDED) {
						downloadTask.setInstallStatus(ScilentInstallThread.INSTALL_SUCCEEDED);
						HiLog.i(TAG,
								"-----Whild End!!! installStatus is INSTALL_SUCCEEDED:"
										+ installStatus);
						installFlag = 0;
						installMsg = 0;
						print("*******App(" + appName + ")Install SUCC");

						// app安装完成后，向HITV_SERVICE发送通知消息
						PackageInfo packInfo = HiCommonService.getInstance()
								.getAppService()
								.getPackageInfoByPackageName(
										HiAppBaseStore.context, appPackName);
						if (packInfo != null) {
							String versionName = packInfo.versionName;
							int versionCode = packInfo.versionCode;
							MobileAppInfo maInfo = new MobileAppInfo();
							maInfo.setPackageName(appPackName);
							maInfo.setVersionName(versionName);
							maInfo.setVersionCode(versionCode);
							HiAppBaseStore.getApplication()
									.addLocalInstalledApps(maInfo);
						}
						HiCommonService.getInstance().getRemoteService()
								.reportAppInstallFinish(downloadTask);
						print("send app install finish message(appName:"
								+ appName + ") to Hitv_Service succ!");
					} else {
						HiLog.i(TAG,
								"-----Whild End!!! installStatus is INSTALL_FAILED:"
										+ installStatus);
						installFlag = 1;
						installMsg = 1;
						print("*******App(" + appName + ")Install Fail");
					}
				} else {// 下载文件本身不存在或无效，不删除文件
					// -2 makes getInstallFailedReason return the invalid-package text for
					// installDesc.
					installStatus = -2;
					installFlag = 1;
					installMsg = 3;
					print("*******App(" + appName
							+ ")Install Fail Because downloadFile Not Exist Or inValid");
					print("delete downloadTask after install fail because downloadFile Not Exist Or inValid!");
				}

			} else {
				installFlag = 1;
				installMsg = 3;
				print("ScilentInstallThread: Find Match DownloadTask by appid&appVersion, But status is not finished!!!");
				print("downloadTask's stateValue is:"
						+ downloadTask.getState().getStateValue());
				print("finish stateValue is:6");
			}

			Resources res = context.getResources();
			if (installFlag == 0) {
				// 安装之后就删除文件
				print("delete downloadTask after install succ!");
				// 设置打开是否删除安装文件
				if (SettingUtils.isAutoDeleteApk(context, true)) {
					new Thread() {
						@Override
						public void run() {
							FileUtil.deleteDownloadFile(downloadTask);
						}
					}.start();
				}
			} else if (installFlag == 1) {// 安装失败：已发起静默安装则重置下载任务，否则只更新任务状态
				try {
					// An install was attempted and failed: the file is removed and the task is
					// rebuilt so it downloads again from zero.
					if (sclientFlag == true) {

						print("FileUtil.deleteFile(downloadFile);"
								+ downloadFile.getPath()
								+ downloadFile.getName());
						FileUtil.deleteFile(downloadFile);
						// 删除数据库downloadingthread表，然后重新记录该任务
						downloadTask.setDownloadSize(0);
						downloadTask.setState(DownloadContext.DOWNLOADING);
						downloadTask.getParts().clear();

						// 重新设置小段任务下载信息
						long fileLength;
						if (downloadTask.isPatchTask())
							fileLength = downloadTask.getPatchFileSize();
						else
							fileLength = downloadTask.getAppSize();
						// For example, fileLength 1000 with 3 threads gives blockSize 334 and
						// parts starting at 0, 334 and 668, with lengths 334, 334 and 332. A
						// thread size of 0 throws ArithmeticException, which the catch below
						// prints, leaving the task partly reset.
						long blockSize = fileLength
								/ downloadTask.getThreadSize() + 1;
						for (int i = 0; i < downloadTask.getThreadSize(); i++) {
							long length = blockSize;
							if (i == downloadTask.getThreadSize() - 1)
								length = fileLength - i * blockSize;

							// Part numbers passed as the last argument are 1-based.
							Part p = new Part(i * blockSize, length, 0,
									downloadTask.getTaskId(), i + 1);
							downloadTask.getParts().add(p);
						}

						HiCommonService
								.getInstance()
								.getDownloadService()
								.prepareDoDownloadTask(downloadTask,
										null);
						// The task is prepared while in DOWNLOADING state and only then switched
						// to PAUSE, so the thread records, status update and pause report that
						// follow carry the paused state.
						downloadTask.setState(DownloadContext.PAUSE);
						HiCommonService
								.getInstance()
								.getDownloadService()
								.deleteDownloadingThreadByTaskId(
										downloadTask.getTaskId());// 删除主任务的Thread记录只记每个子任务的信息。
						HiCommonService.getInstance().getDownloadService()
								.insertDownloadingThread(downloadTask);
						HiCommonService.getInstance().getDownloadService()
								.updateAllDownloadStatus(downloadTask);
						HiCommonService.getInstance().getDownloadService()
								.reportDownloadPause(downloadTask);

						print("+++++++++++++++++++++++++++++++++++++++++++++");
						print("getEndDate:" + downloadTask.getEndDate()
								+ "getGenreInfo:" + downloadTask.getGenreInfo()
								+ "getAppDownloadUrl:"
								+ downloadTask.getAppDownloadUrl()
								+ "getState:"
								+ downloadTask.getState().toString());
						print("+++++++++++++++++++++++++++++++++++++++++++++");

					} else {
						// No install was attempted: the file is kept, genre info is set to "-1",
						// and the task is reported as a finished download.
						downloadTask.setGenreInfo(String.valueOf(-1));
						HiCommonService.getInstance().getDownloadService()
								.updateAllDownloadStatus(downloadTask);
						HiCommonService.getInstance().getDownloadService()
								.reportDownloadFinish(downloadTask);

					}
				} catch (Exception e) {
					// Any exception during the reset is printed, and the flow still goes on to the
					// toast and the broadcast.
					e.printStackTrace();
				}

				// The install_failed string is formatted with the app name and the reason text;
				// the toast is shown only when an install was attempted.
				final String failHint = (String.format(res
						.getString(R.string.install_failed), appName,
						getInstallFailedReason(context, installStatus)));
				if (AndroidUtil.isNotEmpty(failHint) && sclientFlag) {
					mHandler.post(new Runnable() {
						@Override
						public void run() {
							com.zalmevik.hiphone.base.util.UtilTools
									.showMyToast(context, failHint, false, 0);
						}
					});
				}
			}

			// 安装流程结束后发送广播, 通知安装完成, 成功与否
			Intent intent = new Intent();
			intent.setAction("com.zalmevik.appstore.SCILENT_INSTALL");
			intent.putExtra("AppId", appId);
			intent.putExtra("AppName", appName);
			intent.putExtra("AppVersion", appVersion);
			intent.putExtra("AppSize", appSize);
			intent.putExtra("AppPackName", appPackName);
			intent.putExtra("ApkVersion", appApkVersion);
			intent.putExtra("AppIconUrl", appIconUrl);
			intent.putExtra("AppSavePath", appSavePath);
			intent.putExtra("AppFileName", appFileName);
			intent.putExtra("Developer", appDeveloper);
			intent.putExtra("SubscriberId", subscriberId);
			intent.putExtra("AppDownloadType", appDownloadType);
			intent.putExtra("installResult", installFlag);
			intent.putExtra("installMsg", installMsg);
			// For success this is empty, because code 1 maps to an empty reason.
			intent.putExtra("installDesc", getInstallFailedReason(context, installStatus));
			HiAppBaseStore.context.sendBroadcast(intent);
			print("*************Send install Result Broadcast for app("
					+ appName + ") successfully!");
		}
	}

	private boolean isInstallSucc(String resultMsg) {
		boolean retureValue = false;
		if (resultMsg.contains("Success")) {
			retureValue = true;
		}

		return retureValue;
	}

	/**
	 * Reads package info from the APK archive, not from installed packages; it returns null when
	 * the archive cannot be parsed or an exception occurs.
	 */
	public PackageInfo getPackageInfoFromApkFile(Context context, String mSavePath) {
		PackageManager pm = context.getPackageManager();
		PackageInfo pkgInfo = null;
		try{
			pkgInfo = pm.getPackageArchiveInfo(mSavePath,
				PackageManager.GET_ACTIVITIES);
		}
		catch(Exception e){
			print("!!!!!!***Cannot get packInfo from APK, exception:"+e.toString());
			pkgInfo=null;
		}
		return pkgInfo;
	}

	/**
	 * @ Title: appSilenceInstall
	 * @ Description: 软件跳过安装界面进行安装
	 * @return: boolean
	 */
	private boolean appSilenceInstall(String packageName, String apkFilePath,
			DownloadTask downloadTask) {
		boolean success = false;
		// 设置安装状 ,从未安装
		synchronized (this) {
			// Reset before any install path so the wait loop in run blocks until the observer, the
			// shortcut or a catch block changes the status.
			setInstallStatus(ScilentInstallThread.INSTALL_UNFINISHED);
			HiLog.i(TAG, "installStatus Set to INSTALL_UNFINISHED:"+ScilentInstallThread.INSTALL_UNFINISHED);
		}

		Uri packageURI = Uri.fromFile(new File(apkFilePath));
		PackageManager pmTemp = HiAppBaseStore.context.getPackageManager();
		//以APK文件中的真实包名为准
		PackageInfo piTemp =getPackageInfoFromApkFile(HiAppBaseStore.context, apkFilePath);
		if(piTemp!=null&&!TextUtils.isEmpty(piTemp.packageName)){
			print("Real packagename is: " + piTemp.packageName + " issued packagename is:" + packageName);
			// The APK's own package name replaces the issued one and is saved to the task before
			// installing.
			packageName=piTemp.packageName;
			downloadTask.setAppPackName(packageName);
			HiCommonService.getInstance().getDownloadService().updateAllDownloadStatus(downloadTask);
			
		}
		// 数字 2 是 INSTALL_REPLACE_EXISTING
		int installFlags = 0;
		installFlags |= ScilentInstallThread.INSTALL_REPLACE_EXISTING; // 安装包名一样时替换包

		// 本地已安装更高版本时视为安装成功
		try {
			// getPackageInfo throws when the package is not installed; the catch then falls
			// through to a normal install. For example, installed versionCode 12 and APK 10 take
			// the shortcut, while equal codes of 10 and 10 install with the replace flag.
			PackageInfo pi = pmTemp.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
			if (pi != null && piTemp != null && pi.versionCode > piTemp.versionCode) {
				setInstallStatus(ScilentInstallThread.INSTALL_SUCCEEDED);
				UtilTools.finishInstallProcess(context, downloadTask);
				print("Already install " + piTemp.packageName + " local version:" + pi.versionCode + " server:"
						+ downloadTask.getSessionId() + " apk:" + piTemp.versionCode);
				return true;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}

		PackageInstallObserver observer = new PackageInstallObserver();

		try {
			//这个Class的存在性会受版本影响，需要try catch，否则会崩溃
			if(HiAppBaseStore.context.getPackageName().equals(packageName))
			{
				HiCommonService.getInstance().getDbService().deleteDownloadingThreadAndDownloadTask(tempDownloadTask.getTaskId());
				HiLog.d("delete downloadtask:" + packageName);
			}
			Class<?> PackageInstallObserver = Class.forName("android.content.pm.IPackageInstallObserver");
			// The last argument passes this app's package name to installPackage.
			Method method = HiAppBaseStore.mApp.getPackageManager().getClass().getDeclaredMethod("installPackage",
			Uri.class, PackageInstallObserver, int.class, String.class);
			method.setAccessible(true);
			method.invoke(HiAppBaseStore.mApp.getPackageManager(), packageURI, observer, installFlags,
			HiAppBaseStore.context.getPackageName());
			success = true;
		} catch (Exception e) {
			// Status 99999 ends run's wait loop and falls to the default branch of
			// getInstallFailedReason, which gives the generic install_failed_error text.
			setInstallStatus(ScilentInstallThread.INSTALL_FAILED_NO_PERMISSION);
			e.printStackTrace();
			success = false;
			HiAppBaseStore.PERMISSION = -1;
		} catch (NoSuchMethodError e) {
			setInstallStatus(ScilentInstallThread.INSTALL_FAILED_NO_PERMISSION);
			e.printStackTrace();
			success = false;
			HiAppBaseStore.PERMISSION = -1;
		}
		return success;
	}

	/**
	 * Maps an install return code to localized text: 1 gives an empty string, and 2 gives
	 * install_failed_tips. -3, -19 and -21 share the invalid-URI text, and any code not listed,
	 * including 99999, gives install_failed_error.
	 */
	public static String getInstallFailedReason(Context context, int returnCode) {
		print(" install status is:" + returnCode);
		String failReason="";
		switch (returnCode) {

		case INSTALL_SUCCEEDED:
			break;
		case INSTALL_FAILED_INVALID_URI:
			failReason = context.getString(R.string.intall_package_uri_invalid);
			break;
		case INSTALL_FAILED_DUPLICATE_PACKAGE:
			failReason = context.getString(R.string.intall_package_same_name);
			break;
		case INSTALL_FAILED_ALREADY_EXISTS:
			failReason = context.getString(R.string.intall_package_installed);
			break;
		case INSTALL_FAILED_INVALID_APK:
			failReason = context.getString(R.string.intall_package_invalid);
			break;
		case INSTALL_FAILED_INSUFFICIENT_STORAGE:
			failReason = context.getString(R.string.install_failed_insufficient_storage);
			break;

		case INSTALL_FAILED_UPDATE_INCOMPATIBLE:
			failReason = context.getString(R.string.intall_package_different_signature);
			break;
		case INSTALL_FAILED_REPLACE_COULDNT_DELETE:
			failReason = context.getString(R.string.intall_package_not_available);
			break;

		case INSTALL_FAILED_INVALID_INSTALL_LOCATION:
			failReason = context.getString(R.string.intall_package_uri_invalid);
			break;
		case INSTALL_FAILED_MEDIA_UNAVAILABLE:
			failReason = context.getString(R.string.intall_package_media_not_available);
			break;
		case INSTALL_FAILED_VERIFICATION_TIMEOUT:
			failReason = context.getString(R.string.intall_package_uri_invalid);
			break;
		case ScilentInstallThread.INSTALL_UNFINISHED:
			failReason = context.getString(R.string.install_failed_tips);// 判断为
																			// 判定中
			break;
		default:
			failReason = context.getString(R.string.install_failed_error);// 默认错误
																			// 安装错误
		}
		return failReason;
	}

	/**
	 * 为回调而创建的内部类，必须是PackageInstallObserver的子类
	 * 
	 * @Description: 获取安装结果回调函数
	 * 
	 */

	class PackageInstallObserver extends IPackageInstallObserver.Stub {
		@Override
		public void packageInstalled(String packageName, int returnCode) {
			HiLog.i(TAG, "installedFlag is ..........." + returnCode);
			synchronized (this) {
				// Writes the system return code; run treats 1 as success and any other value as
				// failure.
				setInstallStatus(returnCode);
				HiLog.i(TAG, "installStatus Set to INSTALL_SUCCEEDED:"+installStatus);
			}

		}
	}
	
	private static void print(String msg) {
		HiLog.i(TAG, msg, 1);
	}
	
}
