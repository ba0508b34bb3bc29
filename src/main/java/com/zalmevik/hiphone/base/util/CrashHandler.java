/*
 * Installs itself as the process-wide uncaught-exception handler, keeping whatever handler was
 * there before. On a crash it stops the message and auto-update services, logs and reports the
 * throwable, then ends the process. getInstance supplies the single instance, and init must run
 * with a context before any crash, since uncaughtException and writeExceptionLog both use the
 * stored context. getExceptionInfo separately formats a throwable's type and stack traces into a
 * string for callers.
 */
package com.zalmevik.hiphone.base.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.util.Log;

import com.zalmevik.cde.store.util.AndroidUtil;
import com.zalmevik.cde.store.util.CDEConst;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.service.AutoUpdateService;
import com.zalmevik.hitv.hicloud.service.MessageService;
import com.zalmevik.hitv.logging.HiLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;

public class CrashHandler implements Thread.UncaughtExceptionHandler {
	/** Debug Log tag*/
	private static final String TAG = "CrashHandler";

	/** CrashHandler Instance */
	private static CrashHandler mCrashHandler;

	/** system default exception handler */
	private Thread.UncaughtExceptionHandler mDefaultHandler;

	/** App Context */
	private Context mContext;

	private CrashHandler() {
	}

	/**
	 * Creates the instance on the first call and returns that same instance on every later call.
	 */
	public static CrashHandler getInstance() {
		if (mCrashHandler == null) {
			mCrashHandler = new CrashHandler();
		}
		return mCrashHandler;
	}

	/**
	 * Initialization the CrashHandler based on application context
	 * @param context application context
	 */
	public void init(Context context) {
		mContext = context;
		// Reads the current default before replacing it, so the earlier handler is kept for
		// delegation instead of being lost.
		mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
		Thread.setDefaultUncaughtExceptionHandler(this);
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		// 当异常发生时的服务处理
		try {
			// Each service stop has its own try block, so a failure stopping the first service
			// does not prevent stopping the second or the crash handling that follows.
			Intent messageService = new Intent(mContext, MessageService.class);
			mContext.stopService(messageService);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Intent appUpdateServ = new Intent(mContext,
					AutoUpdateService.class);
			mContext.stopService(appUpdateServ);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// handleException returns true for any non-null throwable, so the earlier handler is used
		// only when ex is null and an earlier handler exists. In every other case the app is shut
		// down through UtilTools.exit and the process is killed.
		if (handleException(ex) || mDefaultHandler == null) {
			HiLog.i("--zyl7a-- 自定义异常处理器--");
			UtilTools.exit(mContext);
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} else {
			HiLog.i("--zyl7a--系统默认的异常处理器来处理异常-- ");
			mDefaultHandler.uncaughtException(thread, ex);
		}

	}

	/**
	 * Reports and logs the exception.
	 * @param ex exceptions
	 * @return true if handling success, otherwise return false
	 */
	private boolean handleException(Throwable ex) {
		// A null throwable is declined so uncaughtException can fall back to the earlier handler.
		if (ex == null) {
			return false;
		}
		Log.e(TAG, "fatal Exception " + "1mf2:", ex);
		// 保存异常上报
		ExceptionReportManager.getInstance().exceptionReportMethod("099", "199",
						"CrashHandlerException", "CrashHandlerException",
						ex.getClass().getSimpleName(), ex);
		writeExceptionLog(ex);
		return true;
	}

	/**
	 * Builds one line holding the type, the stack trace with each cause appended, UTC time, app
	 * version, device id, SDK level and local IP, and writes it only to the HiLog error log.
	 */
	private void writeExceptionLog(Throwable ex) {
		//1exceptionType
		String exceptionType = ex.toString();
		//2exceptionMsg
		String exceptionMsg = "";
		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
		}
		printWriter.close();
		exceptionMsg = writer.toString();// exceptionMsg
		//3exceptionTime
		long exceptionTime = AndroidUtil.getCurrentUTCTime();
		//4.1versionName
		//4.2versionCode
		String versionName = null;
		int versionCode = 0;
		// If the package lookup fails, the line is still written, with versionName null and
		// versionCode 0.
		try {
			PackageInfo packageInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
			versionName = packageInfo.versionName;
			versionCode = packageInfo.versionCode;
		} catch (Exception e) {
			e.printStackTrace();
		}
		//5deviceId
		String deviceId = HiAppBaseStore.mApp.getDeviceId_2();
		//6androidVersion
		String androidVersion = String.valueOf(Build.VERSION.SDK_INT);
		//7.1ipAddress
		String ipAddress = CDEConst.LocalIpAddress;
		StringBuilder exceptionLog = new StringBuilder();
		exceptionLog.append("exceptiontype:").append(exceptionType)
		.append(",exceptionmsg:").append(exceptionMsg)
		.append(",exceptiontime:").append(exceptionTime)
		.append(",versionname:").append(versionName)
		.append(",versioncode:").append(versionCode)
		.append(",deviceid:").append(deviceId)
		.append(",androidversion:").append(androidVersion)
		.append(",ipaddress:").append(ipAddress);
		HiLog.e("--zyl7a--"+"exceptionLog is 1mf2"+exceptionLog.toString());
	}
	
	/**
	 * Returns "exceptiontype:" plus ex.toString(), then ",exceptionmsg:" plus the stack traces,
	 * without the time, version or device fields that writeExceptionLog adds.
	 */
	public String getExceptionInfo(Throwable ex,int totalNum) {

		// 字段2:exceptionType
		String exceptionType = ex.toString();
		// 字段3:exceptionMsg
		String exceptionMsg = "";

		Writer writer = new StringWriter();
		PrintWriter printWriter = new PrintWriter(writer);
		ex.printStackTrace(printWriter);
		Throwable cause = ex.getCause();
		// 限制 cause 链的打印深度
		int i=0;
		// The counter reaches 1001 after the 1001st cause is printed and then breaks, so a cyclic
		// or very deep cause chain cannot loop forever.
		while (cause != null) {
			cause.printStackTrace(printWriter);
			cause = cause.getCause();
			i++;
			if (i > 1000) break;
		}
		printWriter.close();
		exceptionMsg = writer.toString();// exceptionMsg
		//用","分隔

		StringBuilder exceptionLog = new StringBuilder();
		exceptionLog.append("exceptiontype:").append(exceptionType)
				.append(",exceptionmsg:").append(exceptionMsg);
		return exceptionLog.toString();
	}
}
