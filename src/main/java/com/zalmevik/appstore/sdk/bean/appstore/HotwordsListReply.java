package com.zalmevik.appstore.sdk.bean.appstore;

import java.util.ArrayList;
import java.util.List;

/**
 * 热门搜索词响应数据格式
 */
public class HotwordsListReply extends AppStoreDataReply
{
    private static final long serialVersionUID = 2265193187431946072L;

    private List<String> list;

    /**
     * Never null: an empty list is created and kept on first access, so the parser can add to it.
     */
    public List<String> getList()
    {
        if (list == null)
        {
            list = new ArrayList<String>();
        }
        return list;
    }

    public void setList(List<String> list)
    {
        this.list = list;
    }

}
