/*
 * Groups category records under a top-level type, CATEGORY_TYPE_SOFTWARE or CATEGORY_TYPE_GAME, as
 * a serializable bean.
 */
package com.zalmevik.appstore.sdk.bean.mobile.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class MobileFirstCategoryInfo implements Serializable
{
    private static final long serialVersionUID = 24621132068898497L;

    public static final int CATEGORY_TYPE_SOFTWARE = 0;
    public static final int CATEGORY_TYPE_GAME = 1;
    
    /**
     * Left unset, categoryType holds the int default 0, which equals CATEGORY_TYPE_SOFTWARE.
     */
    private int categoryType;
    
    private List<MobileCategoryInfo> mobileCategoryInfos;

    public int getCategoryType()
    {
        return categoryType;
    }

    public void setCategoryType(int categoryType)
    {
        this.categoryType = categoryType;
    }

    /**
     * Creates and keeps an empty list when the field is null, so this never returns null and items
     * added to the result persist.
     */
    public List<MobileCategoryInfo> getMobileCategoryInfos()
    {
        if(mobileCategoryInfos == null)
        {
            mobileCategoryInfos = new ArrayList<MobileCategoryInfo>();
        }
        return mobileCategoryInfos;
    }

    public void setMobileCategoryInfos(List<MobileCategoryInfo> mobileCategoryInfos)
    {
        this.mobileCategoryInfos = mobileCategoryInfos;
    }
}
