/*
 * Reply bean for fetched comment content: a comment list, a total count and an integer score
 * array.
 */
package com.zalmevik.appstore.sdk.bean.mobile;

import com.zalmevik.appstore.sdk.bean.appstore.AppStoreDataReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCommentInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用手机评论内容获取响应数据格式 类 MobileCommentInfoReply.java
 */
public class MobileCommentInfoReply extends AppStoreDataReply
{

    private static final long serialVersionUID = -5977389802141001974L;

    private List<MobileCommentInfo> mobileCommentInfo;

    private int totalNum;

    /**
     * May stay null, unlike the comment list, which its getter always fills in.
     */
    private int[] scoreRange;

    /**
     * Creates and stores an empty list on the first call when none is set.
     */
    public List<MobileCommentInfo> getMobileCommentInfo()
    {
        if (mobileCommentInfo == null)
        {
            mobileCommentInfo = new ArrayList<MobileCommentInfo>();
        }
        return mobileCommentInfo;
    }

    public void setMobileCommentInfo(List<MobileCommentInfo> mobileCommentInfo)
    {
        this.mobileCommentInfo = mobileCommentInfo;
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
     * Returns the stored array itself, so changes a caller makes to it show in this reply; the
     * setter likewise keeps the caller's array.
     */
    public int[] getScoreRange()
    {
        return scoreRange;
    }

    public void setScoreRange(int[] scoreRange)
    {
        this.scoreRange = scoreRange;
    }

}
