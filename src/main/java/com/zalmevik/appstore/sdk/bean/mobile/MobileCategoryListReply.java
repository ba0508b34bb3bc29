/*
 * Reply bean holding the list of first-level app categories, exposed through a getter that never
 * yields null.
 */
package com.zalmevik.appstore.sdk.bean.mobile;

import com.zalmevik.appstore.sdk.bean.appstore.AppStoreDataReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileFirstCategoryInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用分类列表响应数据格式 类 MobileCategoryListReply.java
 */

public class MobileCategoryListReply extends AppStoreDataReply
{

    private static final long serialVersionUID = 5094357689952424357L;

    private List<MobileFirstCategoryInfo> mobileFirstCategoryInfos;

    /**
     * Creates and stores an empty ArrayList when the field is null, so callers may add categories
     * straight away. Setting null just defers that to the next call.
     */
    public List<MobileFirstCategoryInfo> getMobileFirstCategoryInfos()
    {
        if (mobileFirstCategoryInfos == null)
        {
            mobileFirstCategoryInfos = new ArrayList<MobileFirstCategoryInfo>();
        }
        return mobileFirstCategoryInfos;
    }

    public void setMobileFirstCategoryInfos(List<MobileFirstCategoryInfo> mobileFirstCategoryInfos)
    {
        this.mobileFirstCategoryInfos = mobileFirstCategoryInfos;
    }

}
