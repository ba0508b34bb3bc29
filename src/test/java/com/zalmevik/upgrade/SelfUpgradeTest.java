package com.zalmevik.upgrade;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Environment;
import android.os.Looper;
import android.os.Process;
import android.widget.TextView;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.activity.MainPageActivity;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import com.zalmevik.upgrade.ui.SelfUpgradeActivity;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;
import standin.StandIns;

/**
 * The self-upgrade the main page starts, against the upgrade stand-in (it offers 1.0.1 / 101, a bsdiff patch
 * from 100 and the full package), and the branches it rests on: MD5 mismatch, no space, no update.
 */
@RunWith(FreshAppRunner.class)
public class SelfUpgradeTest {
    private static final File DATA = new File("stubs/data/upgrade");
    /** Free blocks of 4 KiB: plenty. */
    private static final int PLENTY = 1_000_000;
    /** Free blocks of 4 KiB: just over the 100 MiB the upgrade keeps free, too little for the package on top. */
    private static final int RESERVE_ONLY = 25_601;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private AppHost host;
    private ServiceController<SelfUpgradeService> service;
    private final List<Intent> started = new ArrayList<>();

    private interface Condition {
        boolean met() throws Exception;
    }

    /** The device: the app installed from the given package bytes (and version code, if not 0), the free space. */
    private void device(byte[] installedApk, int versionCode, int freeBlocks) throws Exception {
        host = new AppHost(true);
        String pkg = host.app.getPackageName();
        File installed = tmp.newFile("installed.apk");
        Files.write(installed.toPath(), installedApk);
        PackageInfo info = shadowOf(host.app.getPackageManager()).getInternalMutablePackageInfo(pkg);
        info.applicationInfo.sourceDir = installed.getPath();
        if (versionCode != 0) {
            info.versionCode = versionCode;
        }
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 2_000_000, freeBlocks, freeBlocks);
        // the app's own process, in the foreground, as a device lists it
        ActivityManager.RunningAppProcessInfo process =
                new ActivityManager.RunningAppProcessInfo(pkg, Process.myPid(), new String[] {pkg});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));
    }

    private static byte[] data(String name) throws Exception {
        return Files.readAllBytes(new File(DATA, name).toPath());
    }

    /** What the main page does on start (UtilTools.checkUpdateAuto: automatic mode, the upgrade host). */
    private void checkForUpdate() throws Exception {
        SelfUpgrader.upgrade(host.app, "token", 0, HiAppBaseStore.getApplication().AppIconRes,
                HiAppBaseStore.getApplication().AppNameRes, "upgrade.example", null);
        settle(1);
    }

    /**
     * Lets time pass as the system would: runs the upgrade service the app starts, destroys it once it stopped itself
     * (after the messages it sent before), and keeps the activities the app starts.
     */
    private void settle(int seconds) throws Exception {
        host.settle(seconds);
        Intent intent;
        while ((intent = shadowOf(host.app).getNextStartedService()) != null) {
            if (SelfUpgradeService.class.getName().equals(intent.getComponent().getClassName())) {
                service = Robolectric.buildService(SelfUpgradeService.class, intent).create().startCommand(0, 1);
            }
        }
        while ((intent = shadowOf(host.app).getNextStartedActivity()) != null) {
            started.add(intent);
        }
        if (service != null && SelfUpgradeService.sInstance != null && shadowOf(service.get()).isStoppedBySelf()) {
            shadowOf(Looper.getMainLooper()).idle();
            service.destroy();
        }
    }

    private boolean until(Condition condition, int seconds) throws Exception {
        for (int i = 0; i < seconds && !condition.met(); i++) {
            settle(1);
        }
        return condition.met();
    }

    private boolean serviceEnded() {
        return service != null && SelfUpgradeService.sInstance == null;
    }

    /** The service's work threads have ended (after the installer starts, one watches 5 s for it to show). */
    private static boolean workEnded() {
        for (StackTraceElement[] stack : Thread.getAllStackTraces().values()) {
            for (StackTraceElement frame : stack) {
                if (frame.getClassName().startsWith(SelfUpgradeService.class.getName() + "$")) {
                    return false;
                }
            }
        }
        return true;
    }

    private Intent startedActivity(Class<?> cls) {
        for (Intent i : started) {
            if (i.getComponent() != null && cls.getName().equals(i.getComponent().getClassName())) {
                return i;
            }
        }
        return null;
    }

    /** The system installer's intent, if the app started it. */
    private Intent installer() {
        for (Intent i : started) {
            if (Intent.ACTION_VIEW.equals(i.getAction())) {
                return i;
            }
        }
        return null;
    }

    /** Opens the upgrade reminder the service started. */
    private void openReminder() throws Exception {
        assertTrue("no upgrade reminder", until(() -> startedActivity(SelfUpgradeActivity.class) != null, 15));
        host.open(startedActivity(SelfUpgradeActivity.class));
    }

    /** The package the installer is given, read through the app's FileProvider as the installer reads it. */
    private byte[] installedPackage(Intent installer) throws Exception {
        assertEquals("application/vnd.android.package-archive", installer.getType());
        assertEquals("content", installer.getData().getScheme());
        assertTrue((installer.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue((installer.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        try (InputStream in = host.app.getContentResolver().openInputStream(installer.getData())) {
            return StandIns.readAll(in);
        }
    }

    /** The events reported to the upgrade host, as "eventCode:reportType" (report type 1 full package, 2 diff). */
    private static List<String> events() {
        List<String> out = new ArrayList<>();
        for (StandIns.Request r : StandIns.received("upgrade/report_silent_app_upgrade_event")) {
            out.add(r.param("eventCode") + ":" + r.param("reportType"));
        }
        return out;
    }

    private static boolean downloaded(String file) {
        return !StandIns.received("/upgrade/download/" + file).isEmpty();
    }

    private static boolean anyDownload() {
        for (StandIns.Request r : StandIns.received()) {
            if (r.path.startsWith("/upgrade/download/")) {
                return true;
            }
        }
        return false;
    }

    private File upgradeDir() {
        return new File(Environment.getExternalStorageDirectory(), "updatefile/upgrade");
    }

    private int failedChecks() {
        return host.app.getSharedPreferences("Faillist", Context.MODE_PRIVATE).getInt("7_101", 0);
    }

    private String toast() {
        return ShadowToast.getLatestToast() == null ? null
                : String.valueOf(((TextView) ShadowToast.getLatestToast().getView()).getText());
    }

    @Test
    public void mainPageOffersTheNewVersionAndInstallsItPatchedFromTheDiff() throws Exception {
        device(data("gamecenter-100.apk"), 0, PLENTY);
        host.launch();
        host.settle(3);
        host.click("tv_dlg_confirm");
        host.waitFor(MainPageActivity.class, 10);
        assertTrue(host.current instanceof MainPageActivity);
        openReminder();
        assertEquals("100", StandIns.received("upgrade/check_app_version").get(0).param("currentVersion"));
        assertTrue(((TextView) host.find("version_name")).getText().toString().contains("1.0.1"));
        assertTrue(((TextView) host.find("version_introduce")).getText().toString().contains("fixes the download list"));
        assertTrue(HiAppBaseStore.isHaveUpdate);

        host.click("positive_btn");
        assertTrue("installer not started", until(() -> installer() != null, 15));
        assertArrayEquals(data("gamecenter-101.apk"), installedPackage(installer()));
        assertTrue(downloaded("gamecenter-100-101.patch"));
        assertFalse(downloaded("gamecenter-101.apk")); // the patch made the package
        assertTrue(until(() -> serviceEnded() && workEnded() && events().contains("08:2"), 30));
        // confirmed, diff download begun and done, diff checked, package checked, install begun: all as diff upgrade
        assertTrue(events().toString(), events().containsAll(List.of("16:2", "11:2", "12:2", "14:2", "06:2", "08:2")));
        assertTrue(shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
    }

    @Test
    public void patchedPackageFailingItsMd5FallsBackToTheFullPackage() throws Exception {
        byte[] altered = data("gamecenter-100.apk"); // the installed package is not the one the patch was made from
        for (int i = 1000; i < 20000; i++) {
            altered[i] ^= 0x5a;
        }
        device(altered, 0, PLENTY);
        checkForUpdate();
        openReminder();
        host.click("positive_btn");
        assertTrue("installer not started", until(() -> installer() != null, 15));
        assertTrue(downloaded("gamecenter-100-101.patch"));
        assertTrue(downloaded("gamecenter-101.apk"));
        assertArrayEquals(data("gamecenter-101.apk"), installedPackage(installer()));
        // a failed patch is a diff failure: told as such, and not counted against the version
        assertEquals(host.app.getString(R.string.check_diff_fail), toast());
        assertEquals(0, failedChecks());
        assertTrue(until(() -> serviceEnded() && workEnded() && events().contains("08:1"), 30));
        assertTrue(events().toString(), events().containsAll(List.of("07:2", "03:1", "04:1", "06:1")));
    }

    @Test
    public void resumedDownloadThatFailsItsMd5IsRefusedAndCounted() throws Exception {
        device(data("gamecenter-100.apk"), 99, PLENTY); // the stand-in has no patch from 99: full package
        // an interrupted download of 101 left 20000 bytes, and they went bad
        assertTrue(upgradeDir().mkdirs());
        File part = new File(upgradeDir(), "gamecenter-101_101.apk.tmp");
        Files.write(part.toPath(), new byte[20000]);
        checkForUpdate();
        openReminder();
        host.click("positive_btn");
        assertTrue(until(this::serviceEnded, 15));
        // the download resumed behind the part on disk (a whole new download would have passed the check)
        assertTrue(downloaded("gamecenter-101.apk"));
        assertNull(installer());
        assertEquals(host.app.getString(R.string.apk_error), toast());
        assertEquals(1, failedChecks());
        assertFalse(part.exists());
        assertFalse(new File(upgradeDir(), "gamecenter-101_101.apk").exists());
        assertTrue(until(() -> events().contains("07:1"), 5));
    }

    @Test
    public void withoutSpaceForThePackageNothingIsDownloaded() throws Exception {
        device(data("gamecenter-100.apk"), 0, RESERVE_ONLY);
        checkForUpdate();
        openReminder();
        host.click("positive_btn");
        assertTrue(until(this::serviceEnded, 10));
        assertEquals(host.app.getString(R.string.space_insufficient), toast());
        assertFalse(anyDownload());
        assertNull(installer());
    }

    @Test
    public void upToDateAppShowsNothing() throws Exception {
        device(data("gamecenter-101.apk"), 101, PLENTY);
        checkForUpdate();
        assertTrue(until(this::serviceEnded, 10));
        settle(1);
        assertEquals("101", StandIns.received("upgrade/check_app_version").get(0).param("currentVersion"));
        assertTrue(started.toString(), started.isEmpty());
        assertNull(ShadowToast.getLatestToast());
        assertTrue(shadowOf((NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().isEmpty());
        assertFalse(anyDownload());
        // a start that did not come through the upgrade's launch closes at once
        assertTrue(Robolectric.buildActivity(SelfUpgradeActivity.class).setup().get().isFinishing());
    }
}
