/*
 * Process-wide singleton that relays download events to one pluggable LogService. Callers get it
 * through getInstance, register an implementation with setLogService, then call the report
 * methods. Each report checks the registered service and passes the same task on unchanged, so an
 * event reported before registration, or after the service is set back to null, is silently
 * dropped.
 */
package com.zalmevik.cde.store.log;

import com.zalmevik.hitv.download.bean.DownloadTask;

public class LogUtil {
	// 单例
	private static LogUtil logUtil;
	/**
	 * Optional sink; null, the initial state, means every report is discarded.
	 */
	private LogService logService;

	private LogUtil() {
	}

	/**
	 * @return the logService
	 */
	public LogService getLogService() {
		return logService;
	}

	/**
	 * @param logService
	 *            the logService to set
	 */
	public void setLogService(LogService logService) {
		this.logService = logService;
	}

	/**
	 * Synchronized so that two threads making the first call at the same time cannot each create
	 * an instance; creation is lazy, on that first call.
	 */
	public static synchronized LogUtil getInstance() {
		if (null == logUtil) {
			logUtil = new LogUtil();
		}

		return logUtil;
	}

	public void reportDownloadFailed(DownloadTask downloadtask) {
		if (null != logService) {
			logService.reportDownloadFailed(downloadtask);
		}
	}

	public void reportDownloadStart(DownloadTask downloadtask) {
		if (null != logService) {
			logService.reportDownloadStart(downloadtask);
		}
	}

	public void reportDownloadFinish(DownloadTask downloadtask) {
		if (null != logService) {
			logService.reportDownloadFinish(downloadtask);
		}
	}

	public void reportDownloadCancel(DownloadTask downloadtask) {
		if (null != logService) {
			logService.reportDownloadCancel(downloadtask);
		}
	}

	public void reportDownloadPause(DownloadTask downloadtask) {
		if (null != logService) {
			logService.reportDownloadPause(downloadtask);
		}
	}

	public void reportDownloadResume(DownloadTask downloadtask) {
		if (null != logService) {
			logService.reportDownloadResume(downloadtask);
		}
	}

	public void reportDownloadProgress(DownloadTask downloadtask) {
		if (null != logService) {
			logService.reportDownloadProgress(downloadtask);
		}
	}
    
	public void reportDownloadInstallFinish(DownloadTask downloadtask) {
		if (null != logService) {
			logService.reportDownloadInstallFinish(downloadtask);
		}
	}
	public void reportDownloadPatching(DownloadTask downloadtask) {
		if (null != logService) {
			logService.reportDownloadPatching(downloadtask);
		}
	}
}
