package com.zalmevik.hiphone.base.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.util.Const;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.InverseColorProgressBar;
import com.zalmevik.hiphone.base.view.OrderDownloadDialog;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.DeviceHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import com.zalmevik.hitv.download.bean.DownloadContext;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.util.HiCommonService;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowEnvironment;
import standin.MarketStandIn;
import standin.StandIns;

/**
 * Downloads from the detail page and list rows, the network they wait for, their
 * notifications, the download manager, and the install through the system installer.
 */
@RunWith(FreshAppRunner.class)
public class DownloadTest {
    private static final String STAR = "com.example.game.starblaster";
    private static final String JEWEL = "com.example.game.jewelcascade";
    private static final String RALLY = "com.example.game.redlinerally";

    @Test
    public void detailDownloadWaitsForWifiGoesThroughTheAttributionUrlAndIsInstalledByTheSystem() throws Exception {
        AppHost host = start();
        Activity mainPage = host.current;
        host.open(detail(host, 1003, RALLY));
        until(host, () -> host.find("app_detail_bottom_rl_progressbar").isEnabled()); // the detail is in
        host.click("app_detail_bottom_rl_progressbar");
        assertTrue(host.screen(), host.screen().contains("dialog " + OrderDownloadDialog.class.getName()));
        host.click("tv_dlg_confirm"); // on mobile data: wait for Wi-Fi
        DownloadTask task = context().getDownloadTaskByPackageNameAndVersionCode(RALLY, 7);
        assertTrue(UtilTools.isSubscribeTask(task));
        assertEquals(1, stored(task).getState().getStateValue()); // kept paused in the database
        assertEquals("已预约，连接WLAN后自动下载", text(host.find("app_detail_bottom_rl_progressbar")));
        assertTrue(StandIns.received(RALLY + "-7.apk").isEmpty());

        DeviceHost.network(host.app, true); // on Wi-Fi the waiting task starts
        waitFor(host, RALLY, 7, 6);
        // a paid-attribution app: the app asks for the download URL and takes the one it gets
        StandIns.Request check = StandIns.received("api/cpdappcheck").get(0);
        assertEquals(RALLY, check.param("packagename"));
        assertEquals("7", check.param("versioncode"));
        assertEquals("cpd", StandIns.received(RALLY + "-7.apk").get(0).param("from"));
        File file = task.getSaveFile();
        assertArrayEquals(Files.readAllBytes(DeviceHost.marketFile("apk/" + RALLY + "-7.apk").toPath()),
                Files.readAllBytes(file.toPath()));
        assertEquals(task.getAppSize(), file.length());
        assertEquals(6, stored(task).getState().getStateValue());
        assertFalse(UtilTools.isSubscribeTask(task));

        // no silent install here, so the system installer gets the file through the FileProvider
        Intent install = installer(host);
        assertEquals("content://" + host.app.getPackageName() + ".fileProvider/external/HitvAppStore/download/"
                + file.getName(), install.getData().toString());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue((install.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals("安装", text(host.find("app_detail_bottom_rl_progressbar")));
        // the finished notification installs when tapped
        Notification done = notification(host, task, "下载完成，点击安装");
        done.contentIntent.send();
        host.settle(1);
        assertNotNull(started(host, Intent.ACTION_VIEW));

        DeviceHost.install(host.app, RALLY, 7, "v7", "Redline Rally", file); // the installer is done
        until(host, () -> "打开".equals(text(host.find("app_detail_bottom_rl_progressbar"))));
        assertEquals("打开", text(host.find("app_detail_bottom_rl_progressbar")));
        Notification installed = notification(host, task, "安装完成");
        until(host, () -> stored(task).getInstallStatus() == 1);
        installed.contentIntent.send(); // opens the game
        host.settle(1);
        Intent open = started(host, Intent.ACTION_MAIN);
        assertNotNull(open);
        assertEquals(RALLY, open.getComponent().getPackageName());

        // the download manager keeps the record until the user clears it
        host.current = mainPage;
        host.click("iv_main_download_icon");
        assertNotNull(inRow(host, "fragment_download_manage_item2_name", "Redline Rally", "fragment_download_manage_item2_btn_0"));
        host.click("fragment_download_manage_item1_tv_clear");
        host.click("button_sure");
        assertNull(context().getDownloadTaskByPackageNameAndVersionCode(RALLY, 7));
        assertNull(stored(task));
        assertNull(find(host.current.getWindow().getDecorView(), id(host, "fragment_download_manage_item2_name"),
                "Redline Rally"));
    }

    @Test
    public void listRowDownloadPausesResumesAndIsManagedFromTheDownloadManager() throws Exception {
        AppHost host = start();
        MarketStandIn.packageRate = 40; // a slow network: about 16 s for a package
        TextView row = (TextView) inRow(host, "app_list_title", "Star Blaster", "app_list_button");
        row.performClick();
        host.settle(1);
        assertTrue(host.screen(), host.screen().contains("dialog " + OrderDownloadDialog.class.getName()));
        host.find("cb_never_show").performClick();
        host.click("tv_dlg_cancel"); // download now over mobile data, and don't ask again
        assertEquals(SettingUtils.FLOW_TYPE_CONTINUE, SettingUtils.getFlowType(host.app));
        DownloadTask star = waitFor(host, STAR, 3, 0);
        host.settle(1);
        assertEquals("0%", row.getText().toString()); // the button shows the progress
        Notification progress = notification(host, star, ""); // and so does the notification
        assertEquals(100, progress.extras.getInt(Notification.EXTRA_PROGRESS_MAX));
        assertEquals("Star Blaster", progress.extras.getString(Notification.EXTRA_TITLE));

        row.performClick(); // pause
        until(host, () -> star.getDownloadSize() > 0); // the part fetched so far is kept
        assertTrue(star.getDownloadSize() < star.getAppSize());
        assertEquals("继续", row.getText().toString());
        assertEquals(1, stored(star).getState().getStateValue());
        assertNull(shown(host, (int) star.getTaskId()));
        row.performClick(); // resume, without asking again
        host.settle(1);
        assertFalse(host.screen().contains("dialog " + OrderDownloadDialog.class.getName()));
        assertEquals(0, star.getState().getStateValue());

        // a second download, then the download manager pauses and starts all and cancels one
        DownloadTask jewel = download(listing(1002, "Jewel Cascade", JEWEL, 14));
        waitFor(host, JEWEL, 14, 0);
        host.click("iv_main_download_icon");
        TextView all = (TextView) host.find("fragment_download_manage_item0_tv_start_all");
        assertEquals("全部暂停", all.getText().toString());
        host.click("fragment_download_manage_item0_tv_start_all");
        assertEquals(1, star.getState().getStateValue());
        assertEquals(1, jewel.getState().getStateValue());
        assertEquals("全部开始", all.getText().toString());
        host.click("fragment_download_manage_item0_tv_start_all");
        assertEquals(0, star.getState().getStateValue());
        assertEquals(0, jewel.getState().getStateValue());
        inRow(host, "fragment_download_manage_item2_name", "Jewel Cascade", "fragment_download_manage_item2_iv_1")
                .performClick();
        host.click("button_sure");
        until(host, () -> !jewel.getSaveFile().exists());
        assertNull(context().getDownloadTaskByPackageNameAndVersionCode(JEWEL, 14));
        assertNull(stored(jewel));

        // Wi-Fi comes and goes; running downloads pause and the user is asked whether to go on
        DeviceHost.network(host.app, true);
        host.settle(1);
        DeviceHost.network(host.app, false);
        host.settle(1);
        assertEquals(1, star.getState().getStateValue());
        assertEquals("有1个下载任务已暂停", ((TextView) host.find("commondialog_title")).getText().toString());
        MarketStandIn.packageRate = 0;
        host.click("button_sure"); // go on
        waitFor(host, STAR, 3, 6);
        // resumed where it stopped: the parts make up the whole file of the reply
        assertEquals(star.getDeveloper(), "MD5:" + DeviceHost.md5(star.getSaveFile()));
        assertTrue(StandIns.received(STAR + "-3.apk").size() >= 3);
        assertTrue(installer(host).getData().toString().endsWith(star.getSaveFile().getName()));
        notification(host, star, "下载完成，点击安装");

        // the last task deleted: the emptied list keeps no section rows
        inRow(host, "fragment_download_manage_item2_name", "Star Blaster", "fragment_download_manage_item2_iv_1")
                .performClick();
        host.click("button_sure");
        until(host, () -> context().getDownloadTaskByPackageNameAndVersionCode(STAR, 3) == null);
        host.click("iv_main_download_icon");
        assertNull(host.find("fragment_download_manage_item0_tv_start_all"));
    }

    @Test
    public void aPackageWhoseMd5DiffersFromTheReplyFailsAndOffersARetry() throws Exception {
        DeviceHost.storage();
        AppHost host = new AppHost(true);
        MobileAppInfo info = listing(1002, "Jewel Cascade", JEWEL, 14);
        info.setMd5Sign("00000000000000000000000000000000");
        DownloadTask task = download(info);
        waitFor(host, JEWEL, 14, 2); // after one more try (3 s later) that the server refuses (416)
        assertEquals(2, stored(task).getState().getStateValue());
        assertFalse(task.getSaveFile().exists());
        assertEquals(Const.AppStatusDis.AppStatusDis_Retry, UtilTools.checkAppStatusDis(info));
        notification(host, task, "下载失败");
    }

    @Test
    public void withoutExternalStorageThePackageIsKeptInTheAppsFilesAndStillInstalls() throws Exception {
        DeviceHost.storage();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        AppHost host = new AppHost(true);
        DownloadTask task = download(listing(1002, "Jewel Cascade", JEWEL, 14));
        waitFor(host, JEWEL, 14, 6);
        assertEquals(host.app.getFilesDir(), task.getSaveFile().getParentFile());
        assertEquals(task.getDeveloper(), "MD5:" + DeviceHost.md5(task.getSaveFile()));
        assertEquals("content://" + host.app.getPackageName() + ".fileProvider/files/" + task.getSaveFile().getName(),
                installer(host).getData().toString());
    }

    // ---- the host's part and helpers

    /** The user starts the app from the launcher, accepts the network notice and reaches the main page. */
    public static AppHost start() throws Exception {
        DeviceHost.storage();
        AppHost host = new AppHost(true);
        host.launch();
        host.waitForView("tv_dlg_confirm", 10); // the network notice
        host.click("tv_dlg_confirm");
        host.waitFor(MainPageActivity.class, 10);
        host.settle(2);
        return host;
    }

    static Intent detail(AppHost host, long id, String pkg) {
        return new Intent(host.app, AppDetailActivity.class).putExtra("appId", id).putExtra("packageName", pkg);
    }

    /** An app as the market lists it: the stand-in's package file with its size and md5. */
    public static MobileAppInfo listing(long id, String name, String pkg, int versionCode) throws Exception {
        File apk = DeviceHost.marketFile("apk/" + pkg + "-" + versionCode + ".apk");
        MobileAppInfo info = new MobileAppInfo();
        info.setId(id);
        info.setName(name);
        info.setPackageName(pkg);
        info.setVersionCode(versionCode);
        info.setVersionName("v" + versionCode);
        info.setPackageSize(apk.length());
        info.setMd5Sign(DeviceHost.md5(apk));
        info.setDownloadUrl("https://game.phone.example/mobilegame/files/apk/" + apk.getName());
        info.setIconUrl("https://game.phone.example/mobilegame/files/img/red.png");
        return info;
    }

    /** Starts the app's download of a listed app as a list row does (task, then the download service). */
    public static DownloadTask download(MobileAppInfo info) {
        DownloadTask task = UtilTools.getDownloadTaskByMobileAppInfo(info, 0, "19", "", HiAppBaseStore.PERMISSION,
                false, -1, false, false, "", -1L);
        UtilTools.doDowbloadTaskNew(task, null, -1);
        return task;
    }

    public static DownloadContext context() {
        return HiCommonService.getInstance().getDownloadContext();
    }

    /** The task as the download database holds it. */
    public static DownloadTask stored(DownloadTask task) {
        return HiCommonService.getInstance().getDbService().getDownloadTaskByTaskId(String.valueOf(task.getTaskId()));
    }

    /** The notification shown under the id, or null. */
    public static Notification shown(AppHost host, int id) {
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getNotification(id);
    }

    /** Waits (at most 15 s) until the task's notification shows a text that starts with the given one. */
    public static Notification notification(AppHost host, DownloadTask task, String text) throws Exception {
        until(host, () -> {
            Notification n = shown(host, (int) task.getTaskId());
            return n != null && String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith(text);
        });
        return shown(host, (int) task.getTaskId());
    }

    /** Lets time pass (at most 15 s) until the condition holds. */
    public static void until(AppHost host, Callable<Boolean> condition) throws Exception {
        for (long end = System.currentTimeMillis() + 15000; !condition.call(); host.settle(1)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out\n" + host.screen());
            }
        }
    }

    /** Waits (at most 30 s) until the app's task for the version reaches the state; returns it. */
    public static DownloadTask waitFor(AppHost host, String pkg, int versionCode, int state) throws Exception {
        DownloadTask task = null;
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; ) {
            task = context().getDownloadTaskByPackageNameAndVersionCode(pkg, versionCode);
            if (task != null && task.getState().getStateValue() == state) {
                host.settle(1);
                return task;
            }
            host.settle(1);
        }
        throw new AssertionError("task " + pkg + " not in state " + state + ": "
                + (task == null ? null : task.getState() + " error " + task.getErrorCode()));
    }

    /** Waits (at most 30 s) for the system installer the app starts when a download is done. */
    public static Intent installer(AppHost host) throws Exception {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; host.settle(1)) {
            Intent install = started(host, Intent.ACTION_VIEW);
            if (install != null) {
                return install;
            }
        }
        throw new AssertionError("no installer started");
    }

    /** The last activity the app started with the given action, or null. */
    public static Intent started(AppHost host, String action) {
        Intent found = null;
        Intent next;
        while ((next = shadowOf(host.app).getNextStartedActivity()) != null) {
            if (action.equals(next.getAction())) {
                found = next;
            }
        }
        return found;
    }

    /** The text the detail page's download bar shows. */
    static String text(View bar) throws Exception {
        Field f = InverseColorProgressBar.class.getDeclaredField("mText");
        f.setAccessible(true);
        return String.valueOf(f.get(bar));
    }

    public static int id(AppHost host, String name) {
        return host.app.getResources().getIdentifier(name, "id", host.app.getPackageName());
    }

    /** The view with the given id in the (list) row whose label view shows the text. */
    public static View inRow(AppHost host, String labelId, String text, String viewId) {
        View label = find(host.current.getWindow().getDecorView(), id(host, labelId), text);
        if (label == null) {
            throw new AssertionError("no row " + text + "\n" + host.screen());
        }
        for (View v = label; v.getParent() instanceof View; v = (View) v.getParent()) {
            View found = v.findViewById(id(host, viewId));
            if (found != null) {
                return found;
            }
        }
        throw new AssertionError("no " + viewId + " in row " + text);
    }

    public static View find(View v, int id, String text) {
        if (v.getId() == id && v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = find(((ViewGroup) v).getChildAt(i), id, text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
