package com.zalmevik.appstore.sdk.bean.appstore.entity;

import java.io.Serializable;

/**
 * One tag shown on an app (AppInfo).
 */
public class TagInfo implements Serializable {
    private static final long serialVersionUID = 11883239457146L;
}
