/*
 * Installs an already-downloaded APK file on its own thread without showing the system install
 * screen, then tells an optional listener whether it worked. run checks the file and calls
 * appSilenceInstall. That method resets the shared volatile status and invokes the hidden
 * PackageManager.installPackage by reflection, passing a PackageInstallObserver whose callback
 * later writes the system return code into the same status. run polls that status every 100 ms
 * until it leaves the unfinished value, then calls onInstalled for code 1 or onInstallFailed with
 * the code otherwise. If the reflective call throws, the status becomes 99999, so the wait ends at
 * once and the listener sees a failure.
 */
package com.zalmevik.hiphone.base.util;

import android.content.Context;
import android.content.pm.IPackageInstallObserver;
import android.net.Uri;

import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hitv.logging.HiLog;

import java.io.File;
import java.lang.reflect.Method;

public class ScilentFileInstallThread extends Thread {
	private final static String TAG = "ScilentFileInstallThread";
	private Context context = HiAppBaseStore.context;
	/**
	 * Volatile because the observer callback writes it on another thread while the wait loop in
	 * run reads it.
	 */
	private volatile int installStatus = ScilentFileInstallThread.INSTALL_UNFINISHED;
	private final static int INSTALL_SUCCEEDED = 1;
	private final static int INSTALL_REPLACE_EXISTING = 2;
	/**
	 * Set when the reflective install call cannot be made, so the wait loop ends and the listener
	 * receives this value as failType.
	 */
	private static final int INSTALL_FAILED_NO_PERMISSION = 99999;
	/**
	 * The wait loop in run keeps polling while the status equals this value.
	 */
	private final static int INSTALL_UNFINISHED = 2;
	private String mPackageName;
	private File mDownloadFile;

	
	/**
	 * The listener may be null; every callback site checks for it before calling.
	 */
	public ScilentFileInstallThread(String packageName, File downloadFile,InstallListener inInstallListener) {
		mPackageName=packageName;
		mDownloadFile=downloadFile;
		mInInstallListener = inInstallListener;
	}
	
	

	private InstallListener mInInstallListener = null;

	public interface InstallListener {
		void onInstalled(String packageName);
		void onInstallFailed(String packageName, int failType);
	}
	
	public void setInstallStatus(int status) {
		installStatus = status;
	}

	@Override
	public void run() {
		// The file must be non-null, exist and be non-empty; a zero-length file takes the else
		// branch and no install is attempted.
		if(mDownloadFile !=null && mDownloadFile.exists() && mDownloadFile.length()>0){//本地文件存在且有效
			String downloadFilePath =mDownloadFile.getAbsolutePath();
			appSilenceInstall(mPackageName, downloadFilePath);
			// Interruption is only printed and polling goes on, so the loop ends only when the
			// observer or the catch block changes the status.
			while (installStatus == ScilentFileInstallThread.INSTALL_UNFINISHED) {
                try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
			// Only code 1 counts as success; any other code, including 99999, is passed on
			// unchanged as failType.
			if (installStatus == ScilentFileInstallThread.INSTALL_SUCCEEDED) {
				if (mInInstallListener != null) {
					mInInstallListener.onInstalled(mPackageName);
				}
			} else {
				if (mInInstallListener != null) {
					mInInstallListener.onInstallFailed(mPackageName, installStatus);
				}
			}
		}else{//下载文件不存在或无效
			
			// No install was attempted here, so the listener receives the unfinished value 2 as
			// failType.
			installStatus= ScilentFileInstallThread.INSTALL_UNFINISHED;
			print("delete downloadTask after install fail because downloadFile Not Exist Or inValid!");
			if (mInInstallListener != null) {
				mInInstallListener.onInstallFailed(mPackageName, installStatus);
			}
		}
		
	}

	/**
	 * @ Title: appSilenceInstall
	 * @ Description: 软件跳过安装界面进行安装
	 * @return: boolean
	 */
	private boolean appSilenceInstall(String packageName, String apkFilePath) {
		boolean success = false;
		// 设置安装状 ,从未安装
		synchronized (this) {
			// Reset before the install call so the wait loop in run blocks until the observer or a
			// catch block reports.
			setInstallStatus(ScilentFileInstallThread.INSTALL_UNFINISHED);
			HiLog.i(TAG, "installStatus Set to INSTALL_UNFINISHED:"+ScilentFileInstallThread.INSTALL_UNFINISHED);
			
		}

		Uri packageURI = Uri.fromFile(new File(apkFilePath));
		
		HiAppBaseStore.context.getPackageManager();

		// 数字 2 是 INSTALL_REPLACE_EXISTING
		int installFlags = 0;
		// Flag 2 asks the installer to replace a package that is already installed under the same
		// name.
		installFlags |= ScilentFileInstallThread.INSTALL_REPLACE_EXISTING; // 安装包名一样时替换包
		PackageInstallObserver observer = new PackageInstallObserver();

		try {
			// installPackage(Uri, IPackageInstallObserver, int, String) is looked up by
			// reflection; the last argument passes this app's own package name.
			Class<?> PackageInstallObserver = Class
					.forName("android.content.pm.IPackageInstallObserver");
			Method method = HiAppBaseStore.mApp.getPackageManager().getClass()
					.getDeclaredMethod("installPackage", Uri.class,
							PackageInstallObserver, int.class, String.class);
			method.setAccessible(true);
			
			method.invoke(HiAppBaseStore.mApp.getPackageManager(),
					packageURI, observer, installFlags,
					HiAppBaseStore.context.getPackageName());
			
			success = true;
		} catch (Exception e) {
			// Both Exception and NoSuchMethodError set status 99999, which ends run's wait loop,
			// and mark the global PERMISSION as -1.
			setInstallStatus(ScilentFileInstallThread.INSTALL_FAILED_NO_PERMISSION);
			e.printStackTrace();
			success = false;
			HiAppBaseStore.PERMISSION = -1;
		} catch (NoSuchMethodError e) {
			setInstallStatus(ScilentFileInstallThread.INSTALL_FAILED_NO_PERMISSION);
			e.printStackTrace();
			success = false;
			HiAppBaseStore.PERMISSION = -1;
		}
		return success;
	}



	/**
	 * 为回调而创建的内部类，必须是PackageInstallObserver的子类
	 * 
	 * @Description: 获取安装结果回调函数
	 * 
	 */
	class PackageInstallObserver extends IPackageInstallObserver.Stub {
		/**
		 * Called by the system once the install attempt ends; the code it writes becomes the
		 * result that run acts on.
		 */
		@Override
		public void packageInstalled(String packageName, int returnCode) {
			HiLog.i(TAG, "installedFlag is ..........." + returnCode);
			// 设置安装状态
			synchronized (this) {
				setInstallStatus(returnCode);
				HiLog.i(TAG, "installStatus Set to INSTALL_SUCCEEDED:"+installStatus);
			}

		}
	}
	
	private static void print(String msg) {
		HiLog.i(TAG, msg, 1);
	}
}
