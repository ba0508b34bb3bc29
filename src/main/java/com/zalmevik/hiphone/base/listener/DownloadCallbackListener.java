/*
 * Download listener, serializable, that turns each download event into a refresh of a list row's
 * update state. Every report method calls refreshListItem, passing isProgress as true for progress
 * events and false for every other event. The row is whatever userTag holds, and setUserTag can
 * replace it.
 */
package com.zalmevik.hiphone.base.listener;

import com.zalmevik.hiphone.base.adapter.AppItemHolder;
import com.zalmevik.hiphone.base.adapter.MyCommentsListAdapter;
import com.zalmevik.hitv.download.bean.DownloadListener;
import com.zalmevik.hitv.download.bean.DownloadTask;

import java.io.Serializable;

public class DownloadCallbackListener implements DownloadListener,
		Serializable {

	private static final String TAG = "DownloadCallbackListener";

	private static final long serialVersionUID = -8717260366970240576L;

	/**
	 * Expected to hold an AppItemHolder or a MyCommentsListAdapter.MyCommentsViewHolder; when it
	 * is null, every callback does nothing.
	 */
	private Object userTag;

	public DownloadCallbackListener(Object userTag) {
		this.userTag = userTag;
	}

	/**
	 * 根据下载状态刷新ListItem
	 * */
	private void refreshListItem(String msg, boolean isProgress) {
		if (userTag != null && userTag != null) {
			if (userTag instanceof AppItemHolder) {
				final AppItemHolder holder = (AppItemHolder) userTag;
				holder.setUpdateStatus(isProgress);
			} else {
				// Any non-null tag that is not an AppItemHolder is cast here, so a tag of another
				// type would throw ClassCastException.
				final MyCommentsListAdapter.MyCommentsViewHolder holder = (MyCommentsListAdapter.MyCommentsViewHolder) userTag;
				holder.setUpdateStatus(isProgress);
			}
		}
	}

	public Object getUserTag() {
		return userTag;
	}

	public void setUserTag(Object userTag) {
		this.userTag = userTag;
	}

	@Override
	public void reportDownloadCancel(final DownloadTask taskInfo) {
		refreshListItem("reportDownloadCancel", false);
	}

	@Override
	public void reportDownloadFailed(final DownloadTask taskInfo) {
		refreshListItem("reportDownloadFailed", false);
	}

	@Override
	public void reportDownloadFinish(final DownloadTask taskInfo) {
		refreshListItem("reportDownloadFinish", false);
	}

	@Override
	public void reportDownloadPause(final DownloadTask taskInfo) {
		refreshListItem("reportDownloadPause", false);
	}

	@Override
	public void reportDownloadProgress(final DownloadTask taskInfo) {
		// Only this callback passes true; start, resume and waiting pass false, as the end states
		// do.
		refreshListItem("reportDownloadProgress", true);

	}

	@Override
	public void reportDownloadResume(final DownloadTask taskInfo) {
		refreshListItem("reportDownloadResume", false);
	}

	@Override
	public void reportDownloadStart(final DownloadTask taskInfo) {
		refreshListItem("reportDownloadStart", false);

	}

	@Override
	public void reportDownloadInstallFinish(DownloadTask taskInfo) {
		refreshListItem("reportDownloadInstallFinish", false);
	}

	@Override
	public void reportDownloadPatching(DownloadTask taskInfo) {
		refreshListItem("reportDownloadPatching", false);
	}

	@Override
	public void reportDownloadWaiting(DownloadTask taskInfo) {
		refreshListItem("reportDownloadWaiting", false);
	}
}
