package com.zalmevik.hiphone.base.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;
import android.os.PowerManager;
import android.os.Process;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.DeviceHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.util.HiCommonService;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import standin.StandIns;

/**
 * The auto-update service the app starts checks for updates about hourly and downloads them only on Wi-Fi, with
 * the battery at 30 or more, the screen off and the app in the background.
 */
@RunWith(FreshAppRunner.class)
public class AutoUpdateServiceTest {
    private static final String RALLY = "com.example.game.redlinerally";

    @Test
    public void withTheScreenOffAndTheAppInTheBackgroundUpdatesDownloadOnWifi() throws Exception {
        DeviceHost.storage();
        AppHost host = new AppHost(true);
        host.launch(); // the user accepts the network notice once; from then on the app may go online
        host.waitForView("tv_dlg_confirm", 10);
        host.click("tv_dlg_confirm");
        DeviceHost.network(host.app, true);
        DeviceHost.install(host.app, RALLY, 5, "1.4", "Redline Rally", DeviceHost.marketFile("apk/" + RALLY + "-7.apk"));
        Intent started = shadowOf(host.app).getNextStartedService(); // the app started it at its start
        assertEquals(AutoUpdateService.class.getName(), started.getComponent().getClassName());
        Robolectric.buildService(AutoUpdateService.class, started).create().startCommand(0, 1);
        host.settle(1); // the first check: screen on, app in front
        assertEquals(0, checks());

        PowerManager pm = (PowerManager) host.app.getSystemService(Context.POWER_SERVICE);
        shadowOf(pm).setIsInteractive(false);
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF)); // the next check comes within the hour
        hour(host);
        assertEquals(0, checks()); // the app's screen is still in front

        ActivityManager am = (ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                host.app.getPackageName(), Process.myPid(), new String[] {host.app.getPackageName()});
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE; // the user left the app
        shadowOf(am).setProcesses(Collections.singletonList(process));
        host.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 20));
        hour(host);
        assertEquals(0, checks()); // battery low

        host.app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra(BatteryManager.EXTRA_LEVEL, 80));
        hour(host);
        DownloadTask task = null;
        for (int i = 0; i < 10 && (task == null || task.getState().getStateValue() != 6); i++) {
            host.settle(1);
            task = HiCommonService.getInstance().getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(RALLY, 7);
        }
        assertTrue(checks() > 0); // one check, or two when the random intervals fall short
        assertNotNull(task);
        assertEquals(6, task.getState().getStateValue()); // downloaded
        assertEquals(DeviceHost.md5(DeviceHost.marketFile("apk/" + RALLY + "-7.apk")), DeviceHost.md5(task.getSaveFile()));
    }

    /** An hour passes (the service checks every 31 to 60 minutes); its check has time to run. */
    private static void hour(AppHost host) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(61));
        host.settle(1);
    }

    /** The auto-update checks (check type 4) the market stand-in received. */
    private static int checks() {
        List<StandIns.Request> out = new ArrayList<>();
        for (StandIns.Request r : StandIns.received("api/getupgradeinfo")) {
            if ("4".equals(r.param("checktype"))) {
                out.add(r);
            }
        }
        return out.size();
    }
}
