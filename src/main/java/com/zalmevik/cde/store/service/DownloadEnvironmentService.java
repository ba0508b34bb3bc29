/*
 * Supplies app-download storage policy to the EnvironmentService base. Where files go and how much
 * space counts as free depend on the storage mode that AndroidUtil reports for
 * CDEConst.DEVICETYPE. Reserve sizes depend on that device type code directly.
 */
package com.zalmevik.cde.store.service;

import com.zalmevik.cde.store.util.AndroidUtil;
import com.zalmevik.cde.store.util.CDEConst;
import com.zalmevik.hitv.environment.EnvironmentService;

public class DownloadEnvironmentService extends EnvironmentService {

	@Override
	public boolean isDownloadToDataFiles() {
		// Only mode 3 selects the data files area; every other mode, including 1, returns false.
		int deviceStorageMode=AndroidUtil.getDeviceStorageMode(CDEConst.DEVICETYPE);
		if (deviceStorageMode==3) {
			return true;
		}
		return false;
	}

	@Override
	public long getAvailableStorageSizeForAppDownload() {
		long availableStorage=0;		
		// Mode 1 measures external memory and mode 3 measures the /data/data/ path; any other mode
		// reports 0 bytes available.
		switch (AndroidUtil.getDeviceStorageMode(CDEConst.DEVICETYPE)) {
		case 1:
			availableStorage=getAvailableExternalMemorySize();
			break;
		case 3:
			availableStorage=getAvailableMemorySize("/data/data/");
			break;

		default:
			break;
		}
		return availableStorage;
	}
	
	/**
	 * 获得用于APP下载的内存空间占满后，需要预留的空间大小。针对不同设备的存储模式返回不同的预留值
	 */
	@Override
	public long getAppDownloadDirLeftSize() {
		String deviceType = CDEConst.DEVICETYPE;
		// Reserve is 50 MiB for "006" and "007", 5 MiB for "002", and 30 MiB (31,457,280 bytes)
		// otherwise; equals throws NullPointerException if DEVICETYPE is null.
		long left = 30 * 1024 * 1024;
		if (deviceType.equals("006"))
			left = 50 * 1024 * 1024;
		else if (deviceType.equals("007"))
			left = 50 * 1024 * 1024;
		else if (deviceType.equals("003"))
			left = 30 * 1024 * 1024;
		else if (deviceType.equals("002"))
			left = 5 * 1024 * 1024;
		else
			left = 30 * 1024 * 1024;
		return left;
	}
	
	
	/**
	 * 获取APP下载的内存空间最大的配置阈值，不同内存的设备有不同的配置值,不得超过2GB。
	 */
	@Override
	public long getAppDownloadDirMaxSize() {
		String deviceType = CDEConst.DEVICETYPE;
		// The L suffix keeps the product in long arithmetic: 2 × 1024³ is 2,147,483,648, one past
		// Integer.MAX_VALUE, so int math would overflow.
		long size = 2L * 1024 * 1024 * 1024;
		if (deviceType.equals("006"))
			size = 2L * 1024 * 1024 * 1024;
		else if (deviceType.equals("007"))
			size = 2L * 1024 * 1024 * 1024;
		else if (deviceType.equals("003"))
			size = 2L * 1024 * 1024 * 1024;
		else if (deviceType.equals("002"))
			size = 2L * 1024 * 1024 * 1024;
		else
			size = 2L * 1024 * 1024 * 1024;
		return size;
	}

	/**
	 * 获得用于APP下载预留的存储空间的大小。当获取当前可用存储空间时，需要预留一定的空间大小，防止程序无法运行
	 */
	@Override
	public long getAppDownloadStorageLeftSize() {
		String deviceType = CDEConst.DEVICETYPE;
		// Same device-type table as getAppDownloadDirLeftSize: "002" gets 5 MiB (5,242,880 bytes).
		long left = 30 * 1024 * 1024;
		if (deviceType.equals("006"))
			left = 50 * 1024 * 1024;
		else if (deviceType.equals("007"))
			left = 50 * 1024 * 1024;
		else if (deviceType.equals("003"))
			left = 30 * 1024 * 1024;
		else if (deviceType.equals("002"))
			left = 5 * 1024 * 1024;
		else
			left = 30 * 1024 * 1024;

		return left;
	}
}
