/*
 * Carries a phone upgrade detection result: the two int values upgradeGenre and updateFlag, and a
 * list of the UpgradePolicyInfo entries offered, on top of the fields inherited from ReplyInfo.
 */
package com.zalmevik.hitv.hicloud.bean.upgrade;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.bradalor.cloud.sdk.bean.upgrade.UpgradePolicyInfo;

import java.util.List;

/**
 * Reply of upgrade/detect_version: the upgrade policies offered to a phone.
 */
public class PhoneDevUpgradeReply extends ReplyInfo {
	private static final long serialVersionUID = -3143210160932590895L;

	/**
	 * Both ints are stored as received and read 0 when unset; nothing here assigns meaning to
	 * their values.
	 */
	private int upgradeGenre;
	private int updateFlag;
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
