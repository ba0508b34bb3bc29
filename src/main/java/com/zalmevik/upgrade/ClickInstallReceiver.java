/*
 * Turns a tap on the update notification into a request for SelfUpgradeService to install, logging
 * any exception instead of letting it escape onReceive.
 */
package com.zalmevik.upgrade;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zalmevik.upgrade.util.SUSLog;

public class ClickInstallReceiver extends BroadcastReceiver {
    private static final String TAG = "ClickInstallReceiver";

    @Override
    public void onReceive(Context context, Intent intent) {
        try {
            SUSLog.d(TAG, "click notification to install");
            // message 11: install the downloaded update
            SelfUpgradeService.sendEmptyMessage(11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
