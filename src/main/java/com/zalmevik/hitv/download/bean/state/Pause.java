/*
 * Marks a paused task. It is stored as value 1 and equals any state with that value.
 */
package com.zalmevik.hitv.download.bean.state;

/**
 * 暂停 状态类
 */
public class Pause extends AbstractState{

    private static final long serialVersionUID = -2243177140869316734L;

    @Override
    public String getState() {
        return "pause";
    }

    @Override
    public String getIcon() {
        return "";
    }

    @Override
    public int getStateValue() {
        return 1;
    }

}
