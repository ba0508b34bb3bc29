/*
 * Marks a task whose download failed. It is stored as value 2 and equals any state with that
 * value.
 */
package com.zalmevik.hitv.download.bean.state;

/**
 * 下载失败 状态类
 */
public class Failed extends AbstractState{

    private static final long serialVersionUID = 7124861652098435562L;

    @Override
    public String getState() {
        return "failed";
    }

    @Override
    public String getIcon() {
        return "";
    }

    @Override
    public int getStateValue() {
        return 2;
    }

}
