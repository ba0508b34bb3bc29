/*
 * Checks the caller's arguments and the device state, stores each accepted value in Global, then
 * launches SelfUpgradeService. The checks run in a fixed order: the context and token, then the
 * cloud upgrade service and event handler, the network and Wi-Fi, the package info, and last the
 * download directory and its free space. Any failed check logs and returns without launching. Both
 * upgrade overloads are static synchronized, so calls cannot overlap, and a service instance that
 * is still running makes a new call return early. Any Exception is caught and logged, so callers
 * never receive one.
 */
package com.zalmevik.upgrade;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.text.TextUtils;

import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;
import com.zalmevik.hitv.hicloud.service.UpgradeService;
import com.zalmevik.upgrade.ui.HisenseToast;
import com.zalmevik.upgrade.util.CommonMethod;
import com.zalmevik.upgrade.util.FileUtil;
import com.zalmevik.upgrade.util.SUSLog;

import java.io.File;

public class SelfUpgrader
{

    private static final String TAG = SelfUpgrader.class.getSimpleName() + "Tag";

    /**
     * Read by getIsSystemApp. Only the eight-argument overload sets it, so a call to the
     * seven-argument overload keeps the value from an earlier call, which is false until the first
     * set.
     */
    private static boolean mIsSystemApp = false;

    /**
     * Stores the flag, then delegates. Both methods lock the same class monitor, and because that
     * lock is reentrant the nested call does not block.
     */
    public synchronized static void upgrade(Context context, String token,
            int upgradeMod, int appIconId, int appNameId, String domainName,
            UpgradeEventHandler extEventHandler, boolean isSystemApp)
    {
        mIsSystemApp = isSystemApp;
        upgrade(context, token, upgradeMod, appIconId, appNameId, domainName,
                extEventHandler);
    }

    /**
     * Returns nothing. On success it only launches the service, so the outcome of the upgrade is
     * not known when this method returns.
     */
    public synchronized static void upgrade(Context context, String token,
            int upgradeMod, int appIconId, int appNameId, String domainName,
            UpgradeEventHandler extEventHandler)
    {
        try
        {
            // The token is logged as "***" so its value never reaches the log; a null token still
            // prints as null.
            SUSLog.d(TAG, "upgrade(Context context = " + context
                    + ", String token = " + (null == token ? null : "***")
                    + ", int upgradeMod = "
                    + upgradeMod + ", int appIconId = " + appIconId
                    + ", int appNameId = " + appNameId + ", String domainName = "
                    + domainName + ", Handler extEventHandler = "
                    + extEventHandler + ")");

            // A non-null static instance means an earlier launch is still active. In mode 1 the
            // user is told a check is already under way, and no second service is started.
            if (null != SelfUpgradeService.sInstance)
            {
                SUSLog.d(TAG, "SelfUpgradeService already running, do not run"
                        + " concurrently");
                if (1 == upgradeMod)
                {
                    HisenseToast.show(context, R.string.checking_new_version);
                }
                return;
            }

            Global.setContext(context);

            if (null == context)
            {
                SUSLog.d(TAG, "context is null");
                return;
            }

            if (TextUtils.isEmpty(token))
            {
                SUSLog.d(TAG, "token is empty!");
                return;
            }
            Global.setToken(token);

            // Any mode other than 1 or 2 becomes 0. For example, passing 5 stores 0, which shows
            // none of the mode-1 toasts and skips the mode-2 Wi-Fi check.
            if ((1 != upgradeMod) && (2 != upgradeMod))
            {
                upgradeMod = 0;
            }
            Global.setUpgradeMod(upgradeMod);

            // Resource ids must be non-negative, so zero is accepted here and in the appNameId
            // check below.
            if (appIconId < 0)
            {
                SUSLog.d(TAG, "appIconId illegal");
                return;
            }
            Global.setAppIconId(appIconId);

            if (appNameId < 0)
            {
                SUSLog.d(TAG, "appNameId illegal");
                return;
            }
            Global.setAppNameId(appNameId);

            HiSDKInfo hisdkInfo = new HiSDKInfo();
            hisdkInfo.setToken(token);
            // Without a domain name, setDomainName is never called on the SDK info.
            if (!TextUtils.isEmpty(domainName))
            {
                hisdkInfo.setDomainName(domainName);
            }
            UpgradeService upgradeService = HiCloudServiceFactory
                    .getUpgradeService(hisdkInfo);
            SUSLog.d(TAG, "upgradeService = " + upgradeService);
            if (null == upgradeService)
            {
                SUSLog.d(TAG, "upgradeService is null");
                return;
            }
            Global.setUpgradeService(upgradeService);

            // A null handler is replaced by the base UpgradeEventHandler, so Global holds a
            // non-null handler from here on.
            if (null == extEventHandler)
            {
                extEventHandler = new UpgradeEventHandler();
            }
            Global.setExtEventHandler(extEventHandler);

            if (!CommonMethod.isNetworkConnected())
            {
                SUSLog.d(TAG, "Network is not connected! Cancel upgrade");
                return;
            }

            // Only mode 2 requires Wi-Fi; modes 0 and 1 proceed on any connection.
            if (2 == upgradeMod)
            {
                if (!CommonMethod.isWifi())
                {
                    SUSLog.d(TAG,
                            "Not connected by WIFI. Cancel upgrade");
                    return;
                }
            }

            String pkgName = context.getPackageName();

            if (TextUtils.isEmpty(pkgName))
            {
                SUSLog.d(TAG, "fail to get pkgName");
                return;
            }
            Global.setPkgName(pkgName);

            PackageInfo pkgInfo = CommonMethod.getPkgInfo(context, pkgName);
            SUSLog.d(TAG, "pkgInfo = " + pkgInfo);
            if (null == pkgInfo)
            {
                SUSLog.d(TAG, "fail to get pkgInfo");
                return;
            }
            Global.setCurrentVerCode(pkgInfo.versionCode);
            Global.setCurrentVerName(pkgInfo.versionName);

            // Falls back to the app's private files directory when the inner SD card path is
            // empty. The second check catches the case where the fallback is empty too.
            String fileDir = CommonMethod.getInnerSDCardPath();
            if (TextUtils.isEmpty(fileDir))
            {
                fileDir = context.getFilesDir().getAbsolutePath();
                SUSLog.d(TAG, "fileDir = " + fileDir);
            }
            if (TextUtils.isEmpty(fileDir))
            {
                SUSLog.d(TAG, "fail to get fileDir");
                return;
            }

            // For example, a fileDir of "/data/x/files" gives "/data/x/files/updatefile/upgrade/",
            // and the trailing slash is part of the stored value.
            String upgradeFileDir = fileDir + "/updatefile/upgrade/";
            Global.setUpgradeFileDir(upgradeFileDir);
            File cacheDir = new File(upgradeFileDir);
            // The return value of mkdirs is ignored. Instead, existence is checked again, and that
            // check decides whether to go on.
            if (!cacheDir.exists())
            {
                SUSLog.d(TAG, "directory not exist, mkdirs");
                cacheDir.mkdirs();
                if (!cacheDir.exists())
                {
                    SUSLog.d(TAG, "fail to create apk cache dir");
                    return;
                }
            }

            // A false result from chmodPath stops the upgrade before any launch.
            boolean hasPermission = FileUtil.chmodPath(upgradeFileDir);
            SUSLog.d(TAG, "hasPermission = " + hasPermission);
            if (!hasPermission)
            {
                SUSLog.d(TAG, "fail to open permission of path"
                        + upgradeFileDir);
                return;
            }

            // clear the cache when space runs low or it grows beyond 100 MB
            if (!CommonMethod.hasSufficientSpace(0L, upgradeFileDir)
                    || (CommonMethod.getDirSize(upgradeFileDir) > 104857600L))
            {
                SUSLog.d(TAG, "available storage space insufficient or file too"
                        + " much, clear cache");
                // The space check asks for 0 extra bytes. After the directory is cleared, only the
                // space test is repeated, not the size test.
                CommonMethod.clearDir(upgradeFileDir);

                if (!CommonMethod.hasSufficientSpace(0L, upgradeFileDir))
                {
                    SUSLog.d(TAG, "still insufficient!");
                    return;
                }
            }

            SUSLog.d(TAG, "create SelfUpgradeService to deal with"
                    + " upgrade operation");
            // Reached only when every check above has passed and its value has been stored in
            // Global.
            SelfUpgradeService.launch(context);

        }
        catch (Exception e)
        {
            // Ends the call with only a log line and a stack trace. Any values already written to
            // Global stay set.
            SUSLog.d(TAG, "upgrade exception");
            e.printStackTrace();
        }

    }

    /**
     * Returns the flag from the most recent eight-argument upgrade call, or false if there has
     * been none.
     */
    public static boolean getIsSystemApp()
    {
        return mIsSystemApp;
    }

}
