package com.zalmevik.appstore.sdk.bean.appstore.entity;

import java.io.Serializable;

/**
 * Goods offered with an app (promotion or connection goods of AppInfo).
 */
public class GoodsInfo implements Serializable {
    private static final long serialVersionUID = 7737827854993L;
}
