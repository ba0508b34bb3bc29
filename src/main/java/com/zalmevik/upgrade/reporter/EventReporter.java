/*
 * Sends upgrade events to the cloud upgrade service stored in Global, filtered by a
 * caller-supplied level. Errors are sent when the level is above 0, and info events when it is
 * above 1. Each send runs on its own new thread, so callers return at once and the reply is only
 * logged. SelfUpgrader must have stored the service and package name in Global first; a null
 * service makes the call fail inside the thread, where the error is only logged.
 */
package com.zalmevik.upgrade.reporter;

import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.upgrade.Global;
import com.zalmevik.upgrade.util.SUSLog;

public class EventReporter
{

    private static final String TAG = EventReporter.class.getSimpleName()
            + "Tag";

    private static final boolean ENABLE_EVENT_REPORTER = true;

    public static void reportError(int logLevel, final String eventCode,
            final String reportType)
    {
        SUSLog.d(TAG, "reportError logLevel = " + logLevel + " eventCode = "
                + eventCode + " reportType = " + reportType);
        // For example, level 1 sends errors but not info, level 2 sends both, and 0 or a negative
        // level sends nothing.
        if (logLevel > 0)
        {
            reportBySDK(eventCode, reportType);
        }
    }

    public static void reportInfo(int logLevel, final String eventCode,
            final String reportType)
    {
        SUSLog.d(TAG, "reportInfo logLevel = " + logLevel + " eventCode = "
                + eventCode + " reportType = " + reportType);
        if (logLevel > 1)
        {
            reportBySDK(eventCode, reportType);
        }
    }

    private static void reportBySDK(final String eventCode,
            final String reportType)
    {
        // A new thread starts for each event, with no join or limit, so a burst of reports starts
        // one thread per event.
        new Thread(new Runnable()
        {

            @Override
            public void run()
            {
                try
                {
                    ReplyInfo replyInfo = Global.getUpgradeService()
                            .reportSilentAppUpgradeEvent(eventCode,
                                    Global.getPkgName(), reportType);
                    SUSLog.d(TAG, "event report end, replyInfo = " + replyInfo);
                    // A null reply ends the thread quietly, after only the log line above.
                    if (null == replyInfo)
                    {
                        return;
                    }
                    int reply = replyInfo.getReply();
                    // Any non-zero reply counts as a failure; it is only logged and never retried.
                    if (reply != 0)
                    {
                        SUSLog.d(TAG, "fail to reportEvent reply = " + reply
                                + " replyInfo.getError() = "
                                + replyInfo.getError());
                    }
                    else
                    {
                        SUSLog.d(TAG, "success to reportEvent reply = " + reply);
                    }
                }
                catch (Exception e)
                {
                    SUSLog.d(TAG, "reportSilentAppUpgradeEvent exception");
                    e.printStackTrace();
                }
            }

        }).start();
    }

    /**
     * Values for the reportType argument of reportError and reportInfo: "1" for a full APK
     * upgrade, and "2" below for a diff APK upgrade.
     */
    public static final String FULL_APK_UPGRADE = "1";

    public static final String DIFF_APK_UPGRADE = "2";

}
