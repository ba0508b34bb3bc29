/*
 * Marks a task whose download is complete. It is stored as value 6 and equals any state with that
 * value.
 */
package com.zalmevik.hitv.download.bean.state;

/**
 * 下载完成 状态类
 */
public class Finished extends AbstractState{

    private static final long serialVersionUID = -5873042719613270848L;

    @Override
    public String getState() {
        return "finished";
    }

    @Override
    public String getIcon() {
        return "";
    }

    @Override
    public int getStateValue() {
        return 6;
    }

}
