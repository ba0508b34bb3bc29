/*
 * Installs, uninstalls and launches apps by sending system intents, and reads package data from
 * installed packages or APK files through PackageManager. The install and uninstall methods only
 * start the system activity and return one of the status constants below, so a normal result means
 * the intent was sent, not that the user finished the step. appInstall reports the start to the
 * remote service, joins the task's save path and file name, and hands that path to
 * installOrUpdateApkByApkPath. getVersionCodeFromApkFile builds on getPackageInfoFromApkFile, and
 * all logging goes through print.
 */
package com.zalmevik.hitv.appmanage.service.impl;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;

import com.zalmevik.hitv.appmanage.service.AppService;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.logging.HiLog;
import com.zalmevik.hitv.util.HiCommonService;

import java.io.File;

public class AppServiceImpl implements AppService {

    /**
     * Status codes are numbered per operation, so one value means different things: 2 is
     * file-not-found for install, failure for runApk and an exception for uninstall.
     */
    private static final int APKINSTALL_EXCEPTION = 3;
    private static final int APKINSTALL_FILENOTEXIST = 2;
    private static final int APKINSTALL_FILEPATHERROR = 1;
    private static final int APKINSTALL_NORMAL = 0;
    private static final int APKRUN_FAIL = 2;
    private static final int APKRUN_NOPACKNAME = 1;
    private static final int APKRUN_NORMAL = 0;
    private static final int APKUNINSTALL_EXCEPTION = 2;
    private static final int APKUNINSTALL_NORMAL = 0;
    private static final int APKUNINSTALL_PACKAGENAMEERROR = 1;
	private static final String TAG = "AppManageDebug";
	
    /**
     * installorupdateapkbyapkfile
     * !install execute install ,
     * !update use override the older apk.
     */
	public void installOrUpdateApkByApkFile(Context context, File apkfile) {
	    // Unlike installOrUpdateApkByApkPath, no path or file checks are made and nothing is
	    // caught, so an exception from startActivity reaches the caller.
	    Intent i = new Intent();
	    // NEW_TASK lets startActivity work when the context is not an Activity, such as an
	    // application or service context.
	    i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        i.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        i.setDataAndType(Uri.fromFile(apkfile), type);
        context.startActivity(i);
	}
	
	/** update downloadTask install status **/
	private synchronized void updateDownloadTaskInstallStatus(long taskId,int installStatus){
	    // A failed update is only logged; the caller cannot tell whether the row changed.
	    try {
	        HiCommonService.getInstance().getDbService().updateDownloadTaskInstallStaus(taskId, installStatus);
	        print("!!!!*****updateDownloadTaskInstallStatus succ! taskId:"+taskId+"   installStatus:"+installStatus);
        } catch (Exception e) {
            e.printStackTrace();
            print("********!!!!!!!!Sqlite update downloadTask installStatus error! Reason:"+e.toString());
        }
	}
	
	/** report Install Apk Start **/
    public int appInstall(Context context,DownloadTask downloadTask) {
        print("appInstall begin......");
        // The start is reported before any checks, so it is sent even when the file turns out to
        // be missing.
        HiCommonService.getInstance().getRemoteService().reportAppInstallStart(downloadTask);
        print("update downloadTask install status succ!");
        // The path is save path, separator and file name, e.g. "/data/dl" and "a.apk" give
        // "/data/dl/a.apk"; a null save path yields "null/a.apk", which fails the exists check and
        // returns 2.
        return installOrUpdateApkByApkPath(context,downloadTask.getSavePath()+File.separator+downloadTask.getFileName());
    }

    /**
     * installorupdateapkbyapkpath
     * !install execute install
     * !update use override the older apk.
     */
    public int installOrUpdateApkByApkPath(Context context, String apkFilePath) {
        int result = APKINSTALL_NORMAL;
        
        print("installOrUpdateApkByApkPath execute!!!");
        if(apkFilePath != null)
            print("apkFilePath:"+apkFilePath);
        else
            print("apkFilePath is null!");
        
        // Null is tested before equals, so a null path returns 1 instead of throwing.
        if ((apkFilePath == null) || (apkFilePath.equals(""))) 
        {
            result = APKINSTALL_FILEPATHERROR;
        } 
        else 
        {
            print(" install start!!! ");
            File apkFile = new File(apkFilePath);
            
            // A missing file also reports length 0, so a missing file and an empty one both return
            // 2.
            if (!apkFile.exists() || apkFile.length() <= 0) 
            {
                result = APKINSTALL_FILENOTEXIST;
            } 
            else 
            {
                try 
                {
                    Intent intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.setAction(Intent.ACTION_VIEW);
                    intent.setDataAndType(Uri.fromFile(apkFile), "application/vnd.android.package-archive");
                    print("begin to start install activity!");
                    context.startActivity(intent);
                    result = APKINSTALL_NORMAL;
                } 
                catch (Exception e) 
                {
                    print("!!!!!!!!!!!!!!" + e.toString());
                    // Any exception from building or starting the intent, e.g. no activity
                    // handling the APK type, gives 3.
                    result = APKINSTALL_EXCEPTION;
                }
            } 
        }
        return result;
    }

    /**
     * uninstallApkByPackName .
     */
    public int uninstallApkByPackName(Context context, String packageName) {
        int result = APKUNINSTALL_NORMAL;
        
        if((packageName == null) || (packageName.equals("")))
        {
            result = APKUNINSTALL_PACKAGENAMEERROR;
        }
        else
        {
            try 
            {
                // ACTION_DELETE takes a package: URI, e.g. "a.b" becomes "package:a.b"; whether
                // the package is installed is not checked, so 0 only means the dialog was started.
                Uri packageUri = Uri.parse("package:" + packageName);
                Intent uninstallIntent = new Intent(
                        Intent.ACTION_DELETE, packageUri);
                context.startActivity(uninstallIntent);
                result = APKUNINSTALL_NORMAL;
            } 
            catch (Exception e) 
            {
                print("!!!!!!!!!!!!! " + e.toString());
                result = APKUNINSTALL_EXCEPTION;
            }
        }
        return result;
    }

    @Override
    public void uninstallApkByApkPath(Context context, String apkFilePath) {
        // The package name is read from the archive and the installed app with that name is
        // targeted; there is no return value, and an exception from startActivity is not caught.
        PackageManager pm = context.getPackageManager();  
        // getPackageArchiveInfo returns null for an unreadable archive; in that case nothing is
        // uninstalled.
        PackageInfo info = pm.getPackageArchiveInfo(apkFilePath,
                PackageManager.GET_ACTIVITIES);
        if (info == null || info.applicationInfo == null) {
            print("Cannot read package info from " + apkFilePath);
            return;
        }
        ApplicationInfo appInfo = info.applicationInfo;
        String packageName = appInfo.packageName;  
        
        Uri packageUri = Uri.parse("package:" + packageName);
        Intent uninstallIntent = new Intent(
                Intent.ACTION_DELETE, packageUri);
        context.startActivity(uninstallIntent);
    }
    
    /**
     * Tries the launcher intent first, then the first enabled, exported activity in the order
     * PackageManager lists them. Returns 0 when an activity was started, 2 when none qualifies,
     * and 1 when anything in the fallback throws, such as NameNotFoundException for a package that
     * is not installed.
     */
    public int runApk(Context context, String packageName) {
    	int status = APKRUN_NORMAL;
        PackageManager pm = context.getPackageManager();
        // getLaunchIntentForPackage gives null when the package has no launcher entry or is not
        // installed; an exception from startActivity in this branch is not caught.
        Intent appintent = pm.getLaunchIntentForPackage(packageName);
        if (appintent != null) {
        	context.startActivity(appintent);
            print("Run APK(" + packageName + ") By Lanucher Intent Mode Succ!");
        } else {
            // no launcher intent: start the first enabled, exported activity
            try {
                PackageInfo pi = pm.getPackageInfo(packageName,
                        PackageManager.GET_ACTIVITIES);
                if (pi.activities != null && pi.activities.length > 0) {
                    for (int i = 0; i < pi.activities.length; i++) {
                        ActivityInfo ai = pi.activities[i];
                        // exported is required because the activity is started from outside its
                        // own package; isEnabled also takes the app's enabled flag into account.
                        if ((ai != null) && ai.isEnabled()
                                && ai.exported) {
                            String activityName = ai.name;
                            Intent intent = new Intent();
                            intent.setComponent(new ComponentName(packageName,
                                    activityName));
                            context.startActivity(intent);
                            print("Run APK(" + packageName
                                    + ") By First Activity Mode Succ!");
                            return status;
                        }
                    }
                    // Reached when activities exist but none is both enabled and exported.
                    print("Run APK(" + packageName
                            + ") By First Activity Mode Fail! activitys[] is null or length is 0!");
                    status = APKRUN_FAIL;
                } else {
                    print("Run APK(" + packageName
                            + ") By First Activity Mode Fail! activitys[] is null or length is 0!");
                    status = APKRUN_FAIL;
                }
            } catch (Exception e) {
                // A throwing startActivity inside the loop also ends here, so 1 does not always
                // mean the package is absent.
                status = APKRUN_NOPACKNAME;
            }
        }
        return status;
      
    }
    
    public PackageInfo getPackageInfoByPackageName(Context context,String packageName) {
        PackageInfo packInfo = null;
        PackageManager pm = context.getPackageManager();
        try{
        	// GET_SIGNATURES adds the signing certificates; any exception, e.g. the package not
        	// being installed, is swallowed and null is returned.
        	packInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);           
        }catch (Exception e){
        }
        return packInfo;
    }

    public PackageInfo getPackageInfoFromApkFile(Context context,String apkPath) {
    	PackageInfo packInfo = null;
        PackageManager packageManager = context.getPackageManager();
        try{
            // Flags 0 parse only basic package fields; the call returns null for an unreadable
            // archive, and OutOfMemoryError is caught too, so a failed parse yields null rather
            // than ending the process.
            packInfo = packageManager.getPackageArchiveInfo(apkPath, 0);
            HiLog.d("!!!!!!***get packInfo from APK, exception:"+packInfo);
        }catch (Exception e){
            e.printStackTrace();
            HiLog.d("!!!!!!***Cannot get packInfo from APK, exception:"+e.toString());
            packInfo = null;
        }catch(OutOfMemoryError e){
            e.printStackTrace();
            HiLog.d("!!!!!!***Cannot get packInfo from APK, exception:"+e.toString());
            packInfo = null;
        }
        
        return packInfo;
    }
    
    
    public String getVersionCodeFromApkFile(Context context,String apkPath) {
        String versionCode = "";
        PackageInfo packInfo = getPackageInfoFromApkFile(context,apkPath);
        if (packInfo != null) {
            print("!!!!!!*** Get PackInfo From " + apkPath + ", VersionCode is:"
                    + packInfo.versionCode);
            // A versionCode of 42 becomes "42"; an unreadable file yields "", so callers must
            // treat the empty string as unknown.
            versionCode = String.valueOf(packInfo.versionCode);
        } else {
            print("!!!!!!*** Get NULL PackInfo From " + apkPath);
        }
        return versionCode;
    }

    public PackageManager getPackageManager(Context context) {
        return  context.getPackageManager();
    }
    
    private static void print(String msg) {
        HiLog.i(TAG, msg);
    }

}
