/*
 * Answers storage and network questions for downloads: where to save files on external storage,
 * how much space is free, which buffer and save-unit sizes to use, and whether a network is active
 * or mobile. Free space comes from StatFs as block size times block count. The static helpers
 * return 0 when StatFs throws, so a 0 result means either no space or an unreadable path. The
 * instance getters hold no state and return fixed values. The network checks need a Context to
 * reach ConnectivityManager.
 */
package com.zalmevik.hitv.environment;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;

import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.util.CommonTools;

import java.io.File;

/**
 * This class wraps the environment services about sdcard and network.
 */
public class EnvironmentService {

	/***
	 * 判定是否下载安装文件到/data/files目录
	 */
	public boolean isDownloadToDataFiles() {
		// Returns false on every call; no condition is checked.
		boolean result = false;
		return result;
	}

	/**
	 * This getter and the five after it each return 0 on every call.
	 */
	public long getAvailableStorageSizeForAppDownload() {
		long result = 0;
		return result;
	}

	public long getAppDownloadStorageLeftSize() {
		long result = 0;
		return result;
	}

	public long getAndroidDataStorageLeftSize() {
		long result = 0;
		return result;
	}

	public long getMntSdcardStorageLeftSize() {
		long result = 0;
		return result;
	}

	public long getAppDownloadDirMaxSize() {
		long result = 0;
		return result;
	}

	public long getAppDownloadDirLeftSize() {
		long result = 0;
		return result;
	}

	/**
	 * 获取APK下载的路径
	 * 
	 * @return
	 */
	public static String getAppDownloadPathInSdcard(DownloadTask task) {
		// An empty string is returned when external storage is missing, so callers must check for
		// it before building file paths.
		String path = "";
		File file = Environment.getExternalStorageDirectory();
		if (file == null || !file.exists()) {
			path = "";
		} else if (CommonTools.isVideoTask(task)){
			path = file.toString() + "/HitvAppStore/tsdownload";
		} else {
			path = file.toString() + "/HitvAppStore/download";
		}
		return path;
	}

	/**
	 * 获取手机内存剩余存储空间
	 * 
	 * @return
	 */
	public static long getAndroidDataAvailableMemorySize() {
		long result = 0;
		try {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blocksize = stat.getBlockSize();
			long blocks = stat.getAvailableBlocks();
			// Multiplication is done in long; for example, 4096-byte blocks times 1000 free blocks
			// gives 4,096,000 bytes.
			result = blocksize * blocks;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 判断外部存储卡是否存在
	 * 
	 * @return
	 */
	public static boolean externalMemoryAvailable() {
		// Only MEDIA_MOUNTED counts, so storage mounted read-only reports false.
		return Environment.MEDIA_MOUNTED.equals(Environment
				.getExternalStorageState());
	}

	/**
	 * 获取指定路径剩余存储空间
	 * 
	 * @return
	 */
	public static long getAvailableMemorySize(String path) {
		long result = 0;
		try {
			// A bad or missing path makes StatFs throw; the catch then leaves result at 0.
			StatFs stat = new StatFs(path);
			long blocksize = stat.getBlockSize();
			long blocks = stat.getAvailableBlocks();
			result = blocksize * blocks;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	public static long getAvailableExternalMemorySize() {
		if (externalMemoryAvailable()) {
			try {
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blocksize = stat.getBlockSize();
				long blocks = stat.getAvailableBlocks();
				return blocksize * blocks;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	public static long getTotalExternalMemorySize() {
		if (externalMemoryAvailable()) {
			try {
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blocksize = stat.getBlockSize();
				// getBlockCount counts all blocks, so this gives capacity, not free space.
				long blocks = stat.getBlockCount();
				return blocksize * blocks;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

	/**
	 * @return Returns the download buffer size in bytes.
	 */
	public static int getDownloadBufferSize(long appSize) {
		// appSize is ignored; the buffer is always 8 KiB.
		int downloadBufferSize = 8 * 1024;
		return downloadBufferSize;

	}

	public static int getRandomAccessFileBufferSize() {
		int randomAccessFileBufferSize = 8 * 1024;
		return randomAccessFileBufferSize;
	}

	/**
	 * @return Returns the save unit size in bytes for the given apk size.
	 */
	public static int getDownloadSaveUnitSize(long appSize) {
		int unitSize = 200 * 1024;
		// Tiers are inclusive at their upper edge: exactly 10 MiB gives 200 KiB, a 30 MiB app
		// gives 1 MiB, and anything over 60 MiB gives 3 × 1024 × 512 = 1,572,864 bytes (1.5 MiB).
		if (appSize <= 10 * 1024 * 1024) {
			unitSize = 200 * 1024;
		} else if (appSize <= 25 * 1024 * 1024) {
			unitSize = 500 * 1024;
		} else if (appSize <= 60 * 1024 * 1024) {
			unitSize = 1 * 1024 * 1024;
		} else {
			unitSize = 3 * 1024 * 512;
		}
		return unitSize;
	}

	/**
	 * 判断是否有网络连接
	 * 
	 * @return
	 */
	public static boolean isNetworkConnected(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		// getActiveNetworkInfo returns null when there is no default network, which is treated as
		// disconnected.
		if (info == null) {
			return false;
		}
		return info.isAvailable();

	}

	/**
	 * 判断是否使用移动网络
	 * 
	 * @return
	 */
	public static boolean isUseMobile(Context context) {
		ConnectivityManager connectivity = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = connectivity.getActiveNetworkInfo();
		if (info == null) {
			return false;
		}
		// Only TYPE_MOBILE counts, so Wi-Fi or Ethernet returns false.
		if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
			return true;
		}
		return false;
	}

}
