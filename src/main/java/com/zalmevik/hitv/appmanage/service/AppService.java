/*
 * Declares how apps are installed, updated, uninstalled, launched and inspected, each call taking
 * the caller's Context. An install starts from an APK File, a file path or a downloaded
 * DownloadTask. Package data comes from an installed package name or from an APK file on disk.
 */
package com.zalmevik.hitv.appmanage.service;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import com.zalmevik.hitv.download.bean.DownloadTask;

import java.io.File;

/**
 * 应用安装、卸载、启动管理接口
 */
public interface AppService {

	public void installOrUpdateApkByApkFile(Context context, File apkfile);

	/**
	 * Reports the install start and installs the task's downloaded file.
	 */
	public int appInstall(Context context, DownloadTask downloadTask);

	/**
	 * Path form of installOrUpdateApkByApkFile, but this one returns an int result.
	 */
	public int installOrUpdateApkByApkPath(Context context, String apkFilePath);

	public int uninstallApkByPackName(Context context, String packageName);

	/**
	 * Unlike uninstallApkByPackName, this one takes an APK path and returns nothing.
	 */
	public void uninstallApkByApkPath(Context context, String apkFilePath);

	public int runApk(Context context, String packageName);

	public PackageInfo getPackageInfoByPackageName(Context context, String packageName);

	public PackageInfo getPackageInfoFromApkFile(Context context, String apkPath);

	/**
	 * Empty when the archive cannot be read.
	 */
	public String getVersionCodeFromApkFile(Context context, String apkPath);

	public PackageManager getPackageManager(Context context);
}
