/*
 * Receives upgrade progress as Message codes and turns each msg.what into a call to one protected
 * hook. Subclasses override the hooks they need, while handleMessage is final so the mapping
 * itself cannot change. Most hooks are empty by default. The strategy begin and fail hooks show
 * toasts only in upgrade mode 1, the space hook always shows one, and a few others only log. Code
 * 17 runs the cancel hook and then finishes SelfUpgradeService, and any exception from a hook is
 * caught and logged.
 */
package com.zalmevik.upgrade;

import android.os.Handler;
import android.os.Message;

import com.zalmevik.upgrade.ui.HisenseToast;
import com.zalmevik.upgrade.util.SUSLog;

/**
 * The no-argument Handler constructor binds to the creating thread's Looper and throws if that
 * thread has none. This applies to the default instance SelfUpgrader builds too.
 */
public class UpgradeEventHandler extends Handler
{

    private static final String TAG = UpgradeEventHandler.class
            .getSimpleName() + "Tag";

    @Override
    public final void handleMessage(Message msg)
    {

        try
        {
            SUSLog.d(TAG, "handleMessage(Message msg = " + msg + ")");

            // Codes not listed, such as 20 or 98, are ignored without any log beyond the entry
            // line.
            switch (msg.what)
            {
                case 0:
                    handleLoadStrategyBegin();
                    break;
                case 1:
                    // Both arguments are read from Global rather than from msg.arg1 or msg.arg2,
                    // so they reflect Global at the moment the message is handled.
                    handleLoadStrategySuccess(Global.getTargetVerCode(),
                            Global.getUpdateFlag());
                    break;
                case 2:
                    handleLoadStrategyFail();
                    break;
                case 3:
                    handleDownloadApkBegin();
                    break;
                case 4:
                    handleDownloadApkSuccess();
                    break;
                case 5:
                    handleDownloadApkFail();
                    break;
                case 6:
                    handleCheckApkSuccess();
                    break;
                case 7:
                    handleCheckApkFail();
                    break;
                case 8:
                    handleInstallBegin();
                    break;
                case 9:
                    handleInstallSuccess();
                    break;
                case 10:
                    handleInstallFail();
                    break;
                case 11:
                    handleDownloadDiffBegin();
                    break;
                case 12:
                    handleDownloadDiffSuccess();
                    break;
                case 13:
                    handleDownloadDiffFail();
                    break;
                case 14:
                    handleCheckDiffSuccess();
                    break;
                case 15:
                    handleCheckDiffFail();
                    break;
                case 16:
                    handleUserConfirmUpgrade();
                    break;
                case 17:
                    // The hook runs first. If an override throws, control jumps to the catch below
                    // and finish() is not called.
                    handleUserCancelUpgrade(Global.getUpdateFlag());
                    SelfUpgradeService.finish();
                    break;
                case 18:
                    handleDownloadPercentChanged();
                    break;
                case 19:
                    handleSpaceInsufficient();
                    break;
                // 99 lies outside the 0 to 19 range used by the other codes.
                case 99:
                    finishApp();
                    break;
            }

        }
        catch (Exception e)
        {
            // Exceptions thrown by a subclass hook end here, so a failing override does not
            // propagate to the Looper.
            SUSLog.d(TAG, "exception occurred during handleMessage");
            e.printStackTrace();
        }

    }

    protected void handleLoadStrategyBegin()
    {
        SUSLog.d(TAG, "handleLoadStrategyBegin()");
        // Shows feedback only in mode 1; modes 0 and 2 run silently.
        if (1 == Global.getUpgradeMod())
        {
            HisenseToast.show(Global.getContext(), R.string.checking_new_version);
        }
    }

    /**
     * The default only logs both values; an override is needed to act on them.
     */
    protected void handleLoadStrategySuccess(int targetVersion, int updateFlag)
    {
        SUSLog.d(TAG, "handleLoadStrategySuccess(int targetVersion = "
                + targetVersion + ", int updateFlag = " + updateFlag + ")");
    }

    protected void handleLoadStrategyFail()
    {
        SUSLog.d(TAG, "handleLoadStrategyFail()");
        if (1 == Global.getUpgradeMod())
        {
            HisenseToast.show(Global.getContext(), R.string.no_new_version);
        }
    }

    /**
     * This hook and the ones after it, down to handleDownloadPercentChanged, are empty by default,
     * except the cancel hook, which logs.
     */
    protected void handleDownloadApkBegin()
    {
    }

    protected void handleDownloadApkSuccess()
    {
    }

    protected void handleDownloadApkFail()
    {
    }

    protected void handleCheckApkSuccess()
    {
    }

    protected void handleCheckApkFail()
    {
    }

    protected void handleInstallBegin()
    {
    }

    protected void handleInstallSuccess()
    {
    }

    protected void handleInstallFail()
    {
    }

    protected void handleDownloadDiffBegin()
    {
    }

    protected void handleDownloadDiffSuccess()
    {
    }

    protected void handleDownloadDiffFail()
    {
    }

    protected void handleCheckDiffSuccess()
    {
    }

    protected void handleCheckDiffFail()
    {
    }

    protected void handleUserConfirmUpgrade()
    {
    }

    /**
     * updateFlag is the Global value read when message 17 is handled.
     */
    protected void handleUserCancelUpgrade(int updateFlag)
    {
        SUSLog.d(TAG, "handleUserCancelUpgrade(int updateFlag = " + updateFlag
                + ")");
    }

    protected void handleDownloadPercentChanged()
    {
    }

    /**
     * Unlike the strategy toasts, this one is shown in every upgrade mode.
     */
    protected void handleSpaceInsufficient()
    {
        SUSLog.d(TAG, "handleSpaceInsufficient()");
        HisenseToast.show(Global.getContext(), R.string.space_insufficient);
    }

    /**
     * The default only logs, so message 99 has no further effect unless a subclass overrides this
     * method.
     */
    protected void finishApp()
    {
        SUSLog.d(TAG, "finishApp()");
    }

}
