package com.bradalor.cloud.sdk.bean.upgrade;

/**
 * Reply of upgrade/check_app_diff_version: the same fields as AppUpgradeReply, but downloadUrl,
 * checkSum and fileSize describe the diff package against the current version.
 */
public class AppDiffUpgradeReply extends AppUpgradeReply {
    private static final long serialVersionUID = 2239438741737653830L;
}
