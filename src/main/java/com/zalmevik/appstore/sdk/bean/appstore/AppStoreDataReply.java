/*
 * Reply object that extends BaseInfo with a raw response string and an integer return type; the
 * return type reads -1 until a caller sets it.
 */
package com.zalmevik.appstore.sdk.bean.appstore;

import com.zalmevik.appstore.sdk.bean.global.BaseInfo;

public class AppStoreDataReply extends BaseInfo{
    private static final long serialVersionUID = -4174838627067512174L;

    private int dataReturnType = -1;

    String originalData;

    public String getOriginalData(){
        return originalData;
    }

    public void setOriginalData(String s){
        originalData = s;
    }

    public int getDataReturnType(){
        return dataReturnType;
    }

    public void setDataReturnType(int t){
        dataReturnType = t;
    }
}
