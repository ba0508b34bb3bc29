/*
 * Reply bean holding the list of game categories behind a getter that never returns null.
 */
package com.zalmevik.appstore.sdk.bean.mobile;

import com.zalmevik.appstore.sdk.bean.appstore.AppStoreDataReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileGameCategoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏分类列表响应数据格式
 */
public class MobileGameCategoryListReply extends AppStoreDataReply
{

    private static final long serialVersionUID = -1429913149566617595L;

    private List<MobileGameCategoryInfo> mobileGameCategoryInfos;

    /**
     * On the first call with a null field, creates and keeps an empty ArrayList, so callers can
     * add entries without calling the setter first.
     */
    public List<MobileGameCategoryInfo> getMobileGameCategoryInfos()
    {
        if (mobileGameCategoryInfos == null)
        {
            mobileGameCategoryInfos = new ArrayList<MobileGameCategoryInfo>();
        }
        return mobileGameCategoryInfos;
    }

    public void setMobileGameCategoryInfos(List<MobileGameCategoryInfo> mobileGameCategoryInfos)
    {
        this.mobileGameCategoryInfos = mobileGameCategoryInfos;
    }

}
