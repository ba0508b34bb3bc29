/*
 * Builds the app's directory paths from three layers and creates them on disk. The root comes from
 * FirstLevelDirectoryType (the SD card's vendor/testso folder, the app's files directory or the
 * download cache), followed by a second-level folder name and an optional third. Every public path
 * getter, and getDirectory, goes through getPath, which resolves the root with
 * getFirstLevelDirectory, appends the folder names and lets checkPath create missing directories.
 * The first-level constants are shared mutable state: getFirstLevelDirectory rewrites their nameId
 * on each lookup, under the class lock.
 */
package com.ju.lib.utils.file;

import android.content.Context;
import android.os.Environment;

import com.ju.lib.utils.log.LogUtil;

import java.io.File;

/**
 * FilePathConstants.java
 * com.ju.lib.utils.file 
 * 应用使用的各级目录路径配置
 */
public class FilePathConstants {
	/**
	 * Constant paths are computed once, when the enum is first used. SDCARD_TESTSO is instead
	 * resolved on every lookup in getFirstLevelDirectory, and is null while no SD card is mounted.
	 */
	private enum FirstLevelDirectoryType{
		SDCARD_TESTSO(null, 1),
		/**
		 * nameId starts null and is set from the Context's files directory on every lookup, so a
		 * call without a Context yields no path for this root.
		 */
		CURRENT_APPLICAITON(null, 2),
		/**
		 * Evaluated once, when the enum class initializes. If the download cache is not writable
		 * at that moment, this stays null for the life of the process, because
		 * getFirstLevelDirectory never refreshes it.
		 */
		CACHE(getDownloadCachePath(), 3);
		private String nameId;
		private int index;
		
		private FirstLevelDirectoryType(String nameId, int index) {
			this.nameId = nameId;
			this.index = index;
		}
		
		/**
		 * Changes a constant that every caller shares; only getFirstLevelDirectory calls this, and
		 * it holds the class lock while doing so.
		 */
		public void setNameId(String nameId) {
			this.nameId = nameId;
		}

		public String getNameId() {
			return nameId;
		}
		public int getIndex() {
			return index;
		}
		
	}

	private enum SecondLevelDirectoryType{
		PHOTO("photos", 1),
		DOWNLOAD("download", 2),
		LOG("log", 3),
		DATA("data", 4);
		private String nameId;
		private int index;
		private SecondLevelDirectoryType(String nameId, int index) {
			this.nameId = nameId;
			this.index = index;
		}

		public String getNameId() {
			return nameId;
		}
		public int getIndex() {
			return index;
		}
	}

	private enum ThirdLevelDirectoryType{
		HEADIMAGE("headimage", 1),
		ECG("ecg", 2),
		OTHER("other", 3);
		private String nameId;
		private int index;

		private ThirdLevelDirectoryType(String nameId, int index) {
			this.nameId = nameId;
			this.index = index;
		}

		public String getNameId() {
			return nameId;
		}
		public int getIndex() {
			return index;
		}
	}
	/**
	 * 
	* 方法名：getSDPath
	* 函数的说明：如果SD卡存在，获取SD卡根目录绝对路径
	 * @return 
	 */
	public synchronized static String getSDPath(){
		File sdDir = null;
		// Only the mounted state counts: read-only or any other state yields null, and then every
		// SD-based path is null.
		boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
		if(sdCardExist)  {
			sdDir = Environment.getExternalStorageDirectory();
		}
		return sdDir == null ? null : sdDir.getAbsolutePath();
	}

	/** 
	* 方法名：getCurrentApplicationPath
	* 函数的说明：取得当前应用的files目录
	* @param context
	* @return
	 */
	public synchronized static String getCurrentApplicationPath(Context context){
		return context == null ? null : context.getFilesDir().getAbsolutePath();
	}
	/** 
	* 方法名：getCurrentApplicationSharePreferencePath
	* 函数的说明：获得本应用SharePreference所存放的文件位置
	* @param context
	* @return
	 */
	public synchronized static String getCurrentApplicationSharePreferencePath(Context context){
		// Built from a fixed /data/data prefix plus the package name rather than asked of the
		// Context, and the directory is not created.
		return context == null ? null : "/data/data/"+context.getPackageName().toString()+"/shared_prefs";
	}
	/**
	 * 
	* 方法名：getDownloadCachePath
	* 函数的说明：获取系统下载缓存目录下绝对路径
	 * @return
	 */
	public synchronized static String getDownloadCachePath(){
		File sdDir = Environment.getDownloadCacheDirectory();
		// A missing or non-writable cache directory yields null.
		return sdDir == null || !sdDir.canWrite() ? null : sdDir.toString();
	}
	/** 
	* 方法名：getHeadPhotosPath
	* 函数的说明：获得应用目录下的头像图片目录
	* @param context 
	 */
	public static String getHeadPhotosPath(Context context){
		return getPath(FirstLevelDirectoryType.CURRENT_APPLICAITON, SecondLevelDirectoryType.PHOTO, ThirdLevelDirectoryType.HEADIMAGE, context);
	}
	/** 
	* 方法名：getOtherPhotosPath
	* 函数的说明：获得应用目录下的其他图片目录
	* @param context 
	 */
	public static String getOtherPhotosPath(Context context){
		return getPath(FirstLevelDirectoryType.CURRENT_APPLICAITON, SecondLevelDirectoryType.PHOTO, ThirdLevelDirectoryType.OTHER, context);
	}
	/** 
	* 方法名：getSdCardPhotosPath
	* 函数的说明：获得SD卡上的图片目录，上层调用需判空
	 */
	public static String getSdCardPhotosPath(){
		// No Context is needed, because the SD root comes from Environment. The result is
		// <sd>/vendor/testso/photos, created if absent, or null without a mounted card.
		return getPath(FirstLevelDirectoryType.SDCARD_TESTSO, SecondLevelDirectoryType.PHOTO, null, null);
	}
	/** 
	* 方法名：getSoftwareDownloadPath
	* 函数的说明：获得app的下载目录，目录不存在时会创建
	 */
	public static String getSoftwareDownloadPath(){
		return getPath(FirstLevelDirectoryType.SDCARD_TESTSO, SecondLevelDirectoryType.DOWNLOAD, null, null);
	}
	/** 
	* 方法名：getLogPath
	* 函数的说明：获得Log的路径 
	 */
	public static String getLogPath(){
		return getPath(FirstLevelDirectoryType.SDCARD_TESTSO, SecondLevelDirectoryType.LOG, null, null);
	}
	/**
	 * 
	* 方法名：getDirectory
	* 函数的说明：根据类型获得对应目录，与上面对外开放的方法相同，只是写法不同
	 * @param context
	 * @param type 指定要获得的路径
	 * @return
	 */
	public static String getDirectory(Context context, Type type){
		// A null Context returns null, even for the SD-based types that would not use it.
		if(context == null) return null;
        String result = "";
        switch (type){
            case HEADIMAGE:
                result = getPath(FirstLevelDirectoryType.CURRENT_APPLICAITON, SecondLevelDirectoryType.PHOTO, ThirdLevelDirectoryType.HEADIMAGE, context);
                break;
            case OTHER_IMAGE:
            	result = getPath(FirstLevelDirectoryType.CURRENT_APPLICAITON, SecondLevelDirectoryType.PHOTO, ThirdLevelDirectoryType.OTHER, context);
                break;
            case HEADIMAGE_SD:
                result = getPath(FirstLevelDirectoryType.SDCARD_TESTSO, SecondLevelDirectoryType.PHOTO, null, context);
                break;
            case LOG:
                result = getPath(FirstLevelDirectoryType.SDCARD_TESTSO, SecondLevelDirectoryType.LOG, null, context);
                break;
            case DOWNLOAD:
                result = getPath(FirstLevelDirectoryType.SDCARD_TESTSO, SecondLevelDirectoryType.DOWNLOAD, null, context);
                break;
            case ECG:
            	result = getPath(FirstLevelDirectoryType.SDCARD_TESTSO, SecondLevelDirectoryType.DATA, ThirdLevelDirectoryType.ECG, context);
                break;
            // Type.OTHER has no branch, so it returns the empty string; the other branches return
            // null when their root is unavailable.
            default:
        }
        return result;
	}
	/**
	 * 
	* 方法名：constructFileFullPath
	* 函数的说明：返回完整的文件路径，比如文件名字为"a.txt", 可以返回".../photos/other/a.txt"
	 * @param context
	 * @param fileName 文件名字，例如"a.txt"
	 * @param type 文件存放的目录，例如目录类型为Type.OTHER_IMAGE
	 * @return 完全的文件路径
	 */
	public static String constructFileFullPath(Context context, String fileName, Type type){
		// getDirectory creates the target directory as a side effect when its path goes through
		// checkPath.
		return getDirectory(context, type) + File.separator + fileName;
	}
	/**
	 * 
	* 方法名：parseUri
	* 函数的说明：返回文件对应的文件路径模型，主要处理在文件完全路径与文件名之间的转换关系
	* 	假设文件名fileName为“a.txt”, type为Type.OTHER_IMAGE， 此时完整路径为".../photos/other/a.txt", 文件名为"a.txt"
	* 	假设fileName为“http://host.example/dir/bala.jpg”, 此时完整路径为fileName本身, 文件名为"bala.jpg"
	* 	含路径分隔符时，文件名末尾的字符"0"会被去掉
	* @param context
	* @param fileName 文件名称或者文件完全路径，有几种情况：
	* 	1、只有简单文件名，比如【a.txt】
	* 	2、普通文件绝对路径，比如【/photos/other/a.txt】
	* 	3、网络url的完整路径地址，比如【http://host.example/dir/bala.jpg】
	* @param type
	* @return fileName为null时返回null
	 */
	public static FilePathModel parseUri(Context context, String fileName, Type type){
		if(fileName == null){
			return null;
		}
		// The last '/' decides the case. Without one, the name is bare and placed under type's
		// directory: "a.txt" with OTHER_IMAGE becomes <files>/photos/other/a.txt, with name
		// "a.txt".
		int indexOf =fileName.lastIndexOf('/');
		String fullPath, absoluteName;
		if(indexOf < 0){
			fullPath = constructFileFullPath(context, fileName, type);
			absoluteName = fileName;
		}else{
			fullPath = fileName;
			try{
				absoluteName = fileName.substring(indexOf + 1);
				// Only one trailing "0" is removed: "img100" becomes "img10".
				if(absoluteName.endsWith("0")){//去掉文件名末尾的0
					absoluteName = absoluteName.substring(0, absoluteName.length() - 1);
				}
			}catch (Exception e) {
				LogUtil.e("FilePathConstants.parseUri", fileName, e.getMessage());
				return null;
			}
		}
		return new FilePathModel(fullPath, absoluteName, type);
	}
	/**
	 * 
	* 方法名：isWebUrl
	* 函数的说明：判断一个字符串是否以http开头
	 * @param webUrl
	 * @return
	 */
	public static boolean isWebUrl(String webUrl){
		return webUrl != null && webUrl.startsWith("http");
	}
	/**
	 * 
	* 方法名：getFirstLevelDirectory
	* 函数的说明：获得根目录，如果获取不到则返回空；类型为CURRENT_APPLICAITON时返回当前的应用目录
	* @return 
	 */
	private synchronized static String getFirstLevelDirectory(Context context, FirstLevelDirectoryType firstLevelType){
		// The root is recomputed on every call, so a new Context or a card mounted later is picked
		// up. If it cannot be resolved, null is returned and the constant keeps its previous
		// value.
		if(firstLevelType == FirstLevelDirectoryType.CURRENT_APPLICAITON){
			String str = getCurrentApplicationPath(context);
			if(str == null) return null;
			FirstLevelDirectoryType.CURRENT_APPLICAITON.setNameId(str);
		}else if(firstLevelType == FirstLevelDirectoryType.SDCARD_TESTSO){
			String sd = getSDPath();
			if(sd == null) return null;
			// An SD root of /sdcard stores /sdcard/vendor/testso.
			FirstLevelDirectoryType.SDCARD_TESTSO.setNameId(sd + File.separator + "vendor" + File.separator + "testso");
		}
		// CACHE reaches this line unchanged and returns the value fixed at enum initialization,
		// which may be null.
		return firstLevelType.getNameId();
	}
	/**
	 * 
	* 方法名：getPath
	* 函数的说明：组装路径，根据提供的FirstLevelDirectoryType必须有值，SecondLevelDirectoryType可以没有值， ThirdLevelDirectoryType也可以没值
	* @param firstLevelType
	* @param secondLevelType
	* @param thirdLevelType
	* @return 
	 */
	private synchronized static String getPath(FirstLevelDirectoryType firstLevelType, SecondLevelDirectoryType secondLevelType, ThirdLevelDirectoryType thirdLevelType, Context context){
		StringBuffer sb = new StringBuffer();
		String str = getFirstLevelDirectory(context, firstLevelType);
		if(str == null) {
			LogUtil.e("FilePathConstants()", "getPath() str is null");
			return null;
		}
		LogUtil.d("FilePathConstants()", "getPath() firstlevelpath : " , str);
		sb.append(str);
		// With no second level, the root is returned as is, without checkPath, so the root
		// directory itself is never created here.
		if(secondLevelType == null){
			return sb.toString();
		}
		LogUtil.d("FilePathConstants()", "getPath() secondlevelpath : " , secondLevelType.getNameId());
		sb.append(File.separator).append(secondLevelType.getNameId());
		if(thirdLevelType == null){
			// Paths with two or three levels both go through checkPath; getLogPath, for example,
			// creates <sd>/vendor/testso/log on first use.
			return checkPath(sb.toString());
		}else{
			LogUtil.d("FilePathConstants()", "getPath() thirdlevelpath : " , thirdLevelType.getNameId());
			sb.append(File.separator).append(thirdLevelType.getNameId());
			return checkPath(sb.toString());
		}
	}
	/**
	 * 
	* 方法名：checkPath
	* 函数的说明：检查路径里面的各层目录是否存在，如果不存在，就创建，返回目录的绝对路径
	* @param str
	* @return 
	 */
	private synchronized static String checkPath(String str){
		if(str == null) return null;
		File path = new File(str);
		if (!path.exists()) {
			// A mkdirs failure is only logged and the path is still returned, so the result does
			// not show whether the directory exists.
			if(!path.mkdirs()){
				LogUtil.e("FilePathConstants", "checkPath() path.mkdirs() fail");
			}
		}
		String ret = path.getAbsolutePath();
		LogUtil.d("FilePathConstants", "checkPath() str : " , str , "   ret : " , ret);
		return ret;
	}
	
	/**
	 * Selectors for getDirectory, constructFileFullPath and parseUri; all but OTHER map to one
	 * root and folder combination in getDirectory.
	 */
	public static enum Type{
		HEADIMAGE,
		OTHER_IMAGE,
		HEADIMAGE_SD,
		LOG,
		DOWNLOAD,
		ECG,
		OTHER,
	}
}
