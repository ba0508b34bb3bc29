package com.zalmevik.hiphone.base.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.DeviceHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import java.util.ArrayList;
import java.util.List;
import java.util.SimpleTimeZone;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import standin.StandIns;

/**
 * The daily alarm the app sets at start reaches UpdateCheckReceiver, which notifies the updates the market
 * stand-in reports for the installed apps: on Wi-Fi only, two hours after the last check, not at night, once a day.
 */
@RunWith(FreshAppRunner.class)
public class DailyUpdateNoticeTest {
    private static final long HOUR = 3600000L;

    @Test
    public void dailyAlarmNotifiesTheUpdatesOnWifiByDayOnceADay() throws Exception {
        TimeZone zone = TimeZone.getDefault();
        long day = System.currentTimeMillis() / (24 * HOUR) * (24 * HOUR); // the date every step's clock reads
        try {
            AppHost host = new AppHost(true);
            host.launch(); // the user accepts the network notice once; from then on the app may go online
            host.waitForView("tv_dlg_confirm", 10);
            host.click("tv_dlg_confirm");
            DeviceHost.install(host.app, "com.example.game.starblaster", 2, "1.1.0", "Star Blaster",
                    DeviceHost.marketFile("apk/com.example.game.starblaster-2.apk"));
            DeviceHost.install(host.app, "com.example.game.redlinerally", 5, "1.4", "Redline Rally",
                    DeviceHost.marketFile("apk/com.example.game.redlinerally-7.apk"));
            AlarmManager am = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
            ScheduledAlarm alarm = updateAlarm(host, am);
            assertNotNull(alarm);
            assertEquals(24 * HOUR, alarm.interval);
            NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);

            clock(day, 9);
            fire(host, am); // on mobile data: no check
            DeviceHost.network(host.app, true); // joining Wi-Fi runs the first check: it only notes the time
            host.settle(1);
            clock(day, 23);
            fire(host, am); // night
            assertTrue(checks().isEmpty());
            assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

            clock(day, 12);
            fire(host, am);
            Notification notice = null;
            for (int i = 0; i < 10 && notice == null; i++) {
                host.settle(1);
                notice = shadowOf(nm).getAllNotifications().isEmpty() ? null : shadowOf(nm).getAllNotifications().get(0);
            }
            assertNotNull(notice);
            assertEquals("有2个应用可以更新", notice.extras.getString(Notification.EXTRA_TITLE));
            String names = String.valueOf(notice.extras.getCharSequence(Notification.EXTRA_TEXT));
            assertTrue(names, names.contains("Star Blaster") && names.contains("Redline Rally"));
            assertEquals(1, checks().size());

            nm.cancelAll(); // the user clears it
            clock(day, 16);
            fire(host, am); // a notice went out today already
            assertEquals(1, checks().size());
            assertTrue(shadowOf(nm).getAllNotifications().isEmpty());

            SettingUtils.setNotifySoftUpdate(host.app, false); // the notice turned off cancels the alarm
            assertNull(updateAlarm(host, am));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    /** The update checks of the daily notice (check type 1) the market stand-in received. */
    private static List<StandIns.Request> checks() {
        List<StandIns.Request> out = new ArrayList<>();
        for (StandIns.Request r : StandIns.received("api/getupgradeinfo")) {
            if ("1".equals(r.param("checktype"))) {
                out.add(r);
            }
        }
        return out;
    }

    /** The host's time zone set so that the clock reads hour:30 on the given day. */
    private static void clock(long day, int hour) {
        TimeZone.setDefault(new SimpleTimeZone((int) (day + hour * HOUR + HOUR / 2 - System.currentTimeMillis()), "host"));
    }

    /** The system fires the alarm; the app's receivers run and its check (if any) has time to start. */
    private static void fire(AppHost host, AlarmManager am) throws Exception {
        shadowOf(am).fireAlarm(updateAlarm(host, am));
        host.settle(1);
    }

    private static ScheduledAlarm updateAlarm(AppHost host, AlarmManager am) {
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (a.operation != null && (host.app.getPackageName() + "UpdateNotificationUtil")
                    .equals(shadowOf(a.operation).getSavedIntent().getAction())) {
                return a;
            }
        }
        return null;
    }
}
