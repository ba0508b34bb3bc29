/*
 * Wraps Android system services and java.io file handling into static helpers for an app-download
 * flow: storage space checks, package lookups, file copy, delete and clear, size and integrity
 * checks, stream skipping, network state, and error text for reports. Most methods check their
 * input first and return a negative code, null or false rather than throwing. The exceptions are
 * forChannel, which throws, and getAvailableSizeWithoutLog, whose StatFs errors reach its caller.
 * Space checks go through getAvailableSize or its silent twin. checkMd5 stores the digest it
 * computes in a static field that other modules read through getFileMd5.
 */
package com.ju.sdk.cmpm.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.ju.sdk.cmpm.request.ExceptionReporter;
import com.ju.sdk.cmpm.request.HiCloudKey;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.io.Writer;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Date;
import java.util.List;

/**
 * Holds only static members and static state, so every caller in the process shares the stored
 * digest and token error fields.
 */
public class CommonMethod {
	private static final String TAG = "CommonMethodTag";
	public static final String USB_CACHE_DIR = "/mnt/usbdisk/apk/";
	/**
	 * Caps how many causes getStackInfo walks. It counts causes, not output lines.
	 */
	public static final int MAX_STACK_LINE = 1000;
	// =============================================================================//
	// 主要用于向服务器报告异常信息，本身不代表实际正常流程
	private static String sFileMd5 = null;
	// 主要用于向服务器报告异常信息，本身不代表实际正常流程
	private static String sErrorCodeAboutToken = "-1";
	// 主要用于向服务器报告异常信息，本身不代表实际正常流程
	private static String sErrorNameAboutToken = "haven't fail";

	// 主要用于和其他模块交互
	public static String getFileMd5() {
		// Returns the digest from the most recent checkMd5 call, or null if none has run yet.
		ADLog.d(TAG, "getFileMd5() sFileMd5 = " + sFileMd5);
		return sFileMd5;
	}

	// 主要用于和其他模块交互
	public static String getErrorCodeAboutToken() {
		ADLog.d(TAG, "getErrorCodeAboutToken() sErrorCodeAboutToken = "
				+ sErrorCodeAboutToken);
		return sErrorCodeAboutToken;
	}

	// 主要用于和其他模块交互
	public static String getErrorNameAboutToken() {
		ADLog.d(TAG, "getErrorNameAboutToken() sErrorNameAboutToken = "
				+ sErrorNameAboutToken);
		return sErrorNameAboutToken;
	}

	// =============================================================================//

	/**
	 * 总存储空间大小（唯一关键点：获取分区大小）（字节）
	 * 
	 * @param dir
	 *            这是一个分区...有可能是某级目录，也有可能就是全部的分区大小
	 * @return
	 */
	public static long getTotalSize(String dir) {
		// Return codes: -5 null, -4 empty, -3 missing, -2 a plain file (which is deleted first),
		// -1 StatFs failure. Otherwise the result is the partition size in bytes.
		ADLog.d(TAG, "getTotalSize dir = " + dir);

		if (dir == null) {
			ADLog.d(TAG, "dir is null");
			return -5;
		}

		if (dir.isEmpty()) {
			ADLog.d(TAG, "dir is empty");
			return -4;
		}

		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			ADLog.d(TAG, "dirFile not exist");
			return -3;
		}

		// A plain file at this path is deleted so the path can later be used as a directory. The
		// method still returns -2 whether or not the delete works.
		if (!dirFile.isDirectory()) {
			ADLog.d(TAG,
					"dirFile not a directory! It is a file, for download cache, delete it!");
			if (!dirFile.delete()){
            	ADLog.d(TAG, "WAIRNING getTotalSize: dirFile.delete() RETURN FALSE. dir="+dir);
            }
			return -2;
		}

		try {
			StatFs sF = new StatFs(dir);

			long blockSize = sF.getBlockSize();
			long totalBlocks = sF.getBlockCount();
			// Both factors are widened to long before multiplying. For example, 4096-byte blocks ×
			// 1,000,000 blocks gives 4,096,000,000 bytes, which would overflow an int.
			long totalSize = blockSize * totalBlocks;

			ADLog.d(TAG, "blockSize = " + blockSize + " totalBlocks "
					+ totalBlocks + " totalSize " + totalSize);

			return totalSize;
		} catch (Exception e) {
			return -1;
		}

	}

	/**
	 * 剩余存储空间大小（唯一关键点：获取分区剩余空间）（字节）
	 * 
	 * @param dir
	 *            这是一个分区...有可能是某级目录，也有可能就是全部的分区剩余空间
	 * @return
	 */
	public static long getAvailableSize(Context context, String dir) {
		// Uses the same checks and codes as getTotalSize, including deleting a plain file at the
		// path. It also reports StatFs failures to the server through ExceptionReporter before
		// returning -1.
		ADLog.d(TAG, "getAvailableSize dir = " + dir);

		if (dir == null) {
			ADLog.d(TAG, "dir is null");
			return -5;
		}

		if (dir.isEmpty()) {
			ADLog.d(TAG, "dir is empty");
			return -4;
		}

		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			ADLog.d(TAG, "dirFile not exist");
			return -3;
		}

		if (!dirFile.isDirectory()) {
			ADLog.d(TAG,
					"dirFile not a directory! It is a file, for download cache, delete it!");
			if (!dirFile.delete()){
            	ADLog.d(TAG, "WAIRNING getAvailableSize(): dirFile.delete() RETURN FALSE. dir="+dir);
            }
			return -2;
		}

		try {
			StatFs sF = new StatFs(dir);

			long blockSize = sF.getBlockSize();
			long availableBlocks = sF.getAvailableBlocks();
			long availableSpace = blockSize * availableBlocks;

			ADLog.d(TAG, "availableSpace = " + availableSpace + " blockSize = "
					+ blockSize + " availableBlocks = " + availableBlocks);

			return availableSpace;
		} catch (Exception e) {
			ADLog.d(TAG, "getAvailableSize Exception");
			e.printStackTrace();
			ExceptionReporter.report(context, "getAvailableSize Exception", e);
			return -1;
		}

	}

	/**
	 * 不输出日志的版本，避免该方法中的调式内容被一直执行，浪费资源
	 * 
	 * @param dir
	 * @return
	 */
	private static long getAvailableSizeWithoutLog(String dir) {

		// Its codes are shifted from getAvailableSize: -4 null, -3 empty, -2 missing, -1 not a
		// directory. It deletes nothing, and any StatFs exception reaches the caller.
		if (dir == null) {
			return -4;
		}

		if (dir.isEmpty()) {
			return -3;
		}

		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			return -2;
		}

		if (!dirFile.isDirectory()) {
			return -1;
		}

		StatFs sF = new StatFs(dir);

		long blockSize = sF.getBlockSize();
		long availableBlocks = sF.getAvailableBlocks();
		long availableSpace = blockSize * availableBlocks;

		return availableSpace;

	}

	/**
	 * Requires the request plus Const.RESERVED_SPACE to fit in the available space. If requestSize
	 * plus the reserve is zero or more, any negative error code from getAvailableSize makes the
	 * answer false.
	 */
	public static boolean hasSufficientSpace(Context context,
			long requestSize, String dir) {
		ADLog.d(TAG, "hasSufficientSpace requestSize = " + requestSize);

		long necessarySpace = requestSize + Const.RESERVED_SPACE;
		ADLog.d(TAG, " necessarySpace = " + necessarySpace + " requestSize = "
				+ requestSize);

		// This call can delete a plain file that sits at dir, as described in getAvailableSize.
		long availableSpace = CommonMethod.getAvailableSize(context, dir);
		ADLog.d(TAG, "availableSpace = " + availableSpace);

		if (availableSpace >= necessarySpace) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 不输出日志的版本，避免该方法中的调式内容被一直执行，浪费资源
	 * 
	 * @param requestSize
	 * @param dir
	 * @return
	 */
	public static boolean hasSufficientSpaceWithoutLog(long requestSize,
			String dir) {
		// Does the same comparison as hasSufficientSpace, but with no logging and no file
		// deletion. An exception from StatFs is not caught here.
		long necessarySpace = requestSize + Const.RESERVED_SPACE;
		long availableSpace = CommonMethod.getAvailableSizeWithoutLog(dir);
		if (availableSpace >= necessarySpace) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 判断一个包是否存在
	 * 
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static boolean hasPackage(Context context, String pkgName) {
		// Returns false for a missing PackageManager, a null or empty name, or
		// NameNotFoundException. Otherwise it returns true once PackageInfo is found.
		ADLog.d(TAG, "hasPackage pkgName = " + pkgName);
		PackageManager pkgManager = context.getPackageManager();

		if (pkgManager == null) {
			ADLog.d(TAG, "pkgManager is null");
			return false;
		}

		if (pkgName == null) {
			ADLog.d(TAG, "pkgName is null");
			return false;
		}

		if (pkgName.isEmpty()) {
			ADLog.d(TAG, "pkgName is empty");
			return false;
		}

		PackageInfo pkgInfo = null;

		try {
			pkgInfo = pkgManager.getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			return false;
		}

		if (pkgInfo == null) {
			ADLog.d(TAG, pkgName + " 's pkgInfo is null");
			return false;
		}

		return true;
	}

	/**
	 * 获取包的版本号
	 * 
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static int getVersionCode(Context context, String pkgName) {
		// Returns -1 when getPkgInfo yields null, for any of its failure reasons.
		PackageInfo pkgInfo = getPkgInfo(context, pkgName);

		if (pkgInfo == null) {
			ADLog.d(TAG, "fail to get pkgInfo of " + pkgName);
			return -1;
		}

		return pkgInfo.versionCode;
	}

	/**
	 * 获取包的版本名
	 * 
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static String getVersionName(Context context, String pkgName) {
		// Returns null when the package info cannot be obtained.
		PackageInfo pkgInfo = getPkgInfo(context, pkgName);

		if (pkgInfo == null) {
			ADLog.d(TAG, "fail to get pkgInfo of " + pkgName);
			return null;
		}

		return pkgInfo.versionName;
	}

	/**
	 * 获取pkgInfo，用于获取包的版本号或版本名
	 * 
	 * @param context
	 * @param pkgName
	 * @return
	 */
	public static PackageInfo getPkgInfo(Context context, String pkgName) {
		ADLog.d(TAG, "getVersionCode pkgName = " + pkgName);
		// Flag 0 asks for the basic PackageInfo only. This is enough for versionCode and
		// versionName.
		PackageManager pkgManager = context.getPackageManager();

		if (pkgManager == null) {
			ADLog.d(TAG, "pkgManager is null");
			return null;
		}

		if (pkgName == null) {
			ADLog.d(TAG, "pkgName is null");
			return null;
		}

		if (pkgName.isEmpty()) {
			ADLog.d(TAG, "pkgName is empty");
			return null;
		}

		PackageInfo pkgInfo = null; // 注意, packageName一定要准确，否则取得的pkgInfo将是空

		try {
			pkgInfo = pkgManager.getPackageInfo(pkgName, 0);
		} catch (PackageManager.NameNotFoundException e) {
			ADLog.d(TAG, pkgName + " no found"); // 万一该包不存在，执行以下语句无妨
			e.printStackTrace();
			return null;
		}

		if (pkgInfo == null) {
			ADLog.d(TAG, pkgName + " 's pkgInfo is null");
			return null;
		}

		ADLog.d(TAG, "pkgInfo = " + pkgInfo);
		return pkgInfo;
	}

	/**
	 * 获取指定目录下的文件信息(以/storage/emulated/0/为例)
	 * 
	 * @param dir
	 * @return
	 */
	public static String getFileList(String dir) {
		// Returns null for null, empty, missing, non-directory, unlistable or empty directories.
		// Otherwise the result starts with the directory path and a header row.
		ADLog.d(TAG, "getFileList dir = " + dir);

		if (dir == null) {
			ADLog.d(TAG, "dir is null");
			return null;
		}

		if (dir.isEmpty()) {
			ADLog.d(TAG, "dir is empty");
			return null;
		}

		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			ADLog.d(TAG, "dirFile not exist");
			return null;
		}

		if (!dirFile.isDirectory()) {
			ADLog.d(TAG, "dirFile not a directory!");
			return null;
		}

		File[] children = dirFile.listFiles();

		if (children == null) {
			ADLog.d(TAG, "children is null");
			return null;
		}

		int fileCount = children.length;
		ADLog.d(TAG, "fileCount = " + fileCount);

		if (children.length == 0) {
			ADLog.d(TAG, "there is nothing in " + dir);
			return null;
		}

		StringBuilder fileList = new StringBuilder(dir);

		fileList.append("\nfileName\tfileSize");

		for (File file : children) {
			// Each entry gets one tab-separated line. For example, "a.apk" of 1024 bytes gives
			// "\na.apk\t1024". Subdirectories appear with the length File reports for them, not
			// their contents.
			fileList.append("\n" + file.getName() + "\t" + file.length());
		}

		return fileList.toString();
	}

	/**
	 * Rejects a null path with -3 and an empty path with -2 before the File-based overload runs.
	 * Note that the overload also uses -2 and -3, for unlistable and empty directories.
	 */
	public static long getDirSize(String path) {
		if (path == null) {
			ADLog.d(TAG, "path is null");
			return -3;
		}

		if (path.isEmpty()) {
			ADLog.d(TAG, "path is empty");
			return -2;
		}

		File file = new File(path);
		return getDirSize(file);
	}

	/**
	 * Recursively sums the lengths of regular files. A missing file gives -1, an unlistable
	 * directory -2, and an empty top-level directory -3.
	 */
	public static long getDirSize(File file) {

		if (!file.exists()) {
			ADLog.d(TAG, "file not exist");
			return -1;
		}

		long size = 0;
		if (file.isDirectory()) {
			File[] children = file.listFiles();
			if (children == null) {
				ADLog.d(TAG, "children is null");
				return -2;
			}

			if (children.length == 0) {
				ADLog.d(TAG, "children is empty");
				return -3;
			}

			for (File f : children)
				size += Math.max(0, getDirSize(f));

			return size;
		} else {
			size = file.length();
			return size;
		}

	}

	/**
	 * 拷贝文件
	 * 
	 * @param srcPath
	 *            文件的绝对路径
	 * @param desDir
	 *            目录的绝对路径
	 * @return
	 */
	public static int copyFile(String srcPath, String desDir) {
		// Return codes: 0 success; -1/-2 null or empty source path; -3 missing; -4 directory; -5
		// zero length; -6/-7 null or empty destination; -8 destination is not a directory; -9/-10
		// copy missing or empty; -11 exception.
		ADLog.d(TAG,
				"copyFile(String srcPath, String des) srcPath = " + srcPath
						+ " desDir = " + desDir);

		if (srcPath == null) {
			ADLog.d(TAG, "srcPath is null");
			return -1;
		}

		if (srcPath.isEmpty()) {
			ADLog.d(TAG, "srcPath is empty");
			return -2;
		}
		File srcFile = new File(srcPath);
		if (!srcFile.exists()) {
			ADLog.d(TAG, "srcFile not exist");
			return -3;
		}

		if (srcFile.isDirectory()) {
			ADLog.d(TAG, "srcFile is a directory");
			return -4;
		}

		long fileSize = srcFile.length();
		ADLog.d(TAG, "fileSize = " + fileSize);

		if (fileSize <= 0) {
			ADLog.d(TAG, "srcPath is empty");
			return -5;
		}

		if (desDir == null) {
			ADLog.d(TAG, "desDir is null");
			return -6;
		}

		if (desDir.isEmpty()) {
			ADLog.d(TAG, "desDir is empty");
			return -7;
		}

		File desDirFile = new File(desDir);
		if (!desDirFile.exists()) {
			ADLog.d(TAG, "create desDirFile");
			// A failed mkdirs is only logged. The isDirectory check below then returns -8 if the
			// directory still does not exist.
			if (!desDirFile.mkdirs()) {
				ADLog.d(TAG,
						"WAIRNING copyFile: desDirFile.mkdirs() RETURN FALSE. desDir="
								+ desDir);
			}
		}

		if (!desDirFile.isDirectory()) {
			ADLog.d(TAG, "desDir not a directory");
			return -8;
		}

		String fileName = srcFile.getName();

		// Joins the strings with no separator, so desDir must end with one. For example,
		// "/mnt/usbdisk/apk/" + "a.apk" gives "/mnt/usbdisk/apk/a.apk". An existing file there is
		// overwritten by forChannel.
		String desFilePath = desDir + fileName;
		ADLog.d(TAG, "desFilePath = " + desFilePath);

		File desFile = new File(desFilePath);

		try {
			forChannel(srcFile, desFile);
			if (!desFile.exists()) {
				ADLog.d(TAG, "desFile not exist after copied");
				return -9;
			}

			if (0 == desFile.length()) {
				ADLog.d(TAG, "desFile is empty");
				return -10;
			}

		} catch (Exception e) {
			e.printStackTrace();
			return -11;
		}

		return 0;
	}

	/**
	 * 通过FileChannel拷贝文件
	 * 
	 * @param srcFile
	 *            源文件
	 * @param desFile
	 * @return 拷贝耗时（毫秒）
	 * @throws Exception
	 */
	public static long forChannel(File srcFile, File desFile) throws Exception {
		// The start time is taken before the streams open, so the returned milliseconds include
		// open and close.
		long s = new Date().getTime();

		// This is the chunk size in bytes. Each pass allocates a direct buffer of at most this
		// size.
		int length = 2097152;
		FileInputStream in = new FileInputStream(srcFile);
		FileOutputStream out = null;
		try {
		out = new FileOutputStream(desFile);
		FileChannel inC = in.getChannel();
		FileChannel outC = out.getChannel();
		while (true) {
			// The loop ends when the input position reaches the size. A read that fills only part
			// of the buffer just leaves more passes to do.
			if (inC.position() == inC.size()) {
				break;
			}
			// For a 5,000,000-byte file, the passes move 2,097,152, then 2,097,152, then the last
			// 805,696 bytes.
			if ((inC.size() - inC.position()) < length)
				length = (int) (inC.size() - inC.position());
			else
				length = 2097152;
			ByteBuffer b = ByteBuffer.allocateDirect(length);
			inC.read(b);
			((Buffer) b).flip();
			outC.write(b);
			// Forces file content, not metadata, to storage after every chunk, so data reaches the
			// device as it is copied.
			outC.force(false);
		}
		in.close();
		out.close();
		inC.close();
		outC.close();
		} finally {
			// The finally block closes both streams even when a read or write throws, and the
			// exception still goes to the caller.
			in.close();
			if (out != null) {
				out.close();
			}
		}
		return new Date().getTime() - s;
	}

	/**
	 * Returns true whenever there is nothing to delete: null or empty path, a directory, or a
	 * missing file. It returns false only when a regular file still exists after the delete
	 * attempt.
	 */
	public static boolean delete(String filePath) {

		boolean success = true;

		ADLog.d(TAG, "delete filePath = " + filePath);

		if (filePath == null) {
			ADLog.d(TAG, "filePath is null");
			return success;
		}

		if (filePath.isEmpty()) {
			ADLog.d(TAG, "filePath is empty");
			return success;
		}

		File file = new File(filePath);

		if (file.isDirectory()) {
			ADLog.d(TAG, filePath + " is directory");
			return success;
		}

		if (!file.exists()) {
			ADLog.d(TAG, "file not exist, no need not delete");
			return success;
		}

		if (!file.delete()){
        	ADLog.d(TAG, "WAIRNING delete: file.delete() RETURN FALSE. filePath="+filePath);
        }

		// Success is judged by whether the file is gone, not by the return value of delete. A file
		// that disappears anyway still counts as deleted.
		boolean exist = file.exists();
		if (exist) {
			ADLog.d(TAG, "fail to delete " + filePath);
			success = false;
		}

		return success;

	}

	/**
	 * @param dir
	 * @return
	 */
	public static boolean clearDir(Context context, String dir) {
		// Deletes each direct child once. A non-empty subdirectory cannot be removed by
		// File.delete, so it stays and the clear is marked as failed.
		ADLog.d(TAG, "clearDir dir = " + dir);

		boolean isClearSuccess = true;

		if (dir == null) {
			ADLog.d(TAG, "dir is null");
			return isClearSuccess;
		}

		if (dir.isEmpty()) {
			ADLog.d(TAG, "dir is empty");
			return isClearSuccess;
		}

		File dirFile = new File(dir);

		if (!dirFile.exists()) {
			ADLog.d(TAG, dir + " does not exist");
			return isClearSuccess;
		}
		// listFiles returns null for a path that is not a directory, and the method returns true
		// in that case.
		File[] children = dirFile.listFiles();

		if (children == null) {
			ADLog.d(TAG, "children is null");
			return isClearSuccess;
		}

		int fileCount = children.length;
		ADLog.d(TAG, "fileCount = " + fileCount);

		if (children.length == 0) {
			ADLog.d(TAG, dir + " contain nothing");
			return isClearSuccess;
		}

		for (File file : children) {
			if (!file.delete()){
            	ADLog.d(TAG, "WAIRNING clearDir: file.delete() RETURN FALSE. file="+file);
            }
			if (file.exists()) {
				ADLog.d(TAG,
						"fail to delete this file : " + file.getAbsolutePath());
				isClearSuccess = false;
			}
		}

		if (!isClearSuccess) {
			ADLog.d(TAG, "fail to clear cache dir");
			// A failure is also reported to the server with code 15.
			ExceptionReporter.report(context, 15, "fail to clear apk cache");
		}

		return isClearSuccess;
	}

	/**
	 * 递归删除目录下的所有文件及子目录下所有文件
	 * 
	 * @param dir
	 *            将要删除的文件目录
	 * @return boolean Returns "false" if dir is empty or does not exist, or
	 *         if a deletion fails; deletion continues with the remaining files.
	 */
	public static boolean clearDirAll(String dir) {

		// Deletes files at every depth but never deletes a directory, so the emptied
		// subdirectories remain. A null, empty or missing dir returns false, while an unlistable
		// or empty dir returns true.
		boolean isClearSuccess = true;

		ADLog.d(TAG, "clearDirAll dir = " + dir);

		if (TextUtils.isEmpty(dir)) {
			return false;
		}
		File dirFile = new File(dir);
		if (!dirFile.exists()) {
			ADLog.d(TAG, dir + " does not exist");
			return false;
		}
		File[] children = dirFile.listFiles();
		if (children == null) {
			ADLog.d(TAG, "children is null");
			return isClearSuccess;
		}
		int fileCount = children.length;
		ADLog.d(TAG, "fileCount = " + fileCount);

		if (children.length == 0) {
			ADLog.d(TAG, dir + " contain nothing");
			return isClearSuccess;
		}
		for (File file : children) {
			String currentFilePath = file.getAbsolutePath();
			if (file.isDirectory()) { // 递规的方式删除文件
				// A failure anywhere in a subtree sets the result to false for every level up to
				// the first call. Deletion still continues with the remaining entries.
				if (!clearDirAll(currentFilePath)) {
					isClearSuccess = false;
				}
			} else {
				ADLog.d(TAG, "delete file : " + currentFilePath);
				if (!file.delete()){
	            	ADLog.d(TAG, "WAIRNING clearDirAll: file.delete() RETURN FALSE. file="+currentFilePath);
	            }
				if (file.exists()) {
					ADLog.d(TAG, "fail to delete this file : "
							+ file.getAbsolutePath());
					isClearSuccess = false;
				}
			}
		}
		if (!isClearSuccess) {
			ADLog.d(TAG, "fail to clear cache dir");
		}
		return isClearSuccess;
	}

	/**
	 * Returns -1 when there is no active network, 0 when one exists but is not connected, and 1
	 * when it is connected.
	 */
	public static int isNetworkConnected(Context context) {
		int state = -1;
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = cm.getActiveNetworkInfo();
		if (network != null) {
			if (network.isConnected()) {
				state = 1;
			} else {
				state = 0;
			}
		}
		ADLog.d(TAG, "isNetworkConnected() state=" + state);
		return state;
	}

	/**
	 * 判断一个文件是否合法，不校验MD5，仅做简单的文件存在性，及文件大小是否为0的判断
	 * 
	 * @param apkPath
	 * @return
	 */
	public static boolean isApkLegal(String apkPath) {
		// Only checks that the file exists and is not empty. The content is not verified.
		ADLog.d(TAG, "isApkLegal apkPath = " + apkPath);

		if (apkPath == null) {
			ADLog.d(TAG, "apkPath is null");
			return false;
		}

		if (apkPath.isEmpty()) {
			ADLog.d(TAG, "apkPath is empty");
			return false;
		}

		File apkFile = new File(apkPath);

		if (!apkFile.exists()) {
			ADLog.d(TAG, apkPath + " not exist");
			return false;
		}

		if (0 == apkFile.length()) {
			ADLog.d(TAG, "apkFile is empty");
			return false;
		}

		ADLog.d(TAG, apkFile + " is legal");
		return true;
	}

	/**
	 * 判断一个文件是否合法，不校验MD5，仅做简单的文件存在性，及文件大小是否与期望大小一致的判断
	 * 
	 * @param apkPath
	 * @param expectedLength
	 * @return
	 */
	public static boolean isApkLegal(String apkPath, long expectedLength) {
		// A file of any other length fails. An expectedLength of 0 accepts an existing empty file,
		// unlike the single-argument overload.
		ADLog.d(TAG, "isApkLegal apkPath = " + apkPath);

		if (apkPath == null) {
			ADLog.d(TAG, "apkPath is null");
			return false;
		}

		if (apkPath.isEmpty()) {
			ADLog.d(TAG, "apkPath is empty");
			return false;
		}

		File apkFile = new File(apkPath);

		if (!apkFile.exists()) {
			ADLog.d(TAG, apkPath + " not exist");
			return false;
		}

		if (expectedLength != apkFile.length()) {
			ADLog.d(TAG, "apkFile size incorrect");
			return false;
		}

		ADLog.d(TAG, apkFile + " is legal");
		return true;
	}

	/**
	 * 校验MD5
	 * 
	 * @param filePath
	 * @param expectedMd5
	 * @return
	 */
	public static boolean checkMd5(String filePath, String expectedMd5) {
		// A null or empty path or expected digest, or a missing file, returns false before
		// anything is hashed. In those cases sFileMd5 is left unchanged.
		ADLog.d(TAG, "checkMd5 filePath = " + filePath + "expected md5 = "
				+ expectedMd5);

		if (filePath == null) {
			ADLog.d(TAG, "filePath is null");
			return false;
		}

		if (filePath.isEmpty()) {
			ADLog.d(TAG, "filePath is empty");
			return false;
		}

		if (expectedMd5 == null) {
			ADLog.d(TAG, "md5 is null");
			return false;
		}

		if (expectedMd5.isEmpty()) {
			ADLog.d(TAG, "md5 is empty");
			return false;
		}

		File file = new File(filePath);
		if (!file.exists()) {
			ADLog.d(TAG, filePath + " not exists");
			return false;
		}

		String fileMd5 = HiCloudKey.encyptStringMD5(filePath);
		ADLog.d(TAG, "fileMd5 = " + fileMd5);
		// The result is stored before the null check, so getFileMd5 returns the last attempt even
		// when it failed.
		sFileMd5 = fileMd5;

		if (fileMd5 == null) {
			ADLog.d(TAG, "fail to generate fileMd5");
			return false;
		}

		// The match ignores case, so an upper-case hex digest matches a lower-case one.
		if (fileMd5.equalsIgnoreCase(expectedMd5)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 跳过指定数量的字节
	 * 
	 * @param context
	 * @param is
	 * @param targetSkipByte
	 * @return 成功跳过true，失败false
	 */
	public static boolean skipInputStream(Context context,
			InputStream is, long targetSkipByte) {

		// Zero or a negative targetSkipByte skips nothing and returns true. A stream that ends or
		// throws part way returns false, leaving the stream at an unspecified point.
		ADLog.d(TAG, "skipInputStream is = " + is + " targetSkipByte = "
				+ targetSkipByte);

		long unskipped = targetSkipByte;
		int count = 0;
		while (unskipped > 0) {

			long currentSkipped = 0;

			try {
				currentSkipped = is.skip(unskipped);
				if (currentSkipped == -1) {
					ADLog.d(TAG, "something wrong with skipInputStream");
					return false;
				}
				// skip may return 0 before the end of the stream. Reading one byte shows whether
				// data remains, and if so that byte counts as skipped. This keeps the loop from
				// spinning forever.
				if (currentSkipped == 0) {
					if (is.read() == -1) {
						ADLog.d(TAG, "end of stream reached during skipInputStream");
						return false;
					}
					currentSkipped = 1;
				}
			} catch (IOException e) {
				ADLog.d(TAG, "IOException ocurred during is.skip(unskipped)");
				e.printStackTrace();
				ExceptionReporter.report(context,
						"IOException ocurred during is.skip(unskipped)", e);
				return false;
			}

			unskipped -= currentSkipped;

			// Integer division gives the whole MiB still left to skip. For example, 2,621,440
			// remaining gives 2.
			int unskippedInMB = (int) (unskipped / (1024 * 1024));

			// count starts at 0, so the first log appears once a skip changes the remaining
			// whole-MiB figure. If 1,000,000 bytes remain after a 2,500,000-byte target, the
			// figure drops from 2 to 0 and it logs again.
			if (count != unskippedInMB) { // 每跳过1MB，就打印当前已完成的跳过量
				count = unskippedInMB;
				ADLog.d(TAG, "unskipped = " + unskipped + " currentSkipped = "
						+ currentSkipped);
			}
		}

		ADLog.d(TAG, "success to skip " + targetSkipByte + " bytes of is = "
				+ is);

		return true;
	}

	/**
	 * Returns -1 for a null path, -2 for an empty one and -3 for a missing one. A directory yields
	 * 0, not the sum of its contents.
	 */
	public static long totalSize(String dir) {
		ADLog.d(TAG, "totalSize dir = " + dir);

		if (dir == null) {
			ADLog.d(TAG, "dir is null");
			return -1;
		}
		if (dir.isEmpty()) {
			ADLog.d(TAG, "dir is empty");
			return -2;
		}
		long size = 0;
		File file = new File(dir);
		if (!file.exists()) {
			ADLog.d(TAG, dir + " not exist");
			return -3;
		}
		if (file.isDirectory()) {
			size = 0;
		} else {
			size = file.length();
			ADLog.d(TAG, "size = " + size);
		}

		return size;

	}

	public static String getDownloadFileName(String downLoadUrl,
			int downloadVersionCode) {
		ADLog.d(TAG, "getDownloadFileName downloadURL = " + downLoadUrl
				+ " versionCode = " + downloadVersionCode);

		String fileName = downLoadUrl.substring(
				downLoadUrl.toString().lastIndexOf("/") + 1, downLoadUrl
						.toString().length());

		String downloadFileName;
		// The version is inserted before the last '.'. So "app.apk" with 7 gives "app_7.apk",
		// "app.v2.apk" gives "app.v2_7.apk", and "file" gives "file_7".
		if (fileName.lastIndexOf(".") == -1) {
			downloadFileName = fileName + "_" + downloadVersionCode;
		} else {
			String preName = fileName.substring(0, fileName.lastIndexOf("."));

			String lastName = fileName.substring(
					fileName.lastIndexOf(".") + 1, fileName.length());
			downloadFileName = preName + "_" + downloadVersionCode + "."
					+ lastName;
		}
		ADLog.d(TAG, "downloadFileName = " + downloadFileName);
		return downloadFileName;
	}

	/**
	 * 得到异常堆栈信息
	 * 
	 * @param exception
	 *            异常
	 * 
	 * @return
	 */
	public static String getStackInfo(Exception exception) {
		// Returns null for a null exception. Otherwise it returns the printed trace text for
		// sending in reports.
		ADLog.d(TAG, "getStackInfo exception = " + exception);

		if (exception != null) {
			Writer writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			exception.printStackTrace(printWriter);
			Throwable cause = exception.getCause();
			int no = 0;
			// Each cause in the chain is printed again on its own. The counter stops after at most
			// MAX_STACK_LINE + 1 causes, which also ends a cause chain that loops back on itself.
			while (cause != null) {
				cause.printStackTrace(printWriter);
				cause = cause.getCause();
				no++;
				if (no > MAX_STACK_LINE) {
					break;
				}
			}
			printWriter.close();
			return writer.toString();
		}

		ADLog.d(TAG, "exception is null");

		return null;
	}

	/**
	 * 
	 * @param inStr
	 * @return
	 */
	public static String transferDollarSymbol(String inStr) {
		// Replaces every '&' with "%26", so "a&b&c" becomes "a%26b%26c". A null input throws.
		String outStr = inStr.replace("&", "%26");
		return outStr;
	}

	/**
	 * 判断进程是否是“用户正在感受”的，即是否是可见的
	 * 
	 * @param context
	 * @param pkg
	 * @return true：进程可见，用户是正在感受着进程的
	 */
	public static boolean isRunningVisible(Context context, String pkg) {
		// Matches pkg against process names and decides on the first match only. Foreground or
		// visible importance gives true, any other importance gives false.
		ADLog.d(TAG, "isRunningVisible pkg = " + pkg);

		try {
			ActivityManager am = (ActivityManager) context
					.getSystemService(Context.ACTIVITY_SERVICE);
			List<ActivityManager.RunningAppProcessInfo> processInfos = am
					.getRunningAppProcesses();
			for (ActivityManager.RunningAppProcessInfo appInfo : processInfos) {
				if (pkg.equals(appInfo.processName)) {
					int importance = appInfo.importance;
					ADLog.d(TAG, "got the package u want! importance = "
							+ importance);
					if (ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND == importance
							|| ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE == importance) {
						ADLog.d(TAG, pkg + " is running visible");
						return true;
					}

					ADLog.d(TAG, pkg + " is not running foreground");
					return false;
				}
			}
		} catch (Exception e) {
			ADLog.d(TAG, "inForeground exception");
			e.printStackTrace();
			ExceptionReporter.report(context, null, e);
		}

		return false;
	}

	/**
	 * 启动应用
	 * 
	 * @param context
	 * @param pkgName
	 *            //被启动包的包名
	 */
	public static void launchApp(Context context, String pkgName) {
		// Does nothing when the package has no launchable activity. Starting from a non-activity
		// Context may need a new-task flag that is not added here.
		ADLog.d(TAG, "launchApp context = " + context + " pkgName = " + pkgName);

		PackageManager pkgManager = context.getPackageManager();

		Intent launchIntent = pkgManager.getLaunchIntentForPackage(pkgName);

		if (launchIntent != null) {
			context.startActivity(launchIntent);
		}
	}

	/**
	 * 获取连接类型
	 * 
	 * @param networkInfo
	 * @return iConnectTypeInner的含义解释如下： 1:WIFI 2:2G 3:3G 4:4G 0:Unknown
	 */
	public static int getConnectType(NetworkInfo networkInfo) {
		// Returns 0 for a null networkInfo or an unknown connection type. A mobile subtype that
		// matches no case also stays 0 unless its name matches below.
		int iConnectTypeInner = 0;
		if (null != networkInfo) {
			int iConnectType = networkInfo.getType();
			switch (iConnectType) {
			// 数据
			case ConnectivityManager.TYPE_MOBILE: {
				String sSubTypeName = networkInfo.getSubtypeName();
				int networkType = networkInfo.getSubtype();
				String sDetailInfo = "TYPE_MOBILE: networkType=" + networkType
						+ ", subtypeName=" + sSubTypeName;
				ADLog.d(TAG, sDetailInfo);
				switch (networkType) {
				// 3G标准
				case TelephonyManager.NETWORK_TYPE_UMTS:// 3
				case TelephonyManager.NETWORK_TYPE_HSDPA:// 8
				case TelephonyManager.NETWORK_TYPE_HSUPA:// 9
				case TelephonyManager.NETWORK_TYPE_HSPA:// 10
				case TelephonyManager.NETWORK_TYPE_HSPAP: //15
				case TelephonyManager.NETWORK_TYPE_EVDO_0://5
				case TelephonyManager.NETWORK_TYPE_EVDO_A://6
				case TelephonyManager.NETWORK_TYPE_EVDO_B://12
				case TelephonyManager.NETWORK_TYPE_EHRPD://14
				case TelephonyManager.NETWORK_TYPE_TD_SCDMA://17
					iConnectTypeInner = 3;
					break;

				// 2G标准
				case TelephonyManager.NETWORK_TYPE_GPRS://1
				case TelephonyManager.NETWORK_TYPE_EDGE: // 2
				case TelephonyManager.NETWORK_TYPE_CDMA://4
				case TelephonyManager.NETWORK_TYPE_1xRTT://7
				case TelephonyManager.NETWORK_TYPE_IDEN://11
				case TelephonyManager.NETWORK_TYPE_GSM:// 16
					iConnectTypeInner = 2;
					break;

				// 大于 3G 标准
				case TelephonyManager.NETWORK_TYPE_LTE://13
				case TelephonyManager.NETWORK_TYPE_IWLAN://18
					iConnectTypeInner = 4;
					break;

				default:
					// 部分扩展版Android的NETWORK_TYPE字段定义不全
					if (sSubTypeName.equalsIgnoreCase("TD-SCDMA")
							|| sSubTypeName.equalsIgnoreCase("WCDMA")
							|| sSubTypeName.equalsIgnoreCase("CDMA2000")) {
						iConnectTypeInner = 3;
					}
					break;
				}
				break;
			}

			// WLAN网络
			case ConnectivityManager.TYPE_WIFI: {
				iConnectTypeInner = 1;
				break;
			}

			default:
				// ! 其他类型（UNKNOWN）
				ADLog.w(TAG, "UNKNOWN CONNECTED TYPE = " + iConnectType);
				break;
			}
		}

		ADLog.d(TAG, "iConnectTypeInner=" + iConnectTypeInner);
		return iConnectTypeInner;
	}

}
