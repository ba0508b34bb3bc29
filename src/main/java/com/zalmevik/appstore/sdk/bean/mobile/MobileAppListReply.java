/*
 * Reply bean for an app list or album: page-level data such as total count, picture, title,
 * description, provider and update time, plus three app lists (main, banner, tag) and a context
 * string. The list getters build empty lists on demand, so callers can read or add without null
 * checks. toString reads the fields directly, so it shows null for lists never touched.
 */
package com.zalmevik.appstore.sdk.bean.mobile;

import com.zalmevik.appstore.sdk.bean.appstore.AppStoreDataReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用列表或者专辑详情响应数据格式 类 MobileAppListReply.java
 */

public class MobileAppListReply extends AppStoreDataReply
{
    private static final long serialVersionUID = 8307118689248240875L;

    private int totalNum;

    private String picUrl;

    private String desc;

    private String title;

    private long lastUpdateTime;

    private String serviceProvider;

    private int groupNum;

    /**
     * Main app entries; like the banner and tag lists, this may be null until its getter or setter
     * runs.
     */
    private List<MobileAppInfo> mobileAppInfos;

    // 顶栏应用
    private List<MobileAppInfo> bannersAppInfos;

    // 标签应用信息
    private List<MobileAppInfo> tagsAppInfos;

    // 上下文
    private String contextData;

    public int getGroupNum()
    {
        return groupNum;
    }

    public void setGroupNum(int groupNum)
    {
        this.groupNum = groupNum;
    }

    public String getServiceProvider()
    {
        return serviceProvider;
    }

    public void setServiceProvider(String serviceProvider)
    {
        this.serviceProvider = serviceProvider;
    }

    public String getPicUrl()
    {
        return picUrl;
    }

    public void setPicUrl(String picUrl)
    {
        this.picUrl = picUrl;
    }

    public String getDesc()
    {
        return desc;
    }

    public void setDesc(String desc)
    {
        this.desc = desc;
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
     * Creates and stores an empty list when the field is null, so this getter never returns null.
     * A null passed to the setter is replaced on the next call.
     */
    public List<MobileAppInfo> getMobileAppInfos()
    {
        if (mobileAppInfos == null)
        {
            mobileAppInfos = new ArrayList<MobileAppInfo>();
        }
        return mobileAppInfos;
    }

    public void setMobileAppInfos(List<MobileAppInfo> mobileAppInfos)
    {
        this.mobileAppInfos = mobileAppInfos;
    }

    public String getTitle()
    {
        return title;
    }

    public void setTitle(String title)
    {
        this.title = title;
    }

    public long getLastUpdateTime()
    {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(long lastUpdateTime)
    {
        this.lastUpdateTime = lastUpdateTime;
    }

    /**
     * Uses the same lazy creation as getMobileAppInfos, giving the banner list a fresh empty
     * ArrayList on first access.
     */
    public List<MobileAppInfo> getBannersAppInfos()
    {
        if (bannersAppInfos == null)
        {
            bannersAppInfos = new ArrayList<MobileAppInfo>();
        }
        return bannersAppInfos;
    }

    public void setBannersAppInfos(List<MobileAppInfo> bannersAppInfos)
    {
        this.bannersAppInfos = bannersAppInfos;
    }

    /**
     * Lazily creates the tag list the same way, so it is never null here.
     */
    public List<MobileAppInfo> getTagsAppInfos()
    {
        if (tagsAppInfos == null)
        {
            tagsAppInfos = new ArrayList<MobileAppInfo>();
        }
        return tagsAppInfos;
    }

    public void setTagsAppInfos(List<MobileAppInfo> tagsAppInfos)
    {
        this.tagsAppInfos = tagsAppInfos;
    }

    public String getContextData()
    {
        return contextData;
    }

    public void setContextData(String contextData)
    {
        this.contextData = contextData;
    }

    /**
     * Builds the text from fields rather than getters, so it never creates lists. Unset strings
     * print as 'null' in quotes and unset lists as bare null, e.g. title='null',
     * mobileAppInfos=null.
     */
    @Override
    public String toString()
    {
        return "MobileAppListReply{" + "totalNum=" + totalNum + ", picUrl='" + picUrl + '\'' + ", desc='" + desc + '\'' + ", title='" + title + '\''
                + ", lastUpdateTime=" + lastUpdateTime + ", serviceProvider='" + serviceProvider + '\'' + ", groupNum=" + groupNum + ", mobileAppInfos="
                + mobileAppInfos + ", bannersAppInfos=" + bannersAppInfos + ", tagsAppInfos=" + tagsAppInfos + ", contextData='" + contextData + '\'' + '}';
    }
}
