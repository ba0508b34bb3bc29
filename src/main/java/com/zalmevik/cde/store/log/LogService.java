/*
 * Callback contract for download lifecycle events (start, progress, pause, resume, cancel,
 * failure, finish, patching and install finish), each receiving the affected DownloadTask, which
 * LogUtil forwards to one implementation.
 */
package com.zalmevik.cde.store.log;

import com.zalmevik.hitv.download.bean.DownloadTask;

public interface LogService {
	void reportDownloadFailed(DownloadTask downloadtask);
	void reportDownloadStart(DownloadTask downloadtask);
	void reportDownloadFinish(DownloadTask downloadtask);
	void reportDownloadCancel(DownloadTask downloadtask);
	void reportDownloadPause(DownloadTask downloadtask);
	void reportDownloadResume(DownloadTask downloadtask);
	void reportDownloadProgress(DownloadTask downloadtask);
	void reportDownloadInstallFinish(DownloadTask downloadtask);
	void reportDownloadPatching(DownloadTask downloadtask);
}
