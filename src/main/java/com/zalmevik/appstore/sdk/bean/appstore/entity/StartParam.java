package com.zalmevik.appstore.sdk.bean.appstore.entity;

import java.io.Serializable;

/**
 * How a recommended entry starts its app; parsed from the JSON start parameter of RecommendedInfo.
 */
public class StartParam implements Serializable {
    private static final long serialVersionUID = 12748926147716L;
}
