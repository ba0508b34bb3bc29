/*
 * Uninstalls one package and tells an optional listener the outcome. deletePackage first calls the
 * hidden PackageManager.deletePackage by reflection with a PackageDeleteObserver, and the system
 * later reports through that observer's callback to the listener. If the reflective call throws,
 * it falls back to opening the system uninstall screen for the package. In that case the listener
 * hears only of a failure to start that screen, not of the final result.
 */
package com.zalmevik.hiphone.base.util;

import android.content.Intent;
import android.content.pm.IPackageDeleteObserver;
import android.net.Uri;

import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hitv.logging.HiLog;

import java.lang.reflect.Method;

public class ScilentUninstallThread implements Runnable {

	private final static String TAG = "ScilentUninstallThread";
	private String packageName;
	private PackageDeleteObserver packageDeleteObserver;
	/**
	 * The name of the hidden method looked up by reflection.
	 */
	private String deletePackage = "deletePackage";

	public interface UnInstallListener {
		void onUninstalled(String packageName);

		void onUninstallFailed(String packageName);
	}

	private UnInstallListener mUninstallListener;

	public ScilentUninstallThread(String packageName,
			UnInstallListener uninstallListener) {
		this.packageName = packageName;
		this.packageDeleteObserver = new PackageDeleteObserver();
		mUninstallListener = uninstallListener;
	}

	@Override
	public void run() {
		deletePackage(packageName);

	}

	private void deletePackage(String packageName) {
		boolean success = false;
		try {
			Class<?> PackageDeleteObserver = Class
					.forName("android.content.pm.IPackageDeleteObserver");
			// deletePackage(String, IPackageDeleteObserver, int) is invoked with flags 0.
			Method method = 
					HiAppBaseStore.mApp.getPackageManager().
					getClass().getDeclaredMethod(deletePackage, String.class,
							PackageDeleteObserver, int.class);
			method.setAccessible(true);
			method.invoke(HiAppBaseStore.mApp.getPackageManager(), packageName,
					packageDeleteObserver, 0);
			success = true;
		} catch (Exception e) {
			e.printStackTrace();
		} catch (NoSuchMethodError e) {
			e.printStackTrace();
		}

		// Fallback path: after a successful launch of the uninstall screen, neither listener
		// method is called here.
		if (!success) {
			try {
				Uri packageURI = Uri.parse("package:" + packageName);
				Intent intent = new Intent(Intent.ACTION_DELETE, packageURI);
				// NEW_TASK is required when an activity is started from a non-Activity context.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				HiAppBaseStore.context.startActivity(intent);

			} catch (Exception e) {
				e.printStackTrace();
				if (mUninstallListener != null)
					mUninstallListener.onUninstallFailed(packageName);
			}
		}
	}

	class PackageDeleteObserver extends IPackageDeleteObserver.Stub {

		@Override
		public void packageDeleted(String packageName, int returnCode) {
			// Only return code 1 counts as success; any other code calls onUninstallFailed.
			if (returnCode == 1) {
				if (mUninstallListener != null)
					mUninstallListener.onUninstalled(packageName);
				HiLog.d(TAG, "uninstall success, package name = " + packageName);
			} else {
				if (mUninstallListener != null)
					mUninstallListener.onUninstallFailed(packageName);
				HiLog.d(TAG, "uninstall failed, package name = " + packageName);
			}

		}

	}

}
