/*
 * Represents the patch download state, reporting the name "patch", an empty icon and state value
 * 9.
 */
package com.zalmevik.hitv.download.bean.state;

/**
 * 打补丁 状态类
 */
public class Patching extends AbstractState{


    private static final long serialVersionUID = -6816233470117749604L;

    @Override
    public String getState() {
        return "patch";
    }

    @Override
    public String getIcon() {
        return "";
    }

    @Override
    public int getStateValue() {
        return 9;
    }


}
