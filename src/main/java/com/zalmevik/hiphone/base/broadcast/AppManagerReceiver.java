/*
 * Keeps the application's list of installed apps and its shared update list in step with package
 * install and uninstall broadcasts. On an install, it stores the package name and version, then on
 * a background thread looks for the matching download task. It checks the live download context by
 * package name and version code first, then finished tasks in the database. It passes the result
 * to UtilTools.finishInstallProcess and clears the package from the update list when a task was
 * found. A removal that is not part of a replace drops the app from the local records, the update
 * list and the skip-update settings.
 */
package com.zalmevik.hiphone.base.broadcast;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.bean.MobileAppInfoUpgrade;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;

public class AppManagerReceiver extends BroadcastReceiver {

    private static void print(String aMessage){
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		// Package broadcasts carry a "package:<name>" data URI, so the scheme-specific part is the
		// bare package name.
		String packageName = intent.getData().getSchemeSpecificPart();
		// Looked up before the action is checked; only the install branch uses it.
		final PackageInfo packInfo=HiCommonService.getInstance().getAppService().getPackageInfoByPackageName(HiAppBaseStore.context, packageName);
		if (Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction())) {
			// If the package can't be resolved, nothing is recorded and no thread starts.
			if(packInfo!=null){
				final String appVersionName=packInfo.versionName;
				final int appVersionCode=packInfo.versionCode;
				MobileAppInfo maInfo = new MobileAppInfo();
				maInfo.setPackageName(packageName);
				maInfo.setVersionName(appVersionName);
				maInfo.setVersionCode(appVersionCode);
				HiAppBaseStore.getApplication().addLocalInstalledApps(maInfo);
				// The variables the anonymous thread reads are final so it can capture them.
				new Thread(){
					@Override
					public void run() {
						PackageManager packManager=HiCommonService.getInstance().getAppService().getPackageManager(HiAppBaseStore.context);
						String appName = packInfo.applicationInfo.loadLabel(packManager).toString();
						HiLog.d("Install App's versionName:"+appVersionName+" appVersionCode:"+appVersionCode+" appName:"+appName);
							try {
								DownloadTask downloadTask = HiCommonService.getInstance().getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(packageName,appVersionCode);
								if(downloadTask==null){
									// Fallback lookup; the database takes the version code as a
									// string.
									downloadTask = HiCommonService.getInstance().getDbService().getFinishedDownloadTaskByPackNameAndApkVersion(packageName,String.valueOf(appVersionCode));
								}
								// Called even when both lookups returned null.
								UtilTools.finishInstallProcess(context, downloadTask);
								// The update entry is cleared only when the install matches a
								// known download task.
								if(downloadTask!=null)
								{
									removePackage(packageName);
								}
							} catch (Exception e) {
								e.printStackTrace();
								HiLog.d("!!!!!!Exception when get Finished DownloadTask By Packname and ApkVer:"+e.toString());
							}
					}
				}.start(); 
					
				
				}
		} else if (Intent.ACTION_PACKAGE_REMOVED.equals(intent.getAction())) {
			// The default of false treats a broadcast without the extra as a real uninstall.
			boolean replacing=intent.getBooleanExtra(Intent.EXTRA_REPLACING, false);
			if(!replacing){
				HiAppBaseStore.getApplication().removeLocalInstalledApps(packageName);
				removePackage(packageName);
				SettingUtils.removeSkipUpdateApp(context, packageName);
			}
		}
	}
	
	
	/**
	 * Deletes every update-list entry for the package, then calls UtilTools.changeIconNum even
	 * when the list is null.
	 */
	private void removePackage(String packageName) {
		try {
			if(HiAppBaseStore.updateList != null){
				// Walks backward so a removal never shifts an index still to be visited. For
				// example, with size 3 and matches at 0 and 2: i=2 is removed, i=1 stays, then i=0
				// is removed.
				for(int i=HiAppBaseStore.updateList.size()-1;i>=0;i--){
					MobileAppInfoUpgrade app = HiAppBaseStore.updateList.get(i);
					if(packageName.equals(app.getMobileAppInfo().getPackageName())){
						HiAppBaseStore.updateList.remove(app);
					}
				}
			}
			UtilTools.changeIconNum() ;
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}
}
