package com.zalmevik.hitv.download.bean.state;

import com.zalmevik.hitv.download.bean.DownloadTask;

/**
 * 下载中 状态类
 */
public class Downloading extends AbstractState{

    private static final long serialVersionUID = 1268405973356710921L;

    @Override
    public String getState() {
        return "downloading";
    }

    @Override
    public String getIcon() {
        return "";
    }

    @Override
    public int getStateValue() {
        return 0;
    }

    /**
     * A task that stops downloading has no speed any more.
     */
    @Override
    public void destory(DownloadTask downloadTask) {
        downloadTask.setSpeed(0);
    }

}
