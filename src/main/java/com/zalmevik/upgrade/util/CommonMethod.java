/*
 * Static helpers that the upgrade code uses to look up installed packages, check connectivity and
 * whether an app is visible, and handle download files and storage. Most of them check null and
 * empty strings themselves and report failure through false, null or negative sentinel sizes
 * rather than by throwing. hasSufficientSpace combines getReservedSpace and getAvailableSize to
 * decide whether a download of a given size fits. getDownloadFileName and checkMd5 name a
 * downloaded file and verify it against an expected digest.
 */
package com.zalmevik.upgrade.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;

import com.zalmevik.upgrade.Global;

import java.io.File;
import java.util.List;

public class CommonMethod {

	private static final String TAG = CommonMethod.class.getSimpleName() + "Tag";

	/**
	 * Returns null when there is no package manager, the name is null or empty, or the package is
	 * not installed. Flags 0 asks only for basic package data.
	 */
	public static PackageInfo getPkgInfo(Context context, String pkgName) {
		SUSLog.d(TAG, "getPkgInfo(Context context = " + context
				+ ", String pkgName = )");
		PackageManager pkgManager = context.getPackageManager();
		PackageInfo pkgInfo;
		if (pkgManager == null) {
			SUSLog.d(TAG, "pkgManager is null");
			pkgInfo = null;
		} else {
			if (pkgName == null) {
				SUSLog.d(TAG, "pkgName is null");
				pkgInfo = null;
			} else if (pkgName.isEmpty()) {
				SUSLog.d(TAG, "pkgName is empty");
				pkgInfo = null;
			} else {
				try {
					pkgInfo = pkgManager.getPackageInfo(pkgName, 0);
				} catch (PackageManager.NameNotFoundException e) {
					SUSLog.d(TAG, pkgName + " no found");
					e.printStackTrace();
					return null;
				}
				if (pkgInfo == null) {
					SUSLog.d(TAG, pkgName + " 's pkgInfo is null");
					pkgInfo = null;
				} else {
					SUSLog.d(TAG, "pkgInfo = " + pkgInfo);
				}
			}
		}
		return pkgInfo;
	}

	public static String getInnerSDCardPath() {
		SUSLog.d(TAG, "getInnerSDCardPath()");
		File innerSDCardFile = Environment.getExternalStorageDirectory();
		String innerSDCardPath;
		if (innerSDCardFile == null) {
			SUSLog.d(TAG, "fail to get innerSDCardFile");
			innerSDCardPath = null;
		} else {
			innerSDCardPath = innerSDCardFile.getAbsolutePath();
			SUSLog.d(TAG, "innerSDCardPath = " + innerSDCardPath
					+ " innerSDCardFile = " + innerSDCardFile);
		}
		return innerSDCardPath;
	}

	/**
	 * Uses the global context rather than a caller's and reports false when there is no active
	 * network.
	 */
	public static boolean isNetworkConnected() {
		boolean isConnected = false;
		ConnectivityManager cm = (ConnectivityManager) Global.getContext()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) {
			isConnected = network.isConnected();
		}
		SUSLog.d(TAG, "isNetworkConnected() returns " + isConnected);
		return isConnected;
	}

	/**
	 * Checks only the type of the active network, not whether it is connected.
	 */
	public static boolean isWifi() {
		ConnectivityManager connectivityManager = (ConnectivityManager) Global
				.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		boolean isWifi = false;
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo != null
				&& activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
			isWifi = true;
		}
		SUSLog.d(TAG, "isWifi() returns " + isWifi);
		return isWifi;
	}

	/**
	 * Returns -3 for a null path and -2 for an empty one; the File overload returns the same two
	 * numbers for an empty or unlistable directory.
	 */
	public static long getDirSize(String path) {
		SUSLog.d(TAG, "getDirSize(String path = " + path + ")");
		long size;
		if (path == null) {
			SUSLog.d(TAG, "path is null");
			size = -3L;
		} else if (path.isEmpty()) {
			SUSLog.d(TAG, "path is empty");
			size = -2L;
		} else {
			size = getDirSize(new File(path));
			SUSLog.d(TAG, "size = " + size);
		}
		return size;
	}

	/**
	 * Walks the tree recursively and sums file lengths. Only positive child results are added, so
	 * missing, unreadable or empty subdirectories and empty files count as nothing. For example, a
	 * folder with a 10-byte file and an empty subfolder gives 10. Only the top-level call can
	 * return -1 (missing), -2 (listFiles returned null) or -3 (empty directory).
	 */
	public static long getDirSize(File file) {
		long size;
		if (!file.exists()) {
			SUSLog.d(TAG, "file not exist");
			size = -1L;
		} else {
			size = 0;
			if (file.isDirectory()) {
				File[] children = file.listFiles();
				if (children == null) {
					SUSLog.d(TAG, "children is null");
					size = -2L;
				} else if (children.length == 0) {
					SUSLog.d(TAG, "children is empty");
					size = -3L;
				} else {
					for (File f : children) {
						long childSize = getDirSize(f);
						if (childSize > 0)
							size += childSize;
					}
				}
			} else {
				SUSLog.d(TAG, "file path = " + file.getAbsolutePath());
				size = file.length();
			}
		}
		return size;
	}

	/**
	 * Returns null for a bad or empty directory. Otherwise it builds a text table: the directory
	 * path directly followed by the header, then one "name<TAB>length" line per direct child,
	 * without recursion.
	 */
	public static String getFileList(String dir) {
		String result = null;
		SUSLog.d(TAG, "getFileList dir = " + dir);
		if (dir == null) {
			SUSLog.d(TAG, "dir is null");
		} else if (dir.isEmpty()) {
			SUSLog.d(TAG, "dir is empty");
		} else {
			File dirFile = new File(dir);
			if (!dirFile.exists()) {
				SUSLog.d(TAG, "dirFile not exist");
			} else if (!dirFile.isDirectory()) {
				SUSLog.d(TAG, "dirFile not a directory!");
			} else {
				File[] children = dirFile.listFiles();
				if (children == null) {
					SUSLog.d(TAG, "children is null");
				} else {
					int fileCount = children.length;
					SUSLog.d(TAG, "fileCount = " + fileCount);
					if (children.length == 0) {
						SUSLog.d(TAG, "there is nothing in " + dir);
					} else {
						StringBuilder sb = new StringBuilder(dir)
								.append("fileName" + "\t" + "fileSize");
						for (File file : children) {
							sb.append("\n" + file.getName() + "\t"
									+ file.length());
						}
						result = sb.toString();
					}
				}
			}
		}
		return result;
	}

	/**
	 * Deletes only the direct children of the directory. File.delete fails on a non-empty
	 * subdirectory, which makes the result false. Deletion goes on after a failure. A null, empty
	 * or missing directory, or one with nothing in it, counts as success.
	 */
	public static boolean clearDir(String dir) {
		boolean success = true;
		SUSLog.d(TAG, "clearDir dir = " + dir);
		if (dir == null) {
			SUSLog.d(TAG, "dir is null");
		} else if (dir.isEmpty()) {
			SUSLog.d(TAG, "dir is empty");
		} else {
			File dirFile = new File(dir);
			if (!dirFile.exists()) {
				SUSLog.d(TAG, dir + " does not exist");
			} else {
				File[] children = dirFile.listFiles();
				if (children == null) {
					SUSLog.d(TAG, "children is null");
				} else {
					int fileCount = children.length;
					SUSLog.d(TAG, "fileCount = " + fileCount);
					if (children.length == 0) {
						SUSLog.d(TAG, dir + " contain nothing");
					} else {
						for (File file : children) {
							if (file.delete()) {
								SUSLog.d(TAG, "success to delete this file : "
										+ file.getAbsolutePath());
								SUSLog.d(TAG, "file.exists() = " + file.exists());
							} else {
								SUSLog.d(TAG, "fail to delete this file : "
										+ file.getAbsolutePath());
								success = false;
							}
						}
					}
				}
			}
		}
		return success;
	}

	/**
	 * Passes when free space covers the request plus a reserve. On SDK 21 or later, a 50 MB
	 * request needs 52,428,800 + 104,857,600 = 157,286,400 bytes free. Any negative error code
	 * from getAvailableSize fails the check for a non-negative request.
	 */
	public static boolean hasSufficientSpace(long requestSize, String dir) {
		SUSLog.d(TAG, "hasSufficientSpace requestSize = " + requestSize);
		long reservedSpace = getReservedSpace(dir);
		long necessarySpace = requestSize + reservedSpace;
		SUSLog.d(TAG, " necessarySpace = " + necessarySpace + " requestSize = "
				+ requestSize);
		boolean result = false;
		long availableSpace = getAvailableSize(dir);
		SUSLog.d(TAG, "availableSpace = " + availableSpace);
		if (availableSpace >= necessarySpace) {
			result = true;
		}
		return result;
	}

	/**
	 * From SDK 21 on, the reserve is a fixed 100 MB. Below that it is a tenth of the free space,
	 * capped at 500 MB (524,288,000 bytes). For example, 2 GB free reserves about 205 MB. Negative
	 * error codes from getAvailableSize divide to 0 here.
	 */
	private static long getReservedSpace(String dir) {
		SUSLog.d(TAG, "getReservedSpace(String dir = " + dir + ")");
		long reservedSpace;
		int androidVersion = Build.VERSION.SDK_INT;
		SUSLog.d(TAG, "androidVersion = " + androidVersion);
		if (androidVersion > 20) {
			reservedSpace = 100 * 1024 * 1024;
		} else {
			reservedSpace = getAvailableSize(dir) / 10;
			reservedSpace = Math.min(reservedSpace, 500 * 1024 * 1024);
		}
		SUSLog.d(TAG, "reservedSpace = " + reservedSpace);
		return reservedSpace;
	}

	/**
	 * Error codes are -5 for null, -4 for empty, -3 when missing, -2 when the path is a plain file
	 * and -1 when StatFs throws.
	 */
	public static long getAvailableSize(String dir) {
		SUSLog.d(TAG, "getAvailableSize dir = " + dir);
		long size;
		if (dir == null) {
			SUSLog.d(TAG, "dir is null");
			size = -5L;
		} else if (dir.isEmpty()) {
			SUSLog.d(TAG, "dir is empty");
			size = -4L;
		} else {
			File dirFile = new File(dir);
			if (!dirFile.exists()) {
				SUSLog.d(TAG, "dirFile not exist");
				size = -3L;
			} else if (!dirFile.isDirectory()) {
				SUSLog.d(TAG,
						"dirFile not a directory! It is a file, for download cache, delete it!");
				// A plain file in place of the download directory is removed so the directory can
				// be created there later. The call still reports -2.
				dirFile.delete();
				size = -2L;
			} else {
				try {
					StatFs statFs = new StatFs(dir);
					long blockSize = statFs.getBlockSize();
					long availableBlocks = statFs.getAvailableBlocks();
					// The byte count is block size times free blocks available to apps, e.g. 4096
					// × 1000 = 4,096,000.
					size = blockSize * availableBlocks;
					SUSLog.d(TAG, "availableSpace = " + size + " blockSize = "
							+ blockSize + " availableBlocks = "
							+ availableBlocks);
				} catch (Exception e) {
					SUSLog.d(TAG, "getAvailableSize Exception");
					e.printStackTrace();
					size = -1L;
				}
			}
		}
		return size;

	}

	/**
	 * Takes the text after the last slash and puts "_" plus the version code before the last
	 * extension. For example, ".../app.apk" with version 12 gives "app_12.apk", and a name with no
	 * dot such as "tool" gives "tool_12". A null URL throws.
	 */
	public static String getDownloadFileName(String downloadURL, int versionCode) {
		SUSLog.d(TAG, "getDownloadFileName(String downloadURL = " + downloadURL
				+ ", int versionCode = " + versionCode + ")");
		String fileName = downloadURL.substring(
				downloadURL.toString().lastIndexOf("/") + 1,
				downloadURL.toString().length());
		String downloadFileName;
		if ((fileName.lastIndexOf(".")) == -1) {
			downloadFileName = fileName + "_" + versionCode;
		} else {
			String preName = fileName.substring(0, fileName.lastIndexOf("."));
			String lastName = fileName.substring(fileName.lastIndexOf(".") + 1,
					fileName.length());
			downloadFileName = preName + "_" + versionCode + "." + lastName;
		}
		return downloadFileName;
	}

	/**
	 * True only when the file exists and its computed digest matches the expected one;
	 * equalsIgnoreCase lets upper- and lower-case hex strings compare equal.
	 */
	public static boolean checkMd5(String filePath, String md5) {
		boolean result = false;
		SUSLog.d(TAG, "checkMd5 filePath = " + filePath + " md5 = " + md5);
		if (filePath == null) {
			SUSLog.d(TAG, "filePath is null");
		} else if (filePath.isEmpty()) {
			SUSLog.d(TAG, "filePath is empty");
		} else if (md5 == null) {
			SUSLog.d(TAG, "md5 is null");
		} else if (md5.isEmpty()) {
			SUSLog.d(TAG, "md5 is empty");
		} else {
			File file = new File(filePath);
			if (!file.exists()) {
				SUSLog.d(TAG, filePath + " not exists");
			} else {
				String fileMd5 = Md5.md5sum(filePath);
				SUSLog.d(TAG, "fileMd5 = " + fileMd5);
				if (fileMd5 == null) {
					SUSLog.d(TAG, "fail to generate fileMd5");
				} else {
					if (fileMd5.equalsIgnoreCase(md5)) {
						result = true;
					}
				}
			}
		}
		return result;
	}

	/**
	 * Returns false only when a plain file is still there after delete(). Null, empty or missing
	 * paths and directories return true without deleting anything.
	 */
	public static boolean delete(String filePath) {
		boolean result = true;
		SUSLog.d(TAG, "delete filePath = " + filePath);
		if (filePath == null) {
			SUSLog.d(TAG, "filePath is null");
		} else if (filePath.isEmpty()) {
			SUSLog.d(TAG, "filePath is empty");
		} else {
			File file = new File(filePath);
			if (file.isDirectory()) {
				SUSLog.d(TAG, filePath + " is directory");
			} else if (!file.exists()) {
				SUSLog.d(TAG, "file not exist, no need not delete");
			} else {
				file.delete();
				if (file.exists()) {
					SUSLog.d(TAG, "fail to delete " + filePath);
					result = false;
				}
			}
		}
		return result;
	}

	/*
	 * 判断包名的程序在前台还是后台
	 * Judge the packet name of the program is in the front or the background
	 */
	public static boolean isRunningVisible(Context context, String pkg) {
		boolean result = false;
		try {
			// Any exception in the lookup, such as a null process list or a null pkg, is caught
			// and gives false.
			ActivityManager am = (ActivityManager) context.getSystemService("activity");
			List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo appInfo : processInfos) {
				// Matches by process name and stops at the first match, so only that process's
				// importance is checked.
				if (pkg.equals(appInfo.processName)) {
					int importance = appInfo.importance; //程序当前所处的状态
					// foreground (100) or visible (200)
					if (100 == importance || 200 == importance) {
						result = true;
					}
					break;
				}
			}
		} catch (Exception e) {
			SUSLog.d(TAG, "isRunningVisible exception");
			e.printStackTrace();
		}

		return result;
	}

}
