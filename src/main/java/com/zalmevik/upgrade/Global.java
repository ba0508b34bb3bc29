/*
 * Holds the self-upgrade flow's shared state in static fields. Most values live only in memory,
 * while the target version code, log level, diff URL and install flag are stored in the "upgrade"
 * SharedPreferences. setContext must run before any persisted getter or setter, or
 * clearPersistData, because they use the preferences and editor it creates. Stage and progress
 * events go through notify. It forwards each event code to an external Handler and to an inner
 * Handler, which reports the event with the current report type and updates the notification or
 * dialog. clearAllParams resets both the in-memory and the persisted values.
 */
package com.zalmevik.upgrade;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.service.UpgradeService;
import com.zalmevik.upgrade.reporter.EventReporter;
import com.zalmevik.upgrade.ui.DownloadNotifer;
import com.zalmevik.upgrade.ui.HisenseToast;
import com.zalmevik.upgrade.ui.SelfUpgradeActivity;
import com.zalmevik.upgrade.util.Blacklist;
import com.zalmevik.upgrade.util.CommonMethod;
import com.zalmevik.upgrade.util.SUSLog;

/**
 * 本类主要用于缓存全局变量值
 *
 */
public class Global {
	private static final String TAG = Global.class.getSimpleName() + "Tag";

	/**
	 * Set together with sPreferences and sEditor in setContext. clearMemoryData nulls sContext,
	 * but the preferences and editor stay usable.
	 */
	private static Context sContext;
	private static SharedPreferences sPreferences;
	/**
	 * A single editor is shared by every persisted write in DataPesister and by clearPersistData,
	 * and each of them commits right away.
	 */
	private static SharedPreferences.Editor sEditor;

	private static String sPkgName;
	private static String sToken;
	/**
	 * The inner handler shows UI only when this is 0 or 1. clearMemoryData sets it to -1, so no UI
	 * branch matches after a reset.
	 */
	private static int sUpgradeMod;
	private static int sAppIconId;
	private static int sAppNameId;
	private static UpgradeService sUpgradeService;
	private static Handler sExtEventHandler;

	private static int sCurrentVerCode;
	private static String sCurrentVerName;

	private static String sUpgradeFileDir;
	private static int sUpgradeStage;

	/**
	 * In the inner handler, 1 routes UI to DownloadNotifer and 2 routes it to SelfUpgradeActivity.
	 * Any other value, including the -1 left by clearMemoryData, shows no download UI.
	 */
	private static int sUpdateFlag;

	private static String sApkURL;
	private static long sApkSize;
	private static long sRuleId;
	private static String sApkMd5;
	private static String sTargetVerName;
	private static String sTargetVerDescribe;
	private static long sDiffSize;
	private static String sDiffMd5;
	private static String sApkStoragePath;
	private static String sDiffStoragePath;
	private static String sTmpApkStoragePath;
	private static String sTmpDiffStoragePath;
	/**
	 * getReportType rebuilds this from the persisted diff URL on every call, so the value stored
	 * here only lasts until the next read.
	 */
	private static String sReportType = "1"; // 1 代表上报的是全包升级信息，2 代表上报的是差分包升级信息

	/**
	 * Read by the inner handler when it handles event 18, not when the event is posted. Several
	 * quick updates can therefore all show the latest percent.
	 */
	private static int sDownloadedPercent = 0;

	/**
	 * Opens the private "upgrade" preferences file and keeps one editor for all later writes.
	 * Calling it again replaces both. A null context throws at getSharedPreferences.
	 */
	public static void setContext(Context context) {
		SUSLog.d(TAG, "setContext(Context context = " + context + ")");
		sContext = context;
		sPreferences = sContext.getSharedPreferences("upgrade",
				Context.MODE_PRIVATE);
		sEditor = sPreferences.edit();
	}

	public static void setToken(String token) {
		// The token value is masked in the log.
		SUSLog.d(TAG, "setToken(String token = ***)");
		sToken = token;
	}

	public static void setUpgradeMod(int upgradeMod) {
		SUSLog.d(TAG, "setUpgradeMod(int setUpgradeMod = " + upgradeMod + ")");
		sUpgradeMod = upgradeMod;
	}

	public static void setAppIconId(int appIconId) {
		SUSLog.d(TAG, "setAppIconId(int appIconId = " + appIconId + ")");
		sAppIconId = appIconId;
	}

	public static void setAppNameId(int appNameId) {
		SUSLog.d(TAG, "setAppNameId(int appNameId = " + appNameId + ")");
		sAppNameId = appNameId;
	}

	public static void setUpgradeService(UpgradeService upgradeService) {
		SUSLog.d(TAG, "setUpgradeService(UpgradeService upgradeService = "
				+ upgradeService + ")");
		sUpgradeService = upgradeService;
	}

	public static void setExtEventHandler(Handler extEventHandler) {
		SUSLog.d(TAG, "setExtEventHandler(Handler extEventHandler = "
				+ extEventHandler + ")");
		sExtEventHandler = extEventHandler;
	}

	public static void setPkgName(String pkgName) {
		SUSLog.d(TAG, "setPkgName(String pkgName = " + pkgName + ")");
		sPkgName = pkgName;
	}

	public static void setCurrentVerCode(int currentVerCode) {
		SUSLog.d(TAG, "setCurrentVerCode(int currentVerCode = "
				+ currentVerCode + ")");
		sCurrentVerCode = currentVerCode;
	}

	public static void setCurrentVerName(String currentVerName) {
		SUSLog.d(TAG, "setCurrentVerName(String currentVerName = "
				+ currentVerName + ")");
		sCurrentVerName = currentVerName;
	}

	public static void setUpgradeFileDir(String upgradeFileDir) {
		SUSLog.d(TAG, "setUpgradeFileDir(String upgradeFileDir = "
				+ upgradeFileDir + ")");
		sUpgradeFileDir = upgradeFileDir;
	}

	public static void setUpgradeStage(int upgradeStage) {
		SUSLog.d(TAG, "setUpgradeStage(int upgradeStage = " + upgradeStage
				+ ")");
		sUpgradeStage = upgradeStage;
	}

	public static void setUpdateFlag(int updateFlag) {
		SUSLog.d(TAG, "setUpdateFlag(int updateFlag = " + updateFlag + ")");
		sUpdateFlag = updateFlag;
	}

	public static void setApkURL(String apkURL) {
		SUSLog.d(TAG, "setApkURL(String apkURL = " + apkURL + ")");
		sApkURL = apkURL;
	}

	public static void setApkSize(long apkSize) {
		SUSLog.d(TAG, "setApkSize(long apkSize = " + apkSize + ")");
		sApkSize = apkSize;
	}

	public static void setRuleId(long ruleId) {
		SUSLog.d(TAG, "setRuleId(long ruleId = " + ruleId + ")");
		sRuleId = ruleId;
	}

	public static void setApkMd5(String apkMd5) {
		SUSLog.d(TAG, "setApkMd5(String apkMd5 = " + apkMd5 + ")");
		sApkMd5 = apkMd5;
	}

	public static void setTargetVerName(String targetVerName) {
		SUSLog.d(TAG, "setTargetVerName(String targetVerName = "
				+ targetVerName + ")");
		sTargetVerName = targetVerName;
	}

	public static void setTargetVerDescribe(String targetVerDescribe) {
		SUSLog.d(TAG, "setTargetVerDescribe(String targetVerDescribe = "
				+ targetVerDescribe + ")");
		sTargetVerDescribe = targetVerDescribe;
	}

	public static void setDiffSize(long diffSize) {
		SUSLog.d(TAG, "setDiffSize(long diffSize = " + diffSize + ")");
		sDiffSize = diffSize;
	}

	public static void setDiffMd5(String diffMd5) {
		SUSLog.d(TAG, "setDiffMd5(String diffMd5 = " + diffMd5 + ")");
		sDiffMd5 = diffMd5;
	}

	public static void setApkStoragePath(String apkStoragePath) {
		SUSLog.d(TAG, "setApkStoragePath(String apkStoragePath = "
				+ apkStoragePath + ")");
		sApkStoragePath = apkStoragePath;
		// The temporary path is the final path with ".tmp" appended, e.g. "/d/app.apk" becomes
		// "/d/app.apk.tmp". A null argument yields the string "null.tmp" through Java string
		// concatenation.
		sTmpApkStoragePath = apkStoragePath + ".tmp";
	}

	public static void setDiffStoragePath(String diffStoragePath) {
		SUSLog.d(TAG, "setDiffStoragePath(String diffStoragePath = "
				+ diffStoragePath + ")");
		sDiffStoragePath = diffStoragePath;
		// Same derivation as the APK paths: the diff's temporary path is this path plus ".tmp".
		sTmpDiffStoragePath = diffStoragePath + ".tmp";
	}

	public static void setDownloadedPercent(int downloadedPercent) {
		SUSLog.d(TAG, "setDownloadedPercent(int downloadedPercent = "
				+ downloadedPercent + ")");
		sDownloadedPercent = downloadedPercent;
		// Each progress update posts event 18 through notify. The percent must be stored first,
		// because the inner handler reads it back from the field.
		notify(18);
	}

	public static Context getContext() {
		return sContext;
	}

	public static String getToken() {
		return sToken;
	}

	public static int getUpgradeMod() {
		return sUpgradeMod;
	}

	public static int getAppIconId() {
		return sAppIconId;
	}

	public static int getAppNameId() {
		return sAppNameId;
	}

	public static UpgradeService getUpgradeService() {
		return sUpgradeService;
	}

	public static Handler getExtEventHandler() {
		return sExtEventHandler;
	}

	public static String getPkgName() {
		return sPkgName;
	}

	public static int getCurrentVerCode() {
		return sCurrentVerCode;
	}

	public static String getCurrentVerName() {
		return sCurrentVerName;
	}

	public static String getUpgradeFileDir() {
		return sUpgradeFileDir;
	}

	public static int getUpgradeStage() {
		return sUpgradeStage;
	}

	public static int getUpdateFlag() {
		return sUpdateFlag;
	}

	public static String getApkURL() {
		return sApkURL;
	}

	public static long getApkSize() {
		return sApkSize;
	}

	public static long getRuleId() {
		return sRuleId;
	}

	public static String getApkMd5() {
		return sApkMd5;
	}

	public static String getTargetVerName() {
		return sTargetVerName;
	}

	public static String getTargetVerDescribe() {
		return sTargetVerDescribe;
	}

	public static long getDiffSize() {
		return sDiffSize;
	}

	public static String getDiffMd5() {
		return sDiffMd5;
	}

	public static String getApkStoragePath() {
		return sApkStoragePath;
	}

	public static String getDiffStoragePath() {
		return sDiffStoragePath;
	}

	public static String getTmpApkStoragePath() {
		return sTmpApkStoragePath;
	}

	public static String getTmpDiffStoragePath() {
		return sTmpDiffStoragePath;
	}

	/**
	 * 上报时，是上报全包还是上报差分包
	 */
	public static String getReportType() {
		// Derived from the persisted diff URL. Null or "" gives "1" (full package), and anything
		// else gives "2" (diff package).
		if (TextUtils.isEmpty(getDiffURL())) {
			sReportType = "1"; // 全包，表示差分包的URL为空
		} else {
			sReportType = "2"; // 否则是差分包
		}
		return sReportType;
	}

	public static int getDownloadedPercent() {
		return sDownloadedPercent;
	}

	public static void setTargetVerCode(int targetVerCode) {
		SUSLog.d(TAG, "setTargetVerCode(int targetVerCode = "
				+ targetVerCode + ")");
		// Persisted, so it survives clearMemoryData. getTargetVerCode returns -1 until it is set
		// and again after clearPersistData.
		DataPesister.putInt("targetVerCode", targetVerCode);
	}

	public static void setLogLevel(int logLevel) {
		SUSLog.d(TAG, "setLogLevel(int logLevel = "
				+ logLevel + ")");
		DataPesister.putInt("logLevel", logLevel);
	}
	
	public static void setDiffURL(String diffURL) {
		SUSLog.d(TAG, "setDiffURL(String diffURL = "
				+ diffURL + ")");
		// The URL is committed before sReportType is updated. getReportType later recomputes the
		// type from this stored value anyway.
		DataPesister.putString("diffURL", diffURL);
		if (TextUtils.isEmpty(diffURL)) {
			sReportType = "1"; // 全包
		} else {
			sReportType = "2"; // 否则是差分包
		}
	}
	
	public static void setHasInstall(boolean hasInstall) {
		SUSLog.d(TAG, "setHasInstall(boolean hasInstall = "
				+ hasInstall + ")");
		// Persisted flag. hasInstall reads false when it was never written or after
		// clearPersistData.
		DataPesister.putBoolean("hasInstall", hasInstall);
	}
	
	public static int getTargetVerCode() {
		// Read straight from preferences on each call, so the value is -1 when nothing has been
		// stored.
		return DataPesister.getInt("targetVerCode", -1);
	}
	
	public static int getLogLevel() {
		// Returns -1 when unset. The value is passed as the first argument of every EventReporter
		// call in the inner handler.
		return DataPesister.getInt("logLevel", -1);
	}
	
	public static String getDiffURL() {
		// A null default means "no diff URL", which makes getReportType return "1".
		return DataPesister.getString("diffURL", null);
	}
	
	public static boolean hasInstall() {
		return DataPesister.getBoolean("hasInstall", false);
	}

	/**
	 * 不进行持久化的参数
	 */
	public static void clearMemoryData() {
		// Numeric fields become -1 and references become null. sPkgName, sAppIconId, sAppNameId,
		// sUpgradeService, sUpgradeStage, sTargetVerDescribe, sPreferences and sEditor are not
		// reset. Because of that, persisted access still works afterwards.
		SUSLog.d(TAG, "clearMemoryData()");

		sContext = null;
		sToken = null;
		sUpgradeMod = -1;
		sExtEventHandler = null;
		sCurrentVerCode = -1;
		sCurrentVerName = null;
		sUpgradeFileDir = null;
		sUpdateFlag = -1;
		sApkURL = null;
		sApkSize = -1;
		sRuleId = -1;
		sApkMd5 = null;
		sTargetVerName = null;
		sDiffSize = -1;
		sDiffMd5 = null;
		sApkStoragePath = null;
		sDiffStoragePath = null;
		sTmpApkStoragePath = null;
		sTmpDiffStoragePath = null;
		sReportType = null;
		sDownloadedPercent = -1;
	}

	static void clearPersistData() {
		SUSLog.d(TAG, "clearPersistData()");
		
		// clear drops every key in the "upgrade" file (targetVerCode, logLevel, diffURL,
		// hasInstall), and commit writes the change synchronously. This needs setContext to have
		// run, or sEditor is null.
		sEditor.clear();
		sEditor.commit();
	}
	
	/**
	 * 对外暴露的接口，清空内存中和持久化的全局参数
	 */
	public static void clearAllParams() {
		SUSLog.d(TAG, "clearAllParams()");
		
		SUSLog.d(TAG, "clear non persist data first");
		// This order is allowed because clearMemoryData does not touch sEditor, so
		// clearPersistData still has a live editor.
		clearMemoryData();
		
		SUSLog.d(TAG, "then clear persist data");
		clearPersistData();
	}

	public static void notify(int what) { // 同时通知外部Handler和内部Handler
		SUSLog.d(TAG, "notify(int what = " + what + ")");
		// The external Handler gets only the event code, with no payload. This throws if
		// setExtEventHandler was never called or after clearMemoryData.
		sExtEventHandler.sendEmptyMessage(what); // 外部Handler
		
		// Message.obtain takes a pooled message aimed at the inner handler. The report type is
		// fixed in obj when the event is sent, not when it is handled.
		Message msg = Message.obtain(sInnerEventHandler, what); // 内部Handler，用于上报和界面显示
		msg.obj = getReportType();
		msg.sendToTarget();
	}

	/**
	 * The no-argument Handler constructor binds to the Looper of the thread running Global's
	 * static initialization. The class must therefore first be loaded on a thread that has a
	 * Looper, such as the main thread.
	 */
	private static Handler sInnerEventHandler = new Handler() { // 处理内部事件：上报并更新界面
		@Override
		public void handleMessage(android.os.Message msg) {
			SUSLog.d(TAG, "sInnerEventHandler handleMessage msg = " + msg);
			// Any exception from reporting, UI calls or a cleared context is logged and swallowed
			// here, so one failing event does not stop later ones.
			try {
			switch (msg.what) { // 根据接收到的消息类型进行分发处理
			case 2: // 清空升级文件目录并结束服务
				// Deletes the upgrade file directory before the service is finished, which needs
				// the in-memory directory path to still be set.
				CommonMethod.clearDir(getUpgradeFileDir());
				SelfUpgradeService.finish();
				break;
				
			case 3: // 开始下载全包
				EventReporter.reportInfo(getLogLevel(), "03",
						(String) msg.obj);
				
				// UI appears only for modes 0 and 1, and then only for update flags 1 or 2. Any
				// other combination only reports the event.
				if ((1 == getUpgradeMod()) || (0 == getUpgradeMod())){ // 主动检测或者自动检测
					SUSLog.d(TAG, "BUTTON or AUTO mode, so we shoud display downloading process");
					if (1 == getUpdateFlag()) { // 知会升级
						DownloadNotifer.showDownloadBegin(getContext().getString(R.string.download_apk));
					} else if (2 == getUpdateFlag()) { // 强制升级弹窗形式升级
						SelfUpgradeActivity.showDownloadBegin(R.string.download_apk);
					}
				}
				break;
				
			case 4: // 全包下载成功
				EventReporter.reportInfo(getLogLevel(), "04",
						(String) msg.obj);
				
				if ((1 == getUpgradeMod()) || (0 == getUpgradeMod())){ // 主动检测或者自动检测
					if (1 == getUpdateFlag()) { // 知会升级
						DownloadNotifer.showDownloadSuccess();
					} else if (2 == getUpdateFlag()) { // 强制升级弹窗形式升级
						SelfUpgradeActivity.showDownloadSuccess();
					}
				}
				break;
				
			case 5: // 全包下载失败
				EventReporter.reportError(getLogLevel(), "05",
						(String) msg.obj);
				
				if ((1 == getUpgradeMod()) || (0 == getUpgradeMod())){ // 主动检测或者自动检测
					if (1 == getUpdateFlag()) { // 知会升级
						DownloadNotifer.showDownloadApkFail();
					} else if (2 == getUpdateFlag()) { // 强制升级弹窗形式升级
						SelfUpgradeActivity.showDownloadApkFail();
					}
				}
				break;
				
			case 6:
				EventReporter.reportInfo(getLogLevel(), "06",
						(String) msg.obj);
				break;
				
			case 7:
				EventReporter.reportError(getLogLevel(), "07",
						(String) msg.obj);
				
				// The report type taken when the check failed: checkApk clears the diff URL before
				// this runs.
				if ("1".equals(msg.obj)) { // 不支持差分包升级
					// The rule ID and the persisted target version code are recorded together,
					// e.g. rule 7 with target 120.
					Blacklist.record(getRuleId(), getTargetVerCode()); // 将其记录在黑名单中
					if ((1 == getUpgradeMod()) || (0 == getUpgradeMod())){ // 主动检测或者自动检测
						HisenseToast.show(getContext(), R.string.apk_error);
					}
				} else {
					if ((1 == getUpgradeMod()) || (0 == getUpgradeMod())){ // 主动检测或者自动检测
						HisenseToast.show(getContext(), R.string.check_diff_fail);
					}
				}
				break;
				
			case 8:
				EventReporter.reportInfo(getLogLevel(), "08",
						(String) msg.obj);
				break;
				
			case 9:
				EventReporter.reportInfo(getLogLevel(), "09",
						(String) msg.obj);
				break;
				
			case 10: // 失败，直接结束服务
				EventReporter.reportError(getLogLevel(), "10",
						(String) msg.obj);
				// The service is finished first. For update flag 2 only, event 99 then goes to the
				// external handler and bypasses notify, so the inner handler never sees 99.
				SelfUpgradeService.finish();
				if (2 == getUpdateFlag()) { // 强制升级类型
					sExtEventHandler.sendEmptyMessage(99);
				}
				break;
				
			case 11: // 开始下载差分包
				EventReporter.reportInfo(getLogLevel(), "11",
						(String) msg.obj);
				
				if ((1 == getUpgradeMod()) || (0 == getUpgradeMod())){ // 主动检测或者自动检测
					SUSLog.d(TAG, "BUTTON or AUTO mode, so we shoud display downloading process");
					// Sizes are in bytes. Multiplying by 1.0f makes the division floating-point,
					// so no fraction is lost. E.g. apkSize 20971520 and diffSize 5242880 give
					// (15728640 * 1.0f) / 1048576 = 15.0, which is passed to the format string.
					String downloadDiff = getContext().getString(R.string.download_diff, (getApkSize() - getDiffSize())*1.0f/(1024*1024));
					if (1 == getUpdateFlag()) { // 知会升级
						DownloadNotifer.showDownloadBegin(downloadDiff);
					} else if (2 == getUpdateFlag()) { // 强制升级弹窗形式升级
						SelfUpgradeActivity.showDownloadBegin(downloadDiff);
					}
				}
				break;
				
			case 12: // 差分包下载成功
				EventReporter.reportInfo(getLogLevel(), "12",
						(String) msg.obj);
				
				if ((1 == getUpgradeMod()) || (0 == getUpgradeMod())){ // 主动检测或者自动检测
					if (1 == getUpdateFlag()) { // 知会升级
						DownloadNotifer.showDownloadSuccess();
					} else if (2 == getUpdateFlag()) { // 强制升级弹窗形式升级
						SelfUpgradeActivity.showDownloadSuccess();
					}
				}
				break;
				
			case 13: // 差分包下载失败
				EventReporter.reportError(getLogLevel(), "13",
						(String) msg.obj);
				
				if ((1 == getUpgradeMod()) || (0 == getUpgradeMod())){ // 主动检测或者自动检测
					// Unlike the full-package failure in case 5, a diff download failure shows
					// only a toast, with no notification or dialog update, in both modes.
					HisenseToast.show(getContext(), R.string.download_diff_fail);
				}
				break;
				
			case 14:
				EventReporter.reportInfo(getLogLevel(), "14",
						(String) msg.obj);
				break;
				
			case 15:
				EventReporter.reportError(getLogLevel(), "15",
						(String) msg.obj);
				
				// This toast appears in every upgrade mode, whereas case 7 shows its toast only
				// for modes 0 and 1.
				HisenseToast.show(getContext(), R.string.check_diff_fail);
				break;
				
			case 16:
				EventReporter.reportInfo(getLogLevel(), "16",
						(String) msg.obj);
				break;
				
			case 17: // 结束服务
				EventReporter.reportInfo(getLogLevel(), "17",
						(String) msg.obj);
				// Same ending as case 10, except the event is reported as info rather than as an
				// error.
				SelfUpgradeService.finish();
				if (2 == getUpdateFlag()) { // 强制升级
					sExtEventHandler.sendEmptyMessage(99);
				}
				break;
				
			case 18: // 下载进度
				// Events 18 are posted by setDownloadedPercent. The value shown is whatever the
				// field holds when this case runs.
				if ((1 == getUpgradeMod()) || (0 == getUpgradeMod())){ // 主动检测或者自动检测
					if (1 == getUpdateFlag()) { // 知会升级类型
						DownloadNotifer.updateDownloadProgress(getDownloadedPercent());
					} else if (2 == getUpdateFlag()) { // 强制升级弹窗形式升级
						SelfUpgradeActivity.updateDownloadProgress(getDownloadedPercent());
					}
				}
				break;
			
			default:
				break;
			}} catch (Exception e) {
				SUSLog.d(TAG, "handleMessage exception");
				e.printStackTrace();
			}
		}
	};

	/**
	 * Thin wrapper over the shared preferences. Every put commits synchronously at once, and every
	 * get reads sPreferences with a caller-supplied default. All methods need setContext to have
	 * run first.
	 */
	private static class DataPesister {
		static void putInt(String key, int value) {
			sEditor.putInt(key, value);
			sEditor.commit();
		}

		static void putString(String key, String value) {
			sEditor.putString(key, value);
			sEditor.commit();
		}
		
		static void putBoolean(String key, boolean value) {
			sEditor.putBoolean(key, value);
			sEditor.commit();
		}

		static int getInt(String key, int defaultValue) {
			return sPreferences.getInt(key, defaultValue);
		}

		static String getString(String key, String defaultValue) {
			return sPreferences.getString(key, defaultValue);
		}
		
		static boolean getBoolean(String key, boolean defaultValue) {
			return sPreferences.getBoolean(key, defaultValue);
		}
	}
}
