package com.zalmevik.hiphone.base.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.activity.AppDetailActivity;
import com.zalmevik.hiphone.base.activity.MainPageActivity;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.DeviceHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.util.HiCommonService;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.StandIns;

/** The click, download and install logs and the attribution charge reports reach the market host. */
@RunWith(FreshAppRunner.class)
public class DataReportTest {
    private static final String RALLY = "com.example.game.redlinerally"; // a paid-attribution (CPD) app

    @Test
    public void linkClickDownloadAndInstallOfAnAttributedAppAreLoggedAndCharged() throws Exception {
        DeviceHost.storage();
        AppHost host = new AppHost(true);
        DeviceHost.network(host.app, true);
        host.launch();
        for (int i = 0; i < 10 && host.find("tv_dlg_confirm") == null; i++) {
            host.settle(1); // the network notice follows the start's sign-on wait
        }
        host.click("tv_dlg_confirm");
        host.waitFor(MainPageActivity.class, 10);
        for (int i = 0; i < 10 && !"Forum".contentEquals(((TextView) host.find("navigation_tv04")).getText()); i++) {
            host.settle(1);
        }

        host.click("navigation_rl04"); // the featured tab's "Forum" link: a click log
        JSONObject click = waitForLog(host, "|37|9202|");
        String[] f = fields(click);
        assertEquals("0", click.getString("ipflag"));
        assertEquals("1.1", f[0]);
        assertEquals("502", f[1]); // a click in the game centre (2 in the store)
        assertEquals(host.app.getPackageName(), f[3]);
        assertEquals("35", f[5]); // tag navigation, fourth tag
        assertEquals("3", f[6]);

        host.open(new Intent(host.app, AppDetailActivity.class).putExtra("appId", 1003L).putExtra("packageName", RALLY));
        host.click("app_detail_bottom_rl_progressbar"); // on Wi-Fi the download starts at once
        JSONObject download = waitForLog(host, "|5|");
        f = fields(download);
        assertEquals("1", download.getString("ipflag"));
        assertEquals(RALLY, f[3]);
        assertEquals("7", f[4]); // the version code the task keeps as its session id
        assertEquals("1.6", f[5]);
        assertEquals("1", f[8]); // success
        DownloadTask task = HiCommonService.getInstance().getDownloadContext()
                .getDownloadTaskByPackageNameAndVersionCode(RALLY, 7);

        DeviceHost.install(host.app, RALLY, 7, "1.6", "Redline Rally", task.getSaveFile());
        f = fields(waitForLog(host, "|6|"));
        assertEquals(RALLY, f[3]);
        assertEquals("1", f[8]);

        // the attribution check sent the download through the CPD source 1: charged at start, download and install
        List<String> types = new ArrayList<>();
        for (StandIns.Request r : StandIns.received("api/cpdchargelogreport")) {
            assertEquals(RALLY, r.param("packagename"));
            assertEquals("7", r.param("versioncode"));
            assertEquals("1", r.param("source"));
            assertEquals(SettingUtils.getCuid(host.app), r.param("cuid")); // the device's one stored client id
            types.add(r.param("type"));
        }
        java.util.Collections.sort(types);
        assertEquals(java.util.Arrays.asList("0", "1", "2"), types);

        // removed again, then an installation that fails: the app is not taken for installed
        shadowOf(host.app.getPackageManager()).removePackage(RALLY);
        HiAppBaseStore.getApplication().initLocalInstalledApps();
        DataReportManager.getInstance().reportInstallProcess(task, false, -1, "failed", host.app);
        assertFalse(HiAppBaseStore.getApplication().getLocalInstalledApps().containsKey(RALLY));
    }

    /** Waits (bounded) for the log request whose record contains the text; returns its form. */
    private static JSONObject waitForLog(AppHost host, String text) throws Exception {
        for (int i = 0; i < 15; i++) {
            for (StandIns.Request r : StandIns.received("api/checkappsignature")) {
                if (r.param("logdata").contains(text)) {
                    return new JSONObject(r.params);
                }
            }
            host.settle(1);
        }
        throw new AssertionError("no log " + text);
    }

    /** The fields of the one record a log request carries ({"data":["a|b|…"]}). */
    private static String[] fields(JSONObject form) throws Exception {
        return new JSONObject(form.getString("logdata")).getJSONArray("data").getString(0).split("\\|", -1);
    }
}
