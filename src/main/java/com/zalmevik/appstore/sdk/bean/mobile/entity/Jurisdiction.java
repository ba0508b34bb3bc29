package com.zalmevik.appstore.sdk.bean.mobile.entity;

/**
 * One permission an app asks for: its label and description.
 */
public class Jurisdiction {

    private String label;
    private String description;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
