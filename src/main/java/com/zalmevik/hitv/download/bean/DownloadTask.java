/*
 * Holds one download's metadata and progress for either a full package or a patch, and works out
 * file names, save files, downloaded bytes and percent from those fields each time they are asked
 * for. Both argument constructors and isPatchTask() check the patch fields against the installed
 * package's versionCode, using the context from HiCommonService, and clear the patch flag when
 * they no longer fit. getDownloadSize adds up the Part list and getProgress divides that by the
 * patch size or the app size. setState runs destory on the old TaskState and init on the new one
 * before swapping them. Listeners are kept in a capped list beside a single listener field, and
 * two static helpers read and log HTTP response headers.
 */
package com.zalmevik.hitv.download.bean;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.zalmevik.hitv.download.bean.state.TaskState;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.CommonTools;
import com.zalmevik.hitv.util.HiCommonService;

import java.io.File;
import java.io.Serializable;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 下载任务实体类
 */
public class DownloadTask implements Serializable {
	/**
	 * NEWDOWNLOAD is 0 and the two refusal results are negative, which keeps them apart from the
	 * positive error codes that follow.
	 */
	public final static int NEWDOWNLOAD = 0;
	public final static int REACHTASKLIMIT = -1;
	public final static int DOWNLOADFINISHED = -2;

	/**
	 * Error codes run from 1 to 22 here and the patch codes carry on from 23 to 26, so no two
	 * error constants share a value.
	 */
	public final static int SDCARDERROR = 1;
	public final static int NOLEFTSPACE = 2;
	public final static int LOCALFILEERROR = 3;
	public final static int NETWORKSTATEERROR = 4;
	public final static int NETWORKCONNECTERROR = 5;
	public final static int RESOURCEFREE = 6;
	public final static int DATABASEERROR = 7;
	public final static int PACKNAMEAPPVERSIONCONFLICT = 8;
	public final static int OTHERERROR = 9;
	public final static int NULLAPPNAME = 10;
	public final static int NULLPACKNAME = 11;
	public final static int NULLAPPVERSION = 12;
	public final static int ERRORAPPSIZE = 13;
	public final static int NULLDOWNLOADURL = 14;
	public final static int APPDOWNLOADPATHERROR = 15;
	public final static int NODOWNLOADLEFTSPACE = 16;
	public final static int ERRORDOWNLOADURL = 17;
	public final static int FILEWRITEERROR = 18;
	public final static int FLASHNOTENOUGHANDNOSDCARD = 19;
	public final static int FLASHANDSDCARDNOTENOUGH = 20;
	public final static int EXISTAPPDOWNLOADPATHERROR = 21;
	public final static int MD5_VERIFICATION_FAILED = 22;
	
	public final static int DOWNLOAD_ERROR_DIFF_PACKAGENAME = 23;				//patch包对应的包名与任务的包名不一至
	public final static int DOWNLOAD_ERROR_DIFF_SIGNATURE = 24;					//patch包升级后的包signature与当前安装的包signature不一至
	public final static int DOWNLOAD_ERROR_MERGE_PATCH = 25;					//patch包合并失败
	public final static int DOWNLOAD_ERROR_PATCH_GOALL = 26;					//patch包版本不符，需要全量升级

	/**
	 * The install-status group uses 0 to 2, and the download-status group below starts again at 0.
	 * STATUSUNINSTALL therefore equals STATUSDOWNLOADING and STATUSINSTALL equals STATUSPENDING,
	 * so a raw int alone does not show which group it belongs to.
	 */
	public final static int STATUSUNINSTALL = 0;
	public final static int STATUSINSTALL = 1;
	public final static int STATUSFAIL = 2;
	/**
	 * Download status values are not contiguous: 0, 1, 6, 8 and 9.
	 */
	public final static int STATUSDOWNLOADING = 0;
	public final static int STATUSPENDING = 1;
	public final static int STATUSFINISH = 6;
	public final static int STATUSPATCHING = 9;								//下载的包为patch包，正在合并中
	public final static int STATUSREADY = 8;

	/**
	 * Even values are the NEW variants and odd values the matching UPGRADE variants.
	 */
	public final static int DOWNLOADTYPE_NEW = 0;
	public final static int DOWNLOADTYPE_UPGRADE = 1;
	public final static int DOWNLOADTYPE_NEW_ASSISTANT = 2;
	public final static int DOWNLOADTYPE_UPGRADE_ASSISTANT = 3;
	public final static int DOWNLOADTYPE_NEW_WEIXIN = 4;
	public final static int DOWNLOADTYPE_UPGRADE_WEIXIN = 5;

	public final static int HISENSESTORE = 0;
	public final static int EXECSUCC = 0;

	/**
	 * Agrees with getThreadSize and setThreadSize, which fix every task at a thread count of 1.
	 */
	public final static int DOWNLOADTHREADSIZE = 1;

	private long taskId;
	private long appId;
	private String appName;
	private long appSize;
	private long size = -1;
	private String appVersion;// 商店版本号
	private String apkVersion;// 本地安装包的原始版本号
	private String appPackName;
	private String appIconUrl;
	private String iconCachePath;
	private String appDownloadUrl;
	private String developer;
	private String savePath;
	private String extraInfo; // 附加信息，
	private String fileName;
	/**
	 * Cache only: getSaveFile rebuilds it from savePath and the file name on every call.
	 */
	private File saveFile;
	/**
	 * Change this through setState, so that the old state's destory hook and the new state's init
	 * hook run.
	 */
	private TaskState state;
	private int installStatus;
	/**
	 * Kept for persistence only; getThreadSize returns 1 whatever is stored here.
	 */
	private int threadSize;
	private String loginName;
	/**
	 * subscriberId, endDate and errorCode are boxed and may be null; each of their getters stores
	 * 0 in that case and returns it.
	 */
	private Long subscriberId;
	/**
	 * Written by the constructors and setDownloadSize, but getDownloadSize works out its value
	 * from parts instead.
	 */
	private long downloadSize;
	private int downloadType;
	private int storeType;
	private long createDate;
	private Long endDate;
	private Integer errorCode;
	/**
	 * Each Part's current length counts toward the downloaded bytes; both argument constructors
	 * start with an empty list.
	 */
	private List<Part> parts;
	private String genreInfo;
	private String sessionId;
	private int networkFlag = 0;
	/**
	 * Last percent computed by getProgress or set by setProgress; the next getProgress call
	 * overwrites it.
	 */
	private float progress;
	private long speed;
	private static final long serialVersionUID = -8742884723639797021L;
	private static final String TAG = "DownloadDebug";

	private String patchUrl; // patch文件号的文件地址
	private String patchSavePath; // patch文件本地保存路径
	private long patchFileSize; // patch文件大小
	private String patchFileName; // patch文件本地文件名
	private String patchMd5; // patch文件的MD5值，用来校验patch文件完整性
	private String signMd5; // 安装包签名的MD5值
	private int targetApkPatchVersion; // patch包对应的已安装apk版本号

	// 增加diff包下载 标识
	private boolean isPatchTask = false;

	/**
	 * Cache only: getPatchSaveFile rebuilds it from patchSavePath and the patch file name on every
	 * call.
	 */
	private File patchSaveFile;

	// 预约任务部分
	private boolean isAppointmentTask = false; // 是否是预约任务，true 是预约任务，false 不是预约任务
	private long appointmentNums; // 预约任务的预约数
	private long appointmentBeginTime; // 预约任务预约开始的时间
	private String description; // 预约任务的描述信息
	private String appointmentUrl; // 预约任务的预约推荐位打开url
	// 是否上报下载开始
	private boolean isReportStart = false;
	// 下载线程是否已启动
	private boolean isThreadStart = false;

	/**
	 * Kept apart from downloadListeners; setDownloadListener does not add it to that list.
	 */
	private DownloadListener downloadListener;

	/**
	 * Created lazily by getDownloadListeners, so read it through that getter rather than directly.
	 */
	private List<DownloadListener> downloadListeners;

	/**
	 * Leaves parts and state null. getDownloadSize counts null parts as zero bytes, and the first
	 * setState assigns without running destory or init.
	 */
	public DownloadTask() {
	}

	/**
	 * Takes an existing taskId, a raw downloadStatus that DownloadContext.getTaskStateByStateValue
	 * turns into a TaskState, an install status and apkVersion as given.
	 */
	public DownloadTask(long taskId, long appId, String appName,
			long appSize, String appVersion, String apkVersion,
			String appPackName, String appIconUrl, String iconCachePath,
			String appDownloadUrl, String developer, String savePath,
			String fileName, int downloadStatus, int installStatus,
			int threadSize, String loginName, Long subscriberId,
			long downloadSize, int downloadType, int storeType,
			long createDate, Long endDate, Integer errorCode,
			String genreInfo, String sessionId, int networkFlag,
			boolean isPatchTask, String patchUrl, String patchSavePath,
			String patchFileName, long patchFileSize, String patchMd5,
			String signMd5, int targetApkPatchVersion, boolean isAppointmentTask,
			long appointmentNums, long appointmentBeginTime, String description,
			String appointmentUrl, String extraInfo) {
		this.taskId = taskId;
		this.appId = appId;
		this.appName = appName;
		this.appSize = appSize;
		this.appVersion = appVersion;
		this.apkVersion = apkVersion;
		this.appPackName = appPackName;
		this.appIconUrl = appIconUrl;
		this.iconCachePath = iconCachePath;
		this.appDownloadUrl = appDownloadUrl;
		this.developer = developer;
		this.savePath = savePath;
		this.extraInfo = extraInfo;
		// fileName and saveFile both go through formatFileName. A name such as "tv" becomes
		// "tv.apk", or "tv.vd" when CommonTools.isVideoTask reports true, and the file then sits
		// under savePath.
		this.fileName = formatFileName(fileName);
		this.saveFile = new File(savePath + File.separator + formatFileName(fileName));
		// The state is assigned directly rather than through setState, so neither destory nor init
		// runs here.
		this.state = DownloadContext.getTaskStateByStateValue(downloadStatus);
		this.installStatus = installStatus;
		this.threadSize = threadSize;
		this.loginName = loginName;
		this.subscriberId = subscriberId;
		this.downloadSize = downloadSize;
		this.downloadType = downloadType;
		this.storeType = storeType;
		this.createDate = createDate;
		this.endDate = endDate;
		this.errorCode = errorCode;
		// Starts empty; the Part entries must be supplied through setParts before getDownloadSize
		// can report more than 0.
		this.parts = new ArrayList<Part>();
		this.genreInfo = genreInfo;
		this.sessionId = sessionId;
		this.networkFlag = networkFlag;
		this.patchUrl = patchUrl;
		this.patchFileSize = patchFileSize;
		// 如果patchUrl、patchFileSize任意一个不存在，则为非增量任务
		this.isPatchTask = isPatchTask;
		// The isPatchTask argument is kept only if patchFileSize is nonzero and patchUrl is
		// non-empty and parses as a URL. The URL object is built purely as a syntax check and then
		// dropped.
		if(this.patchFileSize == 0 || TextUtils.isEmpty(this.patchUrl)){
			this.isPatchTask = false;
		}else{
			try {
				new URL(this.patchUrl);
			} catch (MalformedURLException e) {
				this.isPatchTask = false;
			}
		}
		this.patchSavePath = patchSavePath;
		this.patchFileName = patchFileName;
		this.patchMd5 = patchMd5;
		this.signMd5 = signMd5;
		this.targetApkPatchVersion = targetApkPatchVersion;
		
		// A task stays a patch only if appPackName is installed with versionCode equal to
		// targetApkPatchVersion. For example, installed 120 against a target of 118 makes it a
		// full download. Without a context this check is skipped and the size and URL checks
		// decide alone.
		Context context = HiCommonService.getInstance().getContext();
		if(context != null){
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appPackName, 0);
				if(packageInfo.versionCode != this.targetApkPatchVersion){
					this.isPatchTask = false;
				}
			} catch (PackageManager.NameNotFoundException e) {
				this.isPatchTask = false;
			}
		}

		this.isAppointmentTask = isAppointmentTask;
		this.appointmentNums = appointmentNums;
		this.appointmentBeginTime = appointmentBeginTime;
		this.description = description;
		this.appointmentUrl = appointmentUrl;
		if(getProgress() > 0.0001){
			isReportStart = true;
		}
	}

	/**
	 * Leaves taskId at its default 0, starts in DownloadContext.READY with STATUSUNINSTALL, and
	 * sets apkVersion to an empty string. The same patch checks as the other constructor follow.
	 */
	public DownloadTask(long appId, String appName, long appSize,
			String appVersion, String appPackName, String appIconUrl,
			String iconCachePath, String appDownloadUrl, String developer,
			String savePath, String fileName, int threadSize, String loginName,
			Long subscriberId, long downloadSize, int downloadType,
			int storeType, long createDate, Long endDate, Integer errorCode,
			String genreInfo,  String sessionId, int networkFlag,boolean isPatchTask,
			 String patchUrl, String patchSavePath,
			 String patchFileName, long patchFileSize, String patchMd5,
			 String signMd5, int targetApkPatchVersion,boolean isAppointmentTask,
			long appointmentNums,long appointmentBeginTime, String description, String appointmentUrl,
			String extraInfo) {
		this.appId = appId;
		this.appName = appName;
		this.appSize = appSize;
		this.appVersion = appVersion;
		this.apkVersion = "";
		this.appPackName = appPackName;
		this.appIconUrl = appIconUrl;
		this.iconCachePath = iconCachePath;
		this.appDownloadUrl = appDownloadUrl;
		this.developer = developer;
		this.savePath = savePath;
		this.extraInfo = extraInfo;
		this.fileName = formatFileName(fileName);
		this.saveFile = new File(savePath + File.separator + formatFileName(fileName));
		this.state = DownloadContext.READY;
		this.installStatus = STATUSUNINSTALL;
		this.threadSize = threadSize;
		this.loginName = loginName;
		this.subscriberId = subscriberId;
		this.downloadSize = downloadSize;
		this.downloadType = downloadType;
		this.storeType = storeType;
		this.createDate = createDate;
		this.endDate = endDate;
		this.errorCode = errorCode;
		this.parts = new ArrayList<Part>();
		this.genreInfo = genreInfo;
		this.sessionId = sessionId;
		this.networkFlag = networkFlag;
		this.isPatchTask = isPatchTask;
		this.patchUrl = patchUrl;
		this.patchFileSize = patchFileSize;
		if(this.patchFileSize == 0 || TextUtils.isEmpty(this.patchUrl)){
			this.isPatchTask = false;
		}else{
			try {
				new URL(this.patchUrl);
			} catch (MalformedURLException e) {
				this.isPatchTask = false;
			}
		}
		this.patchSavePath = patchSavePath;
		this.patchFileName = patchFileName;
		this.patchMd5 = patchMd5;
		this.signMd5 = signMd5;
		this.targetApkPatchVersion = targetApkPatchVersion;
		
		Context context = HiCommonService.getInstance().getContext();
		if(context != null){
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appPackName, 0);
				if(packageInfo.versionCode != this.targetApkPatchVersion){
					this.isPatchTask = false;
				}
			} catch (PackageManager.NameNotFoundException e) {
				this.isPatchTask = false;
			}
		}
		this.isAppointmentTask = isAppointmentTask;
		this.appointmentNums = appointmentNums;
		this.appointmentBeginTime = appointmentBeginTime;
		this.description = description;
		this.appointmentUrl = appointmentUrl;
		if(getProgress() > 0.0001){
			isReportStart = true;
		}
	}
	
	/**
	 * Runs the constructor checks again on each call and can only clear the flag, never set it. It
	 * queries PackageManager every time, including on each call from getDownloadSize and
	 * getProgress, so a patch task turns into a full one once the installed version changes.
	 */
	public boolean isPatchTask() {
		if(this.patchFileSize == 0 || TextUtils.isEmpty(this.patchUrl)){
			this.isPatchTask = false;
		}else{
			try {
				new URL(this.patchUrl);
			} catch (MalformedURLException e) {
				this.isPatchTask = false;
			}
		}
		Context context = HiCommonService.getInstance().getContext();
		if(context != null){
			try {
				PackageInfo packageInfo = context.getPackageManager().getPackageInfo(appPackName, 0);
				if(packageInfo.versionCode != this.targetApkPatchVersion){
					this.isPatchTask = false;
				}
			} catch (PackageManager.NameNotFoundException e) {
				this.isPatchTask = false;
			}
		}
		return isPatchTask;
	}

	/**
	 * Sets the raw flag only; the next isPatchTask() call may clear it again.
	 */
	public void setPatchTask(boolean isPatchTask) {
		this.isPatchTask = isPatchTask;
	}

	public String getPatchUrl() {
		return patchUrl;
	}

	public void setPatchUrl(String patchUrl) {
		this.patchUrl = patchUrl;
	}

	public String getPatchSavePath() {
		return patchSavePath;
	}

	public void setPatchSavePath(String patchSavePath) {
        //patch包的下载路径与app一致
		this.patchSavePath = patchSavePath;
        this.savePath = patchSavePath;
	}

	/**
	 * Normalizes and stores the name, so the result stays the same across calls. An empty name
	 * becomes the current millis plus ".diff", "abc" becomes "abc.diff", and "abc.DIFF" is kept as
	 * it is.
	 */
	public String getPatchFileName() {
		if(this.patchFileName == null || "".equals(this.patchFileName)){
			this.patchFileName = (System.currentTimeMillis()+"" + ".diff");
		}else if(!(this.patchFileName.endsWith(".diff") || this.patchFileName.endsWith(".DIFF"))){
			this.patchFileName += ".diff";
		}
		return patchFileName;
	}

	public void setPatchFileName(String patchFileName) {
		this.patchFileName = patchFileName;
	}

	public String getPatchMd5() {
		return patchMd5;
	}

	public void setPatchMd5(String patchMd5) {
		this.patchMd5 = patchMd5;
	}

	public String getSignMd5() {
		return signMd5;
	}

	public void setSignMd5(String signMd5) {
		this.signMd5 = signMd5;
	}

	public int getNetworkFlag() {
		return networkFlag;
	}

	public void setNetworkFlag(int networkFlag) {
		this.networkFlag = networkFlag;
	}

	public long getTaskId() {
		return taskId;
	}

	public void setTaskId(long taskId) {
		this.taskId = taskId;
	}

	public long getAppId() {
		return appId;
	}

	public void setAppId(long appId) {
		this.appId = appId;
	}

	public String getAppName() {
		return appName;
	}

	public void setAppName(String appName) {
		this.appName = appName;
	}

	public long getAppSize() {
		return appSize;
	}

	public void setAppSize(long appSize) {
		this.appSize = appSize;
	}

	public String getAppVersion() {
		return appVersion;
	}

	public void setAppVersion(String appVersion) {
		this.appVersion = appVersion;
	}

	public void setApkVersion(String apkVersion) {
		this.apkVersion = apkVersion;
	}

	public String getApkVersion() {
		return apkVersion;
	}

	public String getAppPackName() {
		return appPackName;
	}

	public void setAppPackName(String appPackName) {
		this.appPackName = appPackName;
	}

	public String getAppIconUrl() {
		return appIconUrl;
	}

	public void setAppIconUrl(String appIconUrl) {
		this.appIconUrl = appIconUrl;
	}

	public String getIconCachePath() {
		return iconCachePath;
	}

	public void setIconCachePath(String iconCachePath) {
		this.iconCachePath = iconCachePath;
	}

	public String getAppDownloadUrl() {
		return appDownloadUrl;
	}

	public void setAppDownloadUrl(String appDownloadUrl) {
		this.appDownloadUrl = appDownloadUrl;
	}

	public void setDeveloper(String developer) {
		this.developer = developer;
	}

	public String getDeveloper() {
		return developer;
	}

	public String getSavePath() {
		return savePath;
	}

	/**
	 * Mirrors setPatchSavePath: after either setter, savePath and patchSavePath are equal, so the
	 * package file and the patch file resolve into the same directory.
	 */
	public void setSavePath(String savePath) {
		this.patchSavePath = savePath;
		this.savePath = savePath;
	}

	/**
	 * Applies formatFileName again to the stored name, so the result always carries one of the
	 * accepted suffixes.
	 */
	public String getFileName() {
		return formatFileName(this.fileName);
	}

	/**
	 * Names ending in .apk, .APK or .vd, or containing ".vd.", are kept as they are; other names
	 * get the suffix appended, and null or empty names become the current millis plus the suffix.
	 * So "movie.vd.tmp" is unchanged, "tv" becomes "tv.apk" for a non-video task, and a name
	 * ending in .apk is kept even for a video task.
	 */
	private String formatFileName(String tempFileName){
		String fileNameSuffix = ".apk";
		if(CommonTools.isVideoTask(this)){
			fileNameSuffix = ".vd";
		}
		if (tempFileName == null || "".equals(tempFileName)) {
			tempFileName = (System.currentTimeMillis() + fileNameSuffix);
		} else if (!(tempFileName.endsWith(".apk") || tempFileName.endsWith(".APK") || tempFileName.endsWith(".vd") || tempFileName.contains(".vd."))) {
			tempFileName += fileNameSuffix;
		}
		return tempFileName;
	}

	public void setFileName(String fileName) {
		this.fileName = formatFileName(fileName);
	}

	/**
	 * Replaces anything stored by setSaveFile, so the file always follows the current savePath and
	 * file name. For example, savePath "dl" with "tv.apk" gives dl/tv.apk.
	 */
	public File getSaveFile() {
		this.saveFile = new File(savePath + File.separator + getFileName());
		return saveFile;
	}

	public void setSaveFile(File saveFile) {
		this.saveFile = saveFile;
	}

	public TaskState getState() {
		return state;
	}

	/**
	 * Order matters: destory runs on the old state while this.state still holds it, then init runs
	 * on the new state, and only then is the field updated. During both hooks, getState() returns
	 * the old state. No hooks run when the current state is null or equals the new one.
	 */
	public void setState(TaskState state) {
		if (this.state != null && !this.state.equals(state)) {
			this.state.destory(this);
			state.init(this);
		}
		this.state = state;
	}

	public void setInstallStatus(int installStatus) {
		this.installStatus = installStatus;
	}

	public int getInstallStatus() {
		return installStatus;
	}

	public void setSize(long size) {
		this.size = size;
	}

	public int getThreadSize() {
		// 单路下载
		return 1;
	}

	public void setThreadSize(int threadSize) {
		// 单路下载，忽略传入的路数
		this.threadSize = 1;
	}

	public String getLoginName() {
		return loginName;
	}

	public void setLoginName(String loginName) {
		this.loginName = loginName;
	}

	public Long getSubscriberId() {
		if (this.subscriberId == null) {
			this.subscriberId = 0L;
		}
		return subscriberId;
	}

	public void setSubscriberId(Long subscriberId) {
		this.subscriberId = subscriberId;
	}

	/**
	 * Adds up the current lengths of all parts and caps the total at patchFileSize for a patch
	 * task, or at appSize otherwise. For example, parts of 300 and 500 with appSize 700 give 700.
	 * Null or empty parts give 0.
	 */
	public long getDownloadSize() {
		long downloadLength = 0;
		if (this.parts != null && this.parts.size() > 0) {
			for (Part part : this.parts) {
				downloadLength += part.getCurrentLength();
			}
		}
		if(isPatchTask()){
			if(downloadLength >= getPatchFileSize()){
				downloadLength = getPatchFileSize();
			}
		}else{
			if (downloadLength >= getAppSize()) {
				downloadLength = getAppSize();
			}
		}

		return downloadLength;
	}



	public void setDownloadSize(long downloadSize) {
		this.downloadSize = downloadSize;
	}

	/**
	 * Divides by the same total that getDownloadSize caps against and rounds to a whole percent.
	 * For example, 333 of 1000 gives 33.3, which rounds to 33. Anything above 100 is cut to 100,
	 * and the result is stored in progress.
	 */
	public float getProgress() {
		if(isPatchTask()){
			this.progress = Math.round((getDownloadSize() * 100f) / getPatchFileSize());
		}else{
			this.progress = Math.round((getDownloadSize() * 100f) / getAppSize());
		}

		if (this.progress > 100) {
			this.progress = 100;
		}

		return this.progress;
	}

	public void setProgress(float progress) {
		this.progress = progress;
	}

	public long getCreateDate() {
		return createDate;
	}

	public void setCreateDate(long createDate) {
		this.createDate = createDate;
	}

	public Long getEndDate() {
		if (this.endDate == null) {
			this.endDate = 0L;

		}

		return this.endDate;
	}

	public void setEndDate(Long endDate) {
		this.endDate = endDate;
	}

	public void setDownloadType(int downloadType) {
		this.downloadType = downloadType;
	}

	public int getDownloadType() {
		return this.downloadType;
	}

	public int getStoreType() {
		return storeType;
	}

	public void setStoreType(int storeType) {
		this.storeType = storeType;
	}

	public Integer getErrorCode() {
		if (this.errorCode == null) {
			this.errorCode = 0;
		}
		return errorCode;
	}

	public void setErrorCode(Integer errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Returns the live list, so a caller's changes to it change what getDownloadSize reports.
	 */
	public List<Part> getParts() {
		return parts;
	}

	public void setParts(List<Part> parts) {
		this.parts = parts;

	}

	public String getGenreInfo() {
		return genreInfo;
	}

	public void setGenreInfo(String genreInfo) {
		this.genreInfo = genreInfo;
	}

	public String getSessionId() {
		return sessionId;
	}

	public void setSessionId(String sessionId) {
		this.sessionId = sessionId;
	}

	public static Map<String, String> getHttpResponseHeader(
			HttpURLConnection http) {
		// Reads fields by index until getHeaderField returns null. LinkedHashMap keeps the order
		// the headers arrived in. A repeated header name keeps only its last value, at the
		// position where the name first appeared, and a field with a null key is stored under the
		// null key.
		Map<String, String> header = new LinkedHashMap<String, String>();
		for (int i = 0;; i++) {
			String mine = http.getHeaderField(i);
			if (mine == null)
				break;
			header.put(http.getHeaderFieldKey(i), mine);
		}
		return header;
	}

	// 打印所有响应头字段
	public static void printResponseHeader(HttpURLConnection http) {
		Map<String, String> header = getHttpResponseHeader(http);
		for (Map.Entry<String, String> entry : header.entrySet()) {
			// A null key is printed without a "key:" prefix, so that entry logs just its value.
			String key = entry.getKey() != null ? entry.getKey() + ":" : "";
			print(key + entry.getValue());
		}
	}

	// 打印响应头字段
	private static void print(String msg) {
		// Writes each line through HiLog.i under the DownloadDebug tag.
		HiLog.i(TAG, msg);
	}

	public DownloadListener getDownloadListener() {
		return downloadListener;
	}

	public void setDownloadListener(DownloadListener downloadListener) {
		this.downloadListener = downloadListener;
	}

	public long getSpeed() {
		return speed;
	}

	public void setSpeed(long speed) {
		this.speed = speed;
	}

	public List<DownloadListener> getDownloadListeners() {
		if (downloadListeners == null) {
			downloadListeners = new ArrayList<DownloadListener>();
		}
		return downloadListeners;
	}

	/**
	 * Skips a listener that is already in the list (compared with equals), then drops the entry at
	 * index 0 once the size goes past six. For example, adding a seventh distinct listener removes
	 * the earliest one still held.
	 */
	public void addDownloadListener(DownloadListener listener) {
		if (!getDownloadListeners().contains(listener)) {
			getDownloadListeners().add(listener);
		}
		if (getDownloadListeners().size() > 6) {
			getDownloadListeners().remove(0);
		}
	}

	public void removeDownloadListener(DownloadListener listener) {
		// Uses List.remove(Object), so a listener that is not in the list leaves it unchanged.
		getDownloadListeners().remove(listener);
	}

	/**
	 * getPatchFileName may assign and store a timestamp name on its first call, and later calls
	 * here reuse that same name.
	 */
	public File getPatchSaveFile() {
		this.patchSaveFile = new File(patchSavePath + File.separator + getPatchFileName());
		return patchSaveFile;
	}

	public void setPatchSaveFile(File patchSaveFile) {
		this.patchSaveFile = patchSaveFile;
	}

	public int getTargetApkPatchVersion() {
		return targetApkPatchVersion;
	}

	public void setTargetApkPatchVersion(int targetApkPatchVersion) {
		this.targetApkPatchVersion = targetApkPatchVersion;
	}

	public long getPatchFileSize() {
		return patchFileSize;
	}

	public void setPatchFileSize(long patchFileSize) {
		this.patchFileSize = patchFileSize;
	}

	public boolean isAppointmentTask() {
		return isAppointmentTask;
	}

	public void setAppointmentTask(boolean isAppointmentTask) {
		this.isAppointmentTask = isAppointmentTask;
	}

	public long getAppointmentNums() {
		return appointmentNums;
	}

	public void setAppointmentNums(long appointmentNums) {
		this.appointmentNums = appointmentNums;
	}

	public long getAppointmentBeginTime() {
		return appointmentBeginTime;
	}

	public void setAppointmentBeginTime(long appointmentBeginTime) {
		this.appointmentBeginTime = appointmentBeginTime;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getAppointmentUrl() {
		return appointmentUrl;
	}

	public void setAppointmentUrl(String appointmentUrl) {
		this.appointmentUrl = appointmentUrl;
	}

	public String getExtraInfo() {
		return extraInfo;
	}

	public void setExtraInfo(String extraInfo) {
		this.extraInfo = extraInfo;
	}

	public boolean isReportStart() {
		return isReportStart;
	}

	public void setReportStart(boolean isReportStart) {
		this.isReportStart = isReportStart;
	}

	public boolean isThreadStart() {
		return isThreadStart;
	}

	public void setThreadStart(boolean threadStart) {
		this.isThreadStart = threadStart;
	}

}
