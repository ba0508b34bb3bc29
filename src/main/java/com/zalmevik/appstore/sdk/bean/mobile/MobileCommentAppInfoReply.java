/*
 * Reply bean pairing a list of app comment entries with a total count held in its own field.
 */
package com.zalmevik.appstore.sdk.bean.mobile;

import com.zalmevik.appstore.sdk.bean.appstore.AppStoreDataReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCommentAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用手机评论响应数据格式 类 MobileCommentAppInfoReply.java
 */
public class MobileCommentAppInfoReply extends AppStoreDataReply
{
    private static final long serialVersionUID = 3997114649747065343L;

    private List<MobileCommentAppInfo> mobileCommentAppInfos;

    /**
     * Set independently of the list, so it may differ from getMobileCommentAppInfos().size(), e.g.
     * a total of 120 with one page of 10.
     */
    private int totalnum;

    /**
     * Lazily creates the list on the first call when it is null, so it never returns null.
     */
    public List<MobileCommentAppInfo> getMobileCommentAppInfos()
    {
        if (mobileCommentAppInfos == null)
        {
            mobileCommentAppInfos = new ArrayList<MobileCommentAppInfo>();
        }
        return mobileCommentAppInfos;
    }

    public void setMobileCommentAppInfos(List<MobileCommentAppInfo> mobileCommentAppInfos)
    {
        this.mobileCommentAppInfos = mobileCommentAppInfos;
    }

    public int getTotalnum()
    {
        return totalnum;
    }

    public void setTotalnum(int totalnum)
    {
        this.totalnum = totalnum;
    }

}
