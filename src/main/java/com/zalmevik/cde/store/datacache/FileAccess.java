/*
 * Stores cached values as serialized files in a "CacheData" folder under the application cache
 * directory and reads them back. It can delete files by path or empty the whole folder, and it can
 * reconcile the folder against a list of cache items. A single shared instance is created lazily,
 * and its constructor creates the folder. Each file name is the item key plus ".data", so writing
 * the same key again targets the same file.
 */
package com.zalmevik.cde.store.datacache;

import android.app.Application;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * 文件存取器
 */
class FileAccess {

	// 生成对象用
	private static FileAccess mInstance = null;

	// 同步用锁对象
	private static Object lock = new Object();

	// 存取目录名称
	private final String mCacheDirName = "CacheData";

	// 存取目录路径
	private final File mCacheDirFile;

	/**
	 * 私有constructor
	 * 
	 * @param application
	 */
	private FileAccess(Application application) {
		// The folder path is fixed here from the application's cache directory. If the folder does
		// not exist, later writes fail in createNewFile and return null.
		mCacheDirFile = new File(application.getCacheDir().getPath() + "/"
				+ mCacheDirName);
		if(!mCacheDirFile.exists()){
			mCacheDirFile.mkdirs();
		}
	}

	/**
	 * 获取单例对象
	 * 
	 * @param application
	 * @return
	 */
	public static FileAccess getInstance(Application application) {

		// Double-checked creation under the lock. The application passed on the first call fixes
		// the folder for every later caller.
		if (mInstance == null) {
			synchronized (lock) {
				if (mInstance == null) {
					mInstance = new FileAccess(application);

				}
			}
		}
		return mInstance;
	}

	/**
	 * 改变缓存数据项为文件
	 * 
	 * @param cacheItem
	 * @return 返回缓存的文件路径
	 */
	public String writeDataToFile(CacheItem cacheItem) {
		// A null item or null data returns null, which FileDataCache.put treats as a failed write.
		if (cacheItem == null || cacheItem.getCacheData() == null) {
			return null;
		}
		return object2File(cacheItem.getCacheData(), cacheItem.getKey()
				+ ".data");

	}

	/**
	 * 改变文件为缓存数据项
	 * 
	 * @param fileName
	 * @return
	 */
	public Object readDataFromFile(String fileName) {
		if (fileName == null) {
			return null;
		}
		return file2Object(fileName);
	}

	/**
	 * 将一个Object对象写入文件（使用对象序列化）
	 * 
	 * @param object
	 * @param fName
	 *            目标文件名
	 * @return 缓存的文件路径（文件无法创建时为null）
	 */
	private String object2File(Object object, String fName) {
		// 目标文件名
		String tagretFileName = mCacheDirFile.getPath() + "/" + fName;
		FileOutputStream fileOut = null;
		ObjectOutputStream objOut = null;
		// An existing file is reused, and FileOutputStream truncates it, so writing a key again
		// replaces the old contents.
		File targetFile = new File(tagretFileName);
		if (!targetFile.exists()) {
			try {
				targetFile.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return null;
			}
		} 
		try {
			fileOut = new FileOutputStream(targetFile);
			objOut = new ObjectOutputStream(fileOut);
			objOut.writeObject(object);
			objOut.flush();

		} catch (Exception ex) {
			ex.printStackTrace();
			return null;
		} finally {
			try {
				if (objOut != null) {
					objOut.close();
				}
				if (fileOut != null) {
					fileOut.close();
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// The path is returned only when the write succeeds. A failed file creation or a failed
		// write returns null.
		return tagretFileName;
	}

	/**
	 * 
	 * 缓存数据项检查（并删除没有对应数据项的文件）
	 * 
	 * @param list
	 *            缓存数据项
	 * @return 没有对应文件的缓存数据项
	 */
	public List<CacheItem> cacheFileCheckUp(List<CacheItem> list) {
		// Makes two passes over the folder listing. The first deletes every file whose path
		// matches no item path. The second collects the items whose path matches no file. For
		// example, with files a.data and b.data and items with paths a.data and c.data, b.data is
		// deleted and the c.data item is returned. If the folder cannot be listed, every item is
		// returned.
		if(list == null)
			return null;
		List<CacheItem> resultList = new ArrayList<CacheItem>();
		File[] files = mCacheDirFile.listFiles();
		if(files != null){
			boolean flag = false;
			for(File file : files){
				flag = false;
				for(CacheItem item : list){
					if(file.getPath().equals(item.getPath())){
						flag = true;
						break;
					}
				}
				if(!flag){
					file.delete();
				}
			}
			
			for(CacheItem item : list){
				flag = false;
				for(File file : files){
					if(file.getPath().equals(item.getPath())){
						flag = true;
						break;
					}
				}
				if(!flag){
					resultList.add(item);
				}
			}
		}else{
			resultList.addAll(list);
		}
		return resultList;
	}

	/**
	 * 将文件转化成对象（使用对象序列化）
	 * 
	 * @param fileName
	 * @return
	 */
	private Object file2Object(String fileName) {

		Object object = null;
		File file = new File(fileName);
		// A missing file returns null without an exception. Any read or deserialization error also
		// yields null.
		if (!file.exists()) {
			return object;
		}
		FileInputStream fileIn = null;
		ObjectInputStream objIn = null;
		try {
			fileIn = new FileInputStream(fileName);
			objIn = new ObjectInputStream(fileIn);
			object = objIn.readObject();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			try {
				if (objIn != null) {
					objIn.close();
				}

				if (fileIn != null) {
					fileIn.close();
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		}
		return object;

	}

	/**
	 * 清理指定缓存文件
	 * 
	 * @param pathList
	 */
	public void clear(List<String> pathList) {
		// Expects the full paths that writeDataToFile returned. Paths with no existing file are
		// skipped.
		if(pathList == null || pathList.size()==0)
			return;
		for(String path : pathList){
			File file = new File(path);
			if(file.exists()){
				file.delete();
			}
		}
	}

	/**
	 * 清理全部数据
	 */
	public void clearAll() {
		// Deletes only the folder's contents and keeps the folder itself, so later writes still
		// have a place to go.
		File[] files = mCacheDirFile.listFiles();
		if (files != null && files.length > 0) {
			for (File f : files) {
				if (f.isDirectory()) {
					deleteDir(f);
				} else {
					f.delete();
				}
			}
		}
	}

	/**
	 * 递归删除文件夹
	 * 
	 * @param dirFile
	 *            文件夹
	 */
	private void deleteDir(File dirFile) {
		// Children are deleted first because File.delete fails on a non-empty directory.
		if (dirFile != null && dirFile.isDirectory()) {
			File[] files = dirFile.listFiles();
			if(files != null){
				int len = files.length;
				if(len>0){
					for(File f:files){
						if (f.isDirectory()) {
							deleteDir(f);
						} else {
							f.delete();
						}
					}
				}
			}
			dirFile.delete();
		}
	}
}
