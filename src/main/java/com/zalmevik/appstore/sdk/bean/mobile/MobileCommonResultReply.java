/*
 * General-purpose mobile reply bean carrying a result code together with a comment id, two boolean
 * flags and a gift code.
 */
package com.zalmevik.appstore.sdk.bean.mobile;

import com.zalmevik.appstore.sdk.bean.appstore.AppStoreDataReply;

/**
 * 手机通用响应类
 */
public class MobileCommonResultReply extends AppStoreDataReply
{

    private static final long serialVersionUID = 2407620608619877074L;

    /**
     * Zero until set, as no initializer is given.
     */
    private int resultcode;

    /**
     * Starts false. Its accessors are isHasNewReply/setHasNewReply, so under JavaBeans naming the
     * property reads as hasNewReply.
     */
    private boolean isHasNewReply = false;

    private long commentid;

    /**
     * Starts false. The accessors isUp/setUp expose it as the bean property up, not isUp.
     */
    private boolean isUp = false;

    private String giftCode;

    public int getResultcode()
    {
        return resultcode;
    }

    public void setResultcode(int resultcode)
    {
        this.resultcode = resultcode;
    }

    public boolean isHasNewReply()
    {
        return isHasNewReply;
    }

    public void setHasNewReply(boolean isHasNewReply)
    {
        this.isHasNewReply = isHasNewReply;
    }

    public long getCommentid()
    {
        return commentid;
    }

    public void setCommentid(long commentid)
    {
        this.commentid = commentid;
    }

    public boolean isUp()
    {
        return isUp;
    }

    public void setUp(boolean isUp)
    {
        this.isUp = isUp;
    }

    public String getGiftCode()
    {
        return giftCode;
    }

    public void setGiftCode(String giftCode)
    {
        this.giftCode = giftCode;
    }

}
