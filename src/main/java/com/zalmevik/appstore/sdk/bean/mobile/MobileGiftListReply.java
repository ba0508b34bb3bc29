/*
 * Reply bean for a gift list: a result code, a total count and the gift entries for this reply.
 */
package com.zalmevik.appstore.sdk.bean.mobile;

import com.zalmevik.appstore.sdk.bean.appstore.AppStoreDataReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileGiftInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 礼包列表响应数据格式
 */

public class MobileGiftListReply extends AppStoreDataReply
{

    private static final long serialVersionUID = 7808129760464255528L;

    private int resultcode;

    /**
     * Held separately from the list, so it need not equal getMobileGiftInfos().size().
     */
    private int totalNum;

    private List<MobileGiftInfo> mobileGiftInfos;

    public int getResultcode()
    {
        return resultcode;
    }

    public void setResultcode(int resultcode)
    {
        this.resultcode = resultcode;
    }

    public int getTotalNum()
    {
        return totalNum;
    }

    public void setTotalNum(int totalNum)
    {
        this.totalNum = totalNum;
    }

    /**
     * Creates and stores an empty list when the field is null. After setMobileGiftInfos(null), the
     * next call makes a new empty list rather than returning null.
     */
    public List<MobileGiftInfo> getMobileGiftInfos()
    {
        if (mobileGiftInfos == null)
        {
            mobileGiftInfos = new ArrayList<MobileGiftInfo>();
        }
        return mobileGiftInfos;
    }

    public void setMobileGiftInfos(List<MobileGiftInfo> mobileGiftInfos)
    {
        this.mobileGiftInfos = mobileGiftInfos;
    }

}
