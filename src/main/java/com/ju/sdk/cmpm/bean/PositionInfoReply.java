package com.ju.sdk.cmpm.bean;

import java.util.List;

/**
 * 广告位配置应答. The list is filled only when the status is "0".
 */
public class PositionInfoReply extends BaseInfo {

    private static final long serialVersionUID = 1873305726094853147L;

    private List<PositionInfo> positionList;

    public List<PositionInfo> getPositionList() {
        return positionList;
    }

    public void setPositionList(List<PositionInfo> positionList) {
        this.positionList = positionList;
    }
}
