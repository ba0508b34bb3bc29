/*
 * Serializable reply bean with two int codes and a list of UpgradePolicyInfo entries beside the
 * shared ReplyInfo fields; accessors store and return values unchanged.
 */
package com.bradalor.cloud.sdk.bean.upgrade;

import com.bradalor.cloud.sdk.bean.global.ReplyInfo;

import java.util.List;

/**
 * Reply of upgrade/detect_version: the upgrade policies offered to a phone.
 */
public class PhoneDevUpgradeReply extends ReplyInfo {
    private static final long serialVersionUID = -4396400173973545010L;

    private int upgradeGenre;
    private int updateFlag;
    /**
     * Null until set; the getter hands out the stored list, so changes made through it show up in
     * this reply.
     */
    private List<UpgradePolicyInfo> upgradePolicyList;

    public int getUpgradeGenre() {
        return upgradeGenre;
    }

    public void setUpgradeGenre(int upgradeGenre) {
        this.upgradeGenre = upgradeGenre;
    }

    public int getUpdateFlag() {
        return updateFlag;
    }

    public void setUpdateFlag(int updateFlag) {
        this.updateFlag = updateFlag;
    }

    public List<UpgradePolicyInfo> getUpgradePolicyList() {
        return upgradePolicyList;
    }

    public void setUpgradePolicyList(List<UpgradePolicyInfo> upgradePolicyList) {
        this.upgradePolicyList = upgradePolicyList;
    }
}
