/*
 * Callback contract for a DownloadTask's lifecycle: start, waiting, progress, pause, resume,
 * patching, failure, cancel, finish and install finish each have their own method receiving the
 * affected task, and implementations must be Serializable.
 */
package com.zalmevik.hitv.download.bean;

import java.io.Serializable;

public interface DownloadListener extends Serializable {

	void reportDownloadStart(DownloadTask downloadTask);

	void reportDownloadPause(DownloadTask downloadTask);

	void reportDownloadFinish(DownloadTask downloadTask);

	void reportDownloadFailed(DownloadTask downloadTask);

	void reportDownloadProgress(DownloadTask downloadTask);

	void reportDownloadInstallFinish(DownloadTask downloadTask);

	void reportDownloadResume(DownloadTask downloadTask);

	void reportDownloadCancel(DownloadTask downloadTask);
	
    void reportDownloadWaiting(DownloadTask downloadTask);

    void reportDownloadPatching(DownloadTask downloadTask);    
}
