/*
 * Reply bean describing what the mobile client shows at start-up: the target object's id and name,
 * a boot page id, a background picture with its size and update time, a list of start entries and
 * a link. startType picks which of these drives the start, using the STARTINFO_TYPE_* codes. It
 * defaults to 99, the picture-and-text case, when the reply does not set it.
 */
package com.zalmevik.appstore.sdk.bean.mobile;

import com.zalmevik.appstore.sdk.bean.appstore.AppStoreDataReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileStartInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 机动版启动通用响应数据格式 类 MobileStartInfoReply.java
 */
public class MobileStartInfoReply extends AppStoreDataReply
{

    private static final long serialVersionUID = -4786842924547423968L;

    // 启动页对应应用ID
    private long objectId;

    // 启动页对应应用名称
    private String objectname;

    // 启动页ID
    private long bootPageId;

    // 背景图最后一次更新时间
    private long lastUpdatedUime;

    // 背景图片URL
    private String picBackGroundUrl;

    // 背景图片尺寸
    private int picWidth;

    /**
     * Paired with picWidth as the background picture's height; both are 0 until set.
     */
    private int picHeight;

    /**
     * May be null until getStartInfos or setStartInfos runs.
     */
    private List<MobileStartInfo> startInfos;

    // 启动链接
    private String url;

    // 启动来源，取值见 STARTINFO_TYPE_* 常量，默认 99
    private int startType = 99;

    /**
     * The type codes are not contiguous, so compare against these constants rather than ranges.
     * The values defined here are 0, 1, 4, 5, 98 and 99.
     */
    public static final int STARTINFO_TYPE_ALBUM = 1; // 启动参数为专辑ID

    public static final int STARTINFO_TYPE_WINGS = 5; // 启动来源于吊屏

    public static final int STARTINFO_TYPE_URL = 4; // 启动参数为超链接

    public static final int STARTINFO_TYPE_IMG = 99; // 启动参数为图文列表

    public static final int STARTINFO_TYPE_APPLIST = 98; // 启动参数为应用列表
    
    public static final int STARTINFO_TYPE_APP = 0;

    public String getObjectname()
    {
        return objectname;
    }

    public void setObjectname(String objectname)
    {
        this.objectname = objectname;
    }

    public long getBootPageId()
    {
        return bootPageId;
    }

    public void setBootPageId(long bootPageId)
    {
        this.bootPageId = bootPageId;
    }

    public long getLastUpdatedUime()
    {
        return lastUpdatedUime;
    }

    public void setLastUpdatedUime(long lastUpdatedUime)
    {
        this.lastUpdatedUime = lastUpdatedUime;
    }

    public String getPicBackGroundUrl()
    {
        return picBackGroundUrl;
    }

    public void setPicBackGroundUrl(String picBackGroundUrl)
    {
        this.picBackGroundUrl = picBackGroundUrl;
    }

    public int getPicWidth()
    {
        return picWidth;
    }

    public void setPicWidth(int picWidth)
    {
        this.picWidth = picWidth;
    }

    public int getPicHeight()
    {
        return picHeight;
    }

    public void setPicHeight(int picHeight)
    {
        this.picHeight = picHeight;
    }

    /**
     * Creates and stores an empty ArrayList when the field is null, so it never returns null, even
     * after setStartInfos(null).
     */
    public List<MobileStartInfo> getStartInfos()
    {
        if (startInfos == null)
        {
            startInfos = new ArrayList<MobileStartInfo>();
        }
        return startInfos;
    }

    public void setStartInfos(List<MobileStartInfo> startInfos)
    {
        this.startInfos = startInfos;
    }

    public long getObjectId()
    {
        return objectId;
    }

    public void setObjectId(long objectId)
    {
        this.objectId = objectId;
    }

    /**
     * Returns 99 (STARTINFO_TYPE_IMG) when setStartType was never called.
     */
    public int getStartType()
    {
        return startType;
    }

    public void setStartType(int startType)
    {
        this.startType = startType;
    }

    public String getUrl()
    {
        return url;
    }

    public void setUrl(String url)
    {
        this.url = url;
    }

}
