/*
 * Serializable category node whose childCategoryInfo list makes a tree of categories. hasChild is
 * a separate flag, not worked out from the list, so the two can disagree when only one is set.
 */
package com.zalmevik.appstore.sdk.bean.mobile.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One category; a top-level category carries its sub-categories in childCategoryInfo.
 */
public class MobileCategoryInfo implements Serializable
{
    private static final long serialVersionUID = -5893212745372518164L;

    /**
     * Defaults to 0 until set.
     */
    private long categoryId;

    private String categoryName;

    private String categoryPic;

    /**
     * Set only through its setter; adding children does not change it.
     */
    private boolean hasChild;

    private List<MobileCategoryInfo> childCategoryInfo;

    public long getCategoryId()
    {
        return categoryId;
    }

    public void setCategoryId(long categoryId)
    {
        this.categoryId = categoryId;
    }

    public String getCategoryName()
    {
        return categoryName;
    }

    public void setCategoryName(String categoryName)
    {
        this.categoryName = categoryName;
    }

    public String getCategoryPic()
    {
        return categoryPic;
    }

    public void setCategoryPic(String categoryPic)
    {
        this.categoryPic = categoryPic;
    }

    public boolean isHasChild()
    {
        return hasChild;
    }

    public void setHasChild(boolean hasChild)
    {
        this.hasChild = hasChild;
    }

    /**
     * Never null. An empty list is created and kept on first access.
     */
    public List<MobileCategoryInfo> getChildCategoryInfo()
    {
        if (childCategoryInfo == null)
        {
            // The new list is kept in the field, so items a caller adds to the returned list stay
            // on this node.
            childCategoryInfo = new ArrayList<MobileCategoryInfo>();
        }
        return childCategoryInfo;
    }

    /**
     * Null may be stored; the next getter call then replaces it with a new empty list.
     */
    public void setChildCategoryInfo(List<MobileCategoryInfo> childCategoryInfo)
    {
        this.childCategoryInfo = childCategoryInfo;
    }
}
