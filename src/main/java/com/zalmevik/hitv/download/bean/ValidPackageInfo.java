/*
 * Carries the result of checking a package file: whether it is a usable package, whether it is a
 * video package, and the PackageInfo that was read. The class is Serializable, but packageInfo is
 * excluded from serialization.
 */
package com.zalmevik.hitv.download.bean;

import android.content.pm.PackageInfo;

import java.io.Serializable;

/**
 * 判断包文件是否可用封装对象
 */
public class ValidPackageInfo implements Serializable {

	private static final long serialVersionUID = 1319499490397195298L;

	private boolean isValid = false; // 是否是有效可用apk包
	/**
	 * Transient, so after deserialization this is null even when isValid is true.
	 */
	private transient PackageInfo packageInfo = null; // apk包的信息，isValid为true是存在
	private boolean isVideo = false;// 是否是视频包


	public boolean isValid() {
		return isValid;
	}

	public void setValid(boolean isValid) {
		this.isValid = isValid;
	}

	public PackageInfo getPackageInfo() {
		return packageInfo;
	}

	public void setPackageInfo(PackageInfo packageInfo) {
		this.packageInfo = packageInfo;
	}



	public boolean isVideo() {
		return isVideo;
	}

	public void setVideo(boolean video) {
		isVideo = video;
	}

}
