package com.bradalor.cloud.sdk.bean.global;

import java.io.Serializable;

/**
 * How to start an app: the start type (see StartAppUtil), the package, the command (an activity
 * class or an intent action) and a URL or JSON extra.
 */
public class StartupInfo implements Serializable {
    private static final long serialVersionUID = -3527618044218846950L;

    private String packageName;
    private int startupType;
    private String startupCommand;
    private String startupUrl;

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public int getStartupType() {
        return startupType;
    }

    public void setStartupType(int startupType) {
        this.startupType = startupType;
    }

    public String getStartupCommand() {
        return startupCommand;
    }

    public void setStartupCommand(String startupCommand) {
        this.startupCommand = startupCommand;
    }

    public String getStartupUrl() {
        return startupUrl;
    }

    public void setStartupUrl(String startupUrl) {
        this.startupUrl = startupUrl;
    }
}
