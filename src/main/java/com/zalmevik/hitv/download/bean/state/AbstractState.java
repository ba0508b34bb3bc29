package com.zalmevik.hitv.download.bean.state;

import com.zalmevik.hitv.download.bean.DownloadTask;

/**
 * 下载任务状态基类
 * Two states are equal when their state values are, so a state read back from a serialized task
 * still equals the shared instance in DownloadContext.
 */
public abstract class AbstractState implements TaskState {

	private static final long serialVersionUID = 4425136580127740127L;

	@Override
	public void init(DownloadTask downloadTask) {
	}

	@Override
	public void destory(DownloadTask downloadTask) {
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) {
			return true;
		}
		if (!(o instanceof TaskState)) {
			return false;
		}
		return getStateValue() == ((TaskState) o).getStateValue();
	}

	@Override
	public int hashCode() {
		return getStateValue();
	}

	@Override
	public String toString() {
		return getState();
	}

}
