package com.bradalor.cloud.sdk.bean.account;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;

/**
 * Reply of the device serial query: the serial number the server gives the device.
 */
public class DevSerialReply extends ReplyInfo {
    private static final long serialVersionUID = 2290354106771846632L;

    private String devSerial;

    public String getDevSerial() {
        return devSerial;
    }

    public void setDevSerial(String devSerial) {
        this.devSerial = devSerial;
    }
}
