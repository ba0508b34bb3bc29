/*
 * Declares one serializable callback, prepareToDownload, with no arguments.
 */
package com.zalmevik.hitv.download.bean;

import java.io.Serializable;

/**
 * 下载开始前的准备回调
 */
public interface PrepareDownloadListener extends Serializable {
    public void prepareToDownload();
}
