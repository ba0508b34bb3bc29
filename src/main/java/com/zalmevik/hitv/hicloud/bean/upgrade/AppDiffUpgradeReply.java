package com.zalmevik.hitv.hicloud.bean.upgrade;

/**
 * Reply of upgrade/check_app_diff_version: the same fields as AppUpgradeReply, but downloadUrl,
 * checkSum and size describe the diff package against the current version.
 */
public class AppDiffUpgradeReply extends AppUpgradeReply {
	private static final long serialVersionUID = -3273862006057533108L;
}
