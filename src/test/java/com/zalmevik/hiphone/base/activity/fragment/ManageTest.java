/*
 * Installs older versions of two catalogued games before launch, so the update check at start
 * finds updates for both. The main test then follows the manage tab: the update count and version
 * ranges, ignoring one update and finding it in the ignored list, and updating the rest through a
 * patch. It ends with the notification sent after the install. Helpers read the unread-count
 * sticky broadcast, decode the package list the check sent, drain the started-activity queue until
 * a given class appears, and search a view tree for a visible text.
 */
package com.zalmevik.hiphone.base.activity.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import com.zalmevik.hiphone.base.activity.DownloadTest;
import com.zalmevik.hiphone.base.activity.MainPageActivity;
import com.zalmevik.hiphone.base.activity.SkipedAppActivity;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.DeviceHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import com.zalmevik.hitv.download.bean.DownloadTask;
import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.zip.GZIPInputStream;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.StandIns;

/** The manage tab's updates, with a patch update; the launcher badge. */
@RunWith(FreshAppRunner.class)
public class ManageTest {
    /**
     * These package names tie together the installs, the update-check request, and the patch and
     * package file names asked for later.
     */
    private static final String STAR = "com.example.game.starblaster";
    private static final String JEWEL = "com.example.game.jewelcascade";

    @Test
    public void updatesTabComparesInstalledAppsIgnoresOneAndUpdatesTheRestWithAPatch() throws Exception {
        DeviceHost.storage();
        AppHost host = new AppHost(true);
        // installed earlier: Star Blaster 2 (the patch's base) and an older Jewel Cascade
        DeviceHost.install(host.app, STAR, 2, "1.1.0", "Star Blaster", DeviceHost.marketFile("apk/" + STAR + "-2.apk"));
        // Jewel Cascade is recorded as version 13 and "2.2", so the catalogue's newer version
        // counts as an update.
        DeviceHost.install(host.app, JEWEL, 13, "2.2", "Jewel Cascade", DeviceHost.marketFile("apk/" + JEWEL + "-14.apk"));
        host.launch();
        host.waitForView("tv_dlg_confirm", 10); // the network notice
        host.click("tv_dlg_confirm");
        host.waitFor(MainPageActivity.class, 10);
        // Settling lets the update check at start finish before the badge and the request are
        // read.
        host.settle(2);
        // Two installed apps have updates, so the unread badge is 2.
        assertEquals(2, badge(host));
        // The sent list is decoded and sorted, so the check passes whatever order the installed
        // apps were listed in.
        assertEquals(JEWEL + "*" + STAR, packages(StandIns.received("api/getupgradeinfo").get(0).param("packagenamelist")));
        MainPageActivity mainPage = (MainPageActivity) host.current;
        host.click("tv_tab_manage_bt");
        assertEquals(View.GONE, host.find("btn_manage_uninstall").getVisibility()); // not in the game build
        assertEquals(View.GONE, host.find("btn_manage_app_recovery").getVisibility());
        assertEquals("更新（2）", ((TextView) host.find("btn_manage_update")).getText().toString());
        assertEquals("1.1.0-1.2.0", text(DownloadTest.inRow(host, "tv_app_name", "Star Blaster", "tv_app_version")));
        assertEquals("2.2-2.3", text(DownloadTest.inRow(host, "tv_app_name", "Jewel Cascade", "tv_app_version")));
        // 774 + 646 = 1420 bytes, which is about 1.39 KiB and is shown in whole KiB as 1K. Star
        // Blaster counts only its patch, not its full package.
        assertEquals("全部更新（1K）", text(host.find("btn_update_all"))); // patch 774 B + package 646 B

        DownloadTest.inRow(host, "tv_app_name", "Jewel Cascade", "rl_show_detail").performClick();
        DownloadTest.inRow(host, "tv_app_name", "Jewel Cascade", "item_update_btn_ignore").performClick();
        // Polls until no row named Jewel Cascade is left in the manage list, which shows the
        // ignore has taken effect.
        DownloadTest.until(host, () -> DownloadTest.find(host.current.getWindow().getDecorView(),
                DownloadTest.id(host, "tv_app_name"), "Jewel Cascade") == null);
        // Ignoring one update lowers the badge from 2 to 1.
        assertEquals(1, badge(host));
        byText(host.current.getWindow().getDecorView(), "查看已忽略的更新").performClick();
        // The link only starts SkipedAppActivity. The test opens it itself from the started
        // intent.
        host.open(startedActivity(host, SkipedAppActivity.class));
        host.settle(2);
        assertTrue(host.screen(), host.screen().contains("Jewel Cascade"));
        host.current.finish();
        // host.current is pointed back at the main page, so that the following host.click calls
        // find the manage tab's buttons.
        host.current = mainPage;

        host.click("btn_update_all");
        host.click("button_sure"); // update all over mobile data
        host.waitForView("tv_dlg_cancel", 10);
        host.click("tv_dlg_cancel"); // now
        Intent install = DownloadTest.installer(host); // once the patched package is there
        // The task for version 3 of Star Blaster is the one whose saved file the installer intent
        // points at.
        DownloadTask task = DownloadTest.context().getDownloadTaskByPackageNameAndVersionCode(STAR, 3);
        assertTrue(install.getData().toString().endsWith(task.getSaveFile().getName()));
        // the patch against the installed version 2 was fetched and applied
        assertEquals(6, task.getState().getStateValue());
        assertTrue(task.isPatchTask());
        // The 2-to-3 patch was fetched once and the full version 3 package never was. The matching
        // MD5 then shows that applying the patch rebuilt that exact package.
        assertEquals(1, StandIns.received(STAR + "-2-3.patch").size());
        assertTrue(StandIns.received(STAR + "-3.apk").isEmpty());
        assertEquals(DeviceHost.md5(DeviceHost.marketFile("apk/" + STAR + "-3.apk")), DeviceHost.md5(task.getSaveFile()));

        // once installed, updates are counted in one notification, and the badge goes
        DeviceHost.install(host.app, STAR, 3, "1.2.0", "Star Blaster", task.getSaveFile());
        // Polls until the notification is shown and the badge has reached 0 together.
        DownloadTest.until(host, () -> DownloadTest.shown(host, -1235) != null && badge(host) == 0);
        Notification updated = DownloadTest.shown(host, -1235);
        assertEquals("已自动更新1个应用", updated.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Star Blaster", updated.extras.getString(Notification.EXTRA_TEXT));
        updated.contentIntent.send(); // a tap opens the download manager and clears the notification
        host.settle(1);
        Intent manager = startedActivity(host, MainPageActivity.class);
        assertEquals("DOWNLOADTASK", manager.getStringExtra("ACTION"));
        DownloadTest.until(host, () -> DownloadTest.shown(host, -1235) == null);
    }

    /**
     * registerReceiver with a null receiver returns the last sticky unread_changed broadcast. Its
     * count is -1 when the extra is missing.
     */
    private static int badge(AppHost host) {
        Intent sticky = host.app.registerReceiver(null, new IntentFilter("com.zalmevik.intent.unread_changed"));
        return sticky.getIntExtra("unread_number", -1);
    }

    /** The package names the update check sent (gzip, Base64, "*" between names), sorted. */
    private static String packages(String sent) throws Exception {
        // Reverses the encoding: Base64 decoding, then gunzip, then a split on a literal "*"
        // (escaped because split takes a regex). For example "b*a" is returned as "a*b".
        byte[] zipped = Base64.getDecoder().decode(sent);
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(zipped))) {
            String[] names = new String(in.readAllBytes(), StandardCharsets.UTF_8).split("\\*");
            Arrays.sort(names);
            return String.join("*", names);
        }
    }

    private static Intent startedActivity(AppHost host, Class<?> cls) {
        Intent next;
        // Started intents are taken off the queue in order, and those of other classes are dropped
        // on the way. A later call cannot see them, and the method throws if the queue runs out.
        while ((next = shadowOf(host.app).getNextStartedActivity()) != null) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return next;
            }
        }
        throw new AssertionError("not started: " + cls);
    }

    private static String text(View v) {
        return ((TextView) v).getText().toString();
    }

    /**
     * Searches depth-first in child order and returns the first TextView whose text matches and
     * which is shown. It returns null when none matches.
     */
    static View byText(View v, String text) {
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown()) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = byText(((ViewGroup) v).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
