/*
 * Holds a list of app entries together with an index and an x/y position as a serializable bean.
 */
package com.zalmevik.appstore.sdk.bean.mobile.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MobileStartInfo implements Serializable {
	private static final long serialVersionUID = -8990042399357649758L;
    private int index;
    private int yPosition;
    private int xPosition;
    private List<MobileAppInfo> mobileInfos;
    
    /**
     * Creates and stores an empty list when none is set, so the result is never null and added
     * entries stay on this object.
     */
    public List<MobileAppInfo> getMobileInfos() {
        if (mobileInfos == null) {
            mobileInfos = new ArrayList<MobileAppInfo>();
        }
		return mobileInfos;
	}
	public void setMobileInfos(List<MobileAppInfo> mobileInfos) {
		this.mobileInfos = mobileInfos;
	}
	public int getIndex() {
		return index;
	}
	public void setIndex(int index) {
		this.index = index;
	}
	/**
	 * The accessor names keep the lowercase letter after get and set, as in getyPosition and
	 * setxPosition, so callers must use these exact names.
	 */
	public int getyPosition() {
		return yPosition;
	}
	public void setyPosition(int yPosition) {
		this.yPosition = yPosition;
	}
	public int getxPosition() {
		return xPosition;
	}
	public void setxPosition(int xPosition) {
		this.xPosition = xPosition;
	}
}
