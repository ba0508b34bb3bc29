/*
 * Reply bean carrying an app's extension data: a permissions string, a collection flag and a gift
 * list. It also holds a type string that tells which of them applies, chosen from the
 * APP_EXT_TYPE_* constants.
 */
package com.zalmevik.appstore.sdk.bean.mobile;

import com.zalmevik.appstore.sdk.bean.appstore.AppStoreDataReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileGiftInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用扩展信息响应数据格式 类 MobileAppExtInfoReply.java
 */
public class MobileAppExtInfoReply extends AppStoreDataReply
{

    private static final long serialVersionUID = -4622580801095835408L;

    // 应用权限信息
    private String permissions;

    // 收藏标志
    private int collectionflag;

    // 礼包信息
    private List<MobileGiftInfo> giftinfo;

    // 扩展类型
    private String appExtType = APP_EXT_TYPE_PERMISSION;

    // 扩展信息类型,权限
    public static final String APP_EXT_TYPE_PERMISSION = "0";

    // 扩展信息类型, 收藏标志
    public static final String APP_EXT_TYPE_COLLECTIONFLAG = "1";

    // 扩展信息类型, 礼包信息
    public static final String APP_EXT_TYPE_GIFTINFO = "2";

    // 扩展的key
    public static final String KEY_APP_EXT_INFO_TYPE = "APP_EXT_INFO_TYPE";

    public String getPermissions()
    {
        return permissions;
    }

    public void setPermissions(String permissions)
    {
        this.permissions = permissions;
    }

    public int getCollectionflag()
    {
        return collectionflag;
    }

    public void setCollectionflag(int collectionflag)
    {
        this.collectionflag = collectionflag;
    }

    /**
     * Never returns null: it creates and stores an empty list on the first call, so callers may
     * add gifts directly. After setGiftInfo(null), the next call makes a fresh list.
     */
    public List<MobileGiftInfo> getGiftInfo()
    {
        if (giftinfo == null)
        {
            giftinfo = new ArrayList<MobileGiftInfo>();
        }
        return giftinfo;
    }

    public void setGiftInfo(List<MobileGiftInfo> giftinfo)
    {
        this.giftinfo = giftinfo;
    }

    /**
     * Returns APP_EXT_TYPE_PERMISSION ("0") until set. The field initializer may use that constant
     * before its declaration because it is a compile-time constant.
     */
    public String getAppExtType()
    {
        return appExtType;
    }

    public void setAppExtType(String appExtType)
    {
        this.appExtType = appExtType;
    }

}
