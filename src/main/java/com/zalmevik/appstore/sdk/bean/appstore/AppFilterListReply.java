package com.zalmevik.appstore.sdk.bean.appstore;

/**
 * 应用过滤列表响应数据格式. The list itself stays in the original data of the reply.
 */
public class AppFilterListReply extends AppStoreDataReply
{
    private static final long serialVersionUID = -6815723046329251470L;

}
