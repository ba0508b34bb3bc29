/*
 * Builds pipe-delimited report lines for download, install, link-click, forum or appointment,
 * notification and auto-install events, and uploads them through AppStoreServiceHandler as a JSON
 * object holding a "data" array of strings. Each report method gathers fields from the task, the
 * application singleton and the current package info, joins them with "|" and passes the line to
 * writeReportLog, which blanks null fields, escapes the text and sends it. A successful download
 * or install also calls reportChargeDownloadProcess, which picks a charge report by the task's
 * download source. Callers reach everything through the lazily created singleton.
 */
package com.zalmevik.hiphone.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.util.Log;

import com.zalmevik.appstore.sdk.bean.mobile.MobileCommonResultReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.cde.store.util.AndroidUtil;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.bean.DownloadExtraInfo;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;

public class DataReportManager {

	/** Debug Log tag*/
    private static final String TAG = "DataReportManager";
    private static DataReportManager mDataReportManager;

    private DataReportManager() {
    }

    /**
     * Double-checked creation: the outer check skips locking once the instance exists, and the
     * inner check inside the lock stops two threads that both saw null from each creating an
     * instance.
     */
    public static DataReportManager getInstance() {
        if (null == mDataReportManager) {
        	synchronized (DataReportManager.class) {
        		if (null == mDataReportManager) {
        			mDataReportManager = new DataReportManager();
        		}
        	}
        }
        return mDataReportManager;
    }

    /**
     * 写入上报日志
     *
     * @param reportLog 单次上报日志
     * @param needAppendIp  true 需要加ip
     *                      <p/>
     *                      false 不需要加ip
     */
    public void writeReportLog(String reportLog, boolean needAppendIp) {
    	// Null or empty input sends nothing; reportForumOrAppointment relies on this for types
    	// other than 11 and 12.
    	if(!TextUtils.isEmpty(reportLog)){
	    	//修正数据
	        String log = reportLog.replaceAll("\\|null(?=\\|)", "|");
	        // String concatenation writes absent fields as "null", and these are blanked while the
	        // field count is kept. "a|null|null|b" becomes "a|||b", because the lookahead leaves
	        // each following pipe unconsumed for the next match. The first and last fields have
	        // only one neighbouring pipe, so they are trimmed separately: "null|x" becomes "|x"
	        // and "x|null" becomes "x|".
	        if (log.startsWith("null|")) {
	            log = log.substring(4);
	        }
	        if (log.endsWith("|null")) {
	            log = log.substring(0, log.length() - 4);
	        }

        
            // Backslashes are doubled before quotes are escaped; in the reverse order, the
            // backslash added for each quote would be doubled as well. For example, a"b is sent as
            // {"data":["a\"b"]}.
            log = "{\"data\":[" + "\"" + log.replace("\\", "\\\\").replace("\"", "\\\"") + "\"]}";
            HiLog.d(TAG,"log = >> " + log);
            //上报
            AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).reportMobileLogs(log, needAppendIp, null);
        }
    }

    /**
     * 写入多条上报日志
     *
     * @param reportLog 上报日志
     */
    public void writeReportLogs(String[] reportLog, boolean needAppendIp) {
        // A null or empty array sends nothing.
        if (reportLog == null || reportLog.length == 0) {
            return;
        }

        String log = "{\"data\":[";
        for (int i = 0; i < reportLog.length; i++) {
        	//修正数据
            String logTemp = reportLog[i].replaceAll("\\|null(?=\\|)", "|");
            // Every line gets the same null-blanking and escaping as in writeReportLog, and all
            // lines go out together in one request.
            if (logTemp.startsWith("null|")) {
            	logTemp = logTemp.substring(4);
            }
            if (logTemp.endsWith("|null")) {
            	logTemp = logTemp.substring(0, logTemp.length() - 4);
            }
            logTemp = logTemp.replace("\\", "\\\\").replace("\"", "\\\"");
            // Only the first entry has no leading comma, so the three lines x, y and z yield
            // ["x","y","z"].
            if (i == 0) {
                log += "\"" + logTemp + "\"";
            } else {
                log += ",\"" + logTemp + "\"";
            }
        }
        log += "]}";
        AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).reportMobileLogs(log, needAppendIp, null);
    }
    
    /**
     * 下载资费上报
     *
     * @param downloadTask 下载任务
     * @param resourceid   上报类型（下载或安装）
     */
    public void reportChargeDownloadProcess(final DownloadTask downloadTask, String resourceid) {
    	// Called with resourceid "1" after a successful download and "2" after a successful
    	// install. Every listener passed below ignores the reply.
    	if (downloadTask != null) {
            //下载任务信息
            String exraInfo = downloadTask.getExtraInfo();
            Log.d("hxyyzx","reportChargeDownloadProcess.extrainfo="+exraInfo);
            DownloadExtraInfo downloadExtraInfo = new DownloadExtraInfo(exraInfo);
            int downloadFrom = downloadExtraInfo.getDownloadFrom();
            String attachData = downloadExtraInfo.getAttachata();
            
            // The group charge report needs the fee setting on, a source other than -1 and 3, and
            // non-empty attach data.
            Log.d("hxyyzx","reportChargeDownloadProcess.from="+downloadFrom);
            //判断是否支持集团收费上报（非万卡来源）
            if(SettingUtils.isAppFeeLog(HiAppBaseStore.context) && (-1 != downloadFrom) 
            		&& (!TextUtils.isEmpty(attachData))
            		&& (downloadFrom != 3)){
            	
            	// Sources 1 and 2 are reported only when the subscriber id is 1; any other
            	// qualifying source is reported with no further check.
            	if((downloadFrom != 1) && (downloadFrom != 2)){
            		Log.d("hxyyzx","reportChargeDownloadProcess.DOWNLOAD_FROM_WASH");
            		AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).chargeLogReport(new DataRetrieveListener() {
						@Override
						public void dataRetrieved(int requestId, Object data) {
							
						}
					}, resourceid, downloadTask.getAppPackName(),attachData, downloadTask.getSessionId(), String.valueOf(downloadFrom));
            	}else if(downloadTask.getSubscriberId() == 1){
            		// 搜索及相关推荐仅在订阅号为1时上报
            		Log.d("hxyyzx","reportChargeDownloadProcess.DOWNLOAD_FROM_SEARCH.DOWNLOAD_FROM_RELATE_RECOMMEND");
            		AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).chargeLogReport(new DataRetrieveListener() {
						@Override
						public void dataRetrieved(int requestId, Object data) {
							
						}
					}, resourceid, downloadTask.getAppPackName(),attachData, downloadTask.getSessionId(), String.valueOf(downloadFrom));
            	}
            }
            //是万卡包上报
            else if(downloadFrom == 3){
            	// Source 3 reaches this branch whenever the first condition fails, so it does not
            	// depend on the fee setting or on the attach data.
            	Log.d("hxyyzx","reportChargeDownloadProcess.DOWNLOAD_FROM_WANKA");
            	Log.d("hxyyzx","DeviceUtil.getCuid="+SettingUtils.getCuid(HiAppBaseStore.context)
            			+" downloadType:"+downloadTask.getDownloadType());
            	// chargeWanKaCPDLogReport, which also sends screen metrics, DPI and cuid, is
            	// called only for download types 0, 2 and 4; any other type under source 3 sends
            	// nothing.
            	if (downloadTask.getDownloadType() == 0
            			|| downloadTask.getDownloadType() == 4
            			|| downloadTask.getDownloadType() == 2){
            		AppStoreServiceHandler.getInstance(HiAppBaseStore.mApp).chargeWanKaCPDLogReport(
            				resourceid,downloadTask.getAppPackName(),HiAppBaseStore.getApplication().getSceenMetrics(), downloadTask.getSessionId(),
				            		HiAppBaseStore.getApplication().getSceenDpi(),SettingUtils.getCuid(HiAppBaseStore.context),
				            new DataRetrieveListener() {
								@Override
								public void dataRetrieved(int requestId, Object data) {
									
								}
							});
            	}
            }

        }
    }
    
    
    /**
     * 下载上报
     *
     * @param downloadTask 下载任务
     * @param success      下载成功或失败
     */
    public void reportDownloadProcess(DownloadTask downloadTask, boolean success) {
        // A null task sends nothing at all.
        if (downloadTask != null) {
        	HiLog.d("reportDownloadProcess(DownloadTask downloadTask, boolean success)","<< downloadTask != null == >>>");
            // The double is concatenated as "1.1" in the first field; type 5 marks a download
            // report.
            double version = 1.1;
            int type = 5;
            long appId = downloadTask.getAppId();
            String appVersion = downloadTask.getAppVersion();
            String appPackName = downloadTask.getAppPackName();
            String sessionId = downloadTask.getSessionId();
            String timeZone = HiAppBaseStore.mApp.getTimeZone();
            String loginName = HiAppBaseStore.mApp.getLoginName();
            String deviceId = HiAppBaseStore.mApp.getDeviceId_2();
            String iconCachePath = downloadTask.getIconCachePath();
            // Indexes 0 to 3 are read, so processDownloadTaskLog must return at least four
            // entries.
            String[] channelArray = UtilTools.processDownloadTaskLog(iconCachePath);
            String parentType = channelArray[0];
            String parentMsg = channelArray[1];
            String downloadDetail = channelArray[2];
            String channelSource = channelArray[3];
            int downloadType = downloadTask.getDownloadType();
            int result = (success ? 1 : 0);
            String genreIds = downloadTask.getGenreInfo();
            int isLimWillful = 1;
            // isLimWillful becomes 2 only when the parent type is "14", PERMISSION is 0 and the
            // genre info is not "0"; every other case reports 1.
            if (("14".equals(parentType)) && (HiAppBaseStore.PERMISSION == 0)
                    && (!String.valueOf(0).equals(genreIds))) {
                isLimWillful = 2;
            }
            PackageInfo currentPackageInfo = AndroidUtil.getCurrentPackageInfo();
            String failReason = AndroidUtil.getDownloadErrorReason(HiAppBaseStore.context, downloadTask.getErrorCode(), downloadTask.getAppName());
            // Twenty fields in fixed order; any null value appears as "null" until writeReportLog
            // blanks it.
            String log = version
                    + "|" + type
                    + "|" + AndroidUtil.getCurrentUTCTime()
                    + "|" + appPackName
                    + "|" + sessionId
                    + "|" + appVersion
                    + "|" + currentPackageInfo.packageName
                    + "|" + currentPackageInfo.versionName
                    + "|" + result
                    + "|" + downloadTask.getErrorCode()
                    + "|" + failReason
                    + "|" + timeZone
                    + "|" + loginName
                    + "|" + deviceId
                    + "|" + parentType
                    + "|" + parentMsg
                    + "|" + isLimWillful
                    + "|" + downloadType
                    + "|" + downloadDetail
                    + "|" + channelSource;
            writeReportLog(log, true);
            
			//针对下载积分有礼活动上报
			String prizeactivityid = "";
			String prizeType = "";
			try {
				// downloadDetail is split as "type,activityId". With "1" alone, prizeType is set
				// and the second split throws, which leaves the activity id empty; a null detail
				// leaves both empty. The catch only logs, so the method carries on.
				prizeType = downloadDetail.split(",")[0].trim();
				prizeactivityid = downloadDetail.split(",")[1].trim();
			} catch (Exception e) {
				HiLog.d(TAG,"prizeactivityid:" + prizeactivityid + " prizeType:" + prizeType);
			}
			String appname = downloadTask.getAppName();
			String packagename = downloadTask.getAppPackName();
			// The prize report depends only on prize type "1" and login status 0, not on success.
			if ("1".equals(prizeType) 
				&& HiAppBaseStore.mApp.getLoginStatus() == 0){
				AppStoreServiceHandler.getInstance(
						HiAppBaseStore.mApp).reporttMobilePrizePort(
						new DataRetrieveListener() {
							@Override
							public void dataRetrieved(int requestId, Object data) {
								MobileCommonResultReply result = (MobileCommonResultReply) data;
							}

						},prizeactivityid, appId,appname,packagename);
			}
			
			
			//下载成功后上报到资费接口
			if(success){
				// The charge report follows only a successful download, with resource id "1".
				Log.d("hxyyzx","reportDownloadProcess.REPORT_CHARGE_DOWNLOADED");
				getInstance().reportChargeDownloadProcess(downloadTask, "1");
			}
        }
    }

    /**
     * 安装上报
     *
     * @param downloadTask 下载任务
     * @param success      安装成功或失败
     * @param errorCode    错误码
     * @param errorMsg     错误信息
     */
    public void reportInstallProcess(DownloadTask downloadTask, boolean success, int errorCode, String errorMsg, Context context) {
        // Same twenty-field layout as the download report but with type 6, and with the error code
        // and message taken from the arguments instead of the task.
        double version = 1.1;
        int type = 6;
        String appVersion = downloadTask.getAppVersion();
        String appPackName = downloadTask.getAppPackName();
        String sessionId = downloadTask.getSessionId();
        String timeZone = HiAppBaseStore.mApp.getTimeZone();
        String loginName = HiAppBaseStore.mApp.getLoginName();
        String deviceId = HiAppBaseStore.mApp.getDeviceId_2();
        String iconCachePath = downloadTask.getIconCachePath(); // 渠道来源
        String[] channelArray = UtilTools.processDownloadTaskLog(iconCachePath);
        String parentType = channelArray[0];
        String parentMsg = channelArray[1];
        String downloadDetail = channelArray[2];
        String channelSource = channelArray[3];
        int downloadType = downloadTask.getDownloadType();
        int result = (success ? 1 : 0);
        MobileAppInfo localInfo = new MobileAppInfo();
        localInfo.setPackageName(appPackName);
        localInfo.setVersionName(appVersion);
        try {
        	// sessionId is parsed as the version code; a non-numeric value is ignored and the
        	// version code is left unchanged.
        	localInfo.setVersionCode(Integer.valueOf(sessionId));
		} catch (Exception e) {
			
		}
        
        // Only an installation that succeeded adds the app to the local installed list.
        if (success) {
            HiAppBaseStore.getApplication().addLocalInstalledApps(localInfo);
        }
        String genreIds = downloadTask.getGenreInfo();
        int isLimWillful = 1;
        if (("14".equals(parentType)) && (HiAppBaseStore.PERMISSION == 0)
                && (!String.valueOf(0).equals(genreIds))) {
            isLimWillful = 2;
        }
        PackageInfo currentPackageInfo = AndroidUtil.getCurrentPackageInfo();
        String log = version
                + "|" + type
                + "|" + AndroidUtil.getCurrentUTCTime()
                + "|" + appPackName
                + "|" + sessionId
                + "|" + appVersion
                + "|" + currentPackageInfo.packageName
                + "|" + currentPackageInfo.versionName
                + "|" + result
                + "|" + errorCode
                + "|" + errorMsg
                + "|" + timeZone
                + "|" + loginName
                + "|" + deviceId
                + "|" + parentType
                + "|" + parentMsg
                + "|" + isLimWillful
                + "|" + downloadType
                + "|" + downloadDetail
                + "|" + channelSource;
        writeReportLog(log, true);

        //安装成功后上报到资费接口
		if(success){
			// A successful install triggers the charge report with resource id "2".
			Log.d("hxyyzx","reportInstallProcess.REPORT_CHARGE_INSTALLED");
			getInstance().reportChargeDownloadProcess(downloadTask, "2");
		}
    }

    /**
     * 链接点击上报
     *
     * @param parentType 链接类型
     * @param parentMsg  链接信息
     * @param msgId      消息ID
     */
    public void reportUrlClick(String parentType, String parentMsg, String msgId) {
        double version = 1.1;
        int type;
        HiAppBaseStore app = HiAppBaseStore.getApplication();
        // Without the application object nothing is reported; the later calls read the static mApp
        // field instead.
        if (app == null) {
            Log.e(TAG, "reportUrlClick() app==null");
            return;
        }

        // Type is 2 when the app runs as the store and 502 otherwise.
        if (app.isStore()) {
            type = 2;
        } else {
            type = 502;
        }
        String timeZone = HiAppBaseStore.mApp.getTimeZone();
        String loginName = HiAppBaseStore.mApp.getLoginName();
        String deviceId = HiAppBaseStore.mApp.getDeviceId_2();
        String channelSource = AndroidUtil.getChannelFromApk(HiAppBaseStore.context); // 渠道来源
        PackageInfo currentPackageInfo = AndroidUtil.getCurrentPackageInfo();
        // The fixed value 37 sits between parentMsg and msgId in every link-click line, which is
        // sent without an appended IP.
        String log = version
                + "|" + type
                + "|" + AndroidUtil.getCurrentUTCTime()
                + "|" + currentPackageInfo.packageName
                + "|" + currentPackageInfo.versionName
                + "|" + parentType
                + "|" + parentMsg
                + "|" + 37
                + "|" + msgId
                + "|" + timeZone
                + "|" + loginName
                + "|" + deviceId
                + "|" + channelSource;
        writeReportLog(log, false);
    }

    /**
     * 论坛或预约点击上报
     *
     * @param appPackage 应用包名
     * @param forumName  论坛名称
     * @param type       类型
     */
    public void reportForumOrAppointment(String appPackage, String forumName, int type) {
        double version = 1.0;
        String timeZone = HiAppBaseStore.mApp.getTimeZone();
        String loginName = HiAppBaseStore.mApp.getLoginName();
        String deviceId = HiAppBaseStore.mApp.getDeviceId_2();
        String channelSource = AndroidUtil.getChannelFromApk(HiAppBaseStore.context); // 渠道来源
        PackageInfo currentPackageInfo = AndroidUtil.getCurrentPackageInfo();
        String log = null;
        // Only types 11 and 12 build a line, and 12 adds the forum name as an eleventh field. For
        // any other type, log stays null and writeReportLog sends nothing.
        if (type == 11) {
            log = version
                    + "|" + type
                    + "|" + AndroidUtil.getCurrentUTCTime()
                    + "|" + currentPackageInfo.packageName
                    + "|" + currentPackageInfo.versionName
                    + "|" + timeZone
                    + "|" + loginName
                    + "|" + deviceId
                    + "|" + channelSource
                    + "|" + appPackage;
        } else if (type == 12) {
            // 比类型11多上报论坛名称
            log = version
                    + "|" + type
                    + "|" + AndroidUtil.getCurrentUTCTime()
                    + "|" + currentPackageInfo.packageName
                    + "|" + currentPackageInfo.versionName
                    + "|" + timeZone
                    + "|" + loginName
                    + "|" + deviceId
                    + "|" + channelSource
                    + "|" + appPackage
                    + "|" + forumName;
        }
        writeReportLog(log, false);
    }

    /**
     * 点击推送消息通知上报
     *
     * @param msgId 消息ID
     */
    public void reportNotificationClick(String msgId) {
        double version = 1.0;
        // The type 53 line has eight fields and is sent with the IP appended.
        int type = 53;
        String loginName = HiAppBaseStore.mApp.getLoginName();
        String deviceId = HiAppBaseStore.mApp.getDeviceId_2();
        PackageInfo currentPackageInfo = AndroidUtil.getCurrentPackageInfo();
        String log = version
                + "|" + type
                + "|" + AndroidUtil.getCurrentUTCTime()
                + "|" + currentPackageInfo.packageName
                + "|" + currentPackageInfo.versionName
                + "|" + loginName
                + "|" + deviceId
                + "|" + msgId;
        writeReportLog(log, true);
    }

    /**
     * 点击开启自动安装上报
     *
     * @param openStatus  是否开启自动安装
     * @param reportTime  上报时间
     */
    public void reportAutoInstallClick(boolean openStatus, int reportTime) {
        double version = 1.0;
        int type = 54;
        HiAppBaseStore.mApp.getLoginName();
        String deviceId = HiAppBaseStore.mApp.getDeviceId_2();
        PackageInfo currentPackageInfo = AndroidUtil.getCurrentPackageInfo();
        // The switch state is sent as 1 for on and 0 for off, followed by reportTime, in a type 54
        // line with version "1.0".
        int status = openStatus ? 1 : 0; // 要上报的开关状态
        String log = version
                + "|" + type
                + "|" + AndroidUtil.getCurrentUTCTime()
                + "|" + currentPackageInfo.packageName
                + "|" + currentPackageInfo.versionName
                + "|" + deviceId
                + "|" + status
                + "|" + reportTime;
        writeReportLog(log, true);
    }
}
