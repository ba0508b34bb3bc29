/*
 * Serializable pair of code name and value strings, stored and returned unchanged; either may be
 * null.
 */
package com.zalmevik.appstore.sdk.bean.mobile.entity;

import java.io.Serializable;

/**
 * One system parameter: its code name and its value.
 */
public class SystemInfo implements Serializable {
    /**
     * Fixed so instances serialized earlier still deserialize.
     */
    private static final long serialVersionUID = 7053290218541329874L;

    private String codename;
    private String value;

    public String getCodename() {
        return codename;
    }

    public void setCodename(String codename) {
        this.codename = codename;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
