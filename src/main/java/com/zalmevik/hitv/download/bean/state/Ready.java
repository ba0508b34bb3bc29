/*
 * Marks a task waiting to start. It is stored as value 8 and equals any state with that value.
 */
package com.zalmevik.hitv.download.bean.state;

/**
 * 等待 状态类
 */
public class Ready extends AbstractState{

    private static final long serialVersionUID = 3950468817261512310L;

    @Override
    public String getState() {
        return "ready";
    }

    @Override
    public String getIcon() {
        return "";
    }

    @Override
    public int getStateValue() {
        return 8;
    }

}
