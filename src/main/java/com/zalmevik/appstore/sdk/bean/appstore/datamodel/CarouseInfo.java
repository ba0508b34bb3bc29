package com.zalmevik.appstore.sdk.bean.appstore.datamodel;

import java.io.Serializable;

/**
 * One picture of a recommendation carousel (RecommendedInfo).
 */
public class CarouseInfo implements Serializable {
    private static final long serialVersionUID = -3702486215431867327L;
}
