package com.zalmevik.hiphone.base.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import com.zalmevik.hiphone.base.activity.AppDetailActivity;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.DeviceHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;
import standin.StandIns;

/**
 * An appointment made on a coming game's detail page sets an exact alarm at its release time; when the system
 * fires it, AppointmentReceiver asks the market for the game and posts the "is out" notice.
 */
@RunWith(FreshAppRunner.class)
public class AppointmentReminderTest {
    private static final String SKY = "com.example.game.skyracer2";
    private static final long RELEASE = 1893456000000L; // the catalogue's release date of Sky Racer Two

    @Test
    public void appointmentAlarmAtTheReleaseTimeNotifiesTheGame() throws Exception {
        DeviceHost.storage();
        AppHost host = new AppHost(true);
        host.launch(); // the user accepts the network notice once; from then on the app may go online
        host.waitForView("tv_dlg_confirm", 10);
        host.click("tv_dlg_confirm");
        host.open(new Intent(host.app, AppDetailActivity.class).putExtra("appId", 1009L).putExtra("packageName", SKY));
        for (int i = 0; i < 10 && !host.screen().contains("Sky Racer Two"); i++) {
            host.settle(1);
        }
        host.click("app_detail_bottom_rl_progressbar"); // "make an appointment"

        AlarmManager am = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        ScheduledAlarm alarm = null;
        for (int i = 0; i < 10 && (alarm = appointmentAlarm(host, am)) == null; i++) {
            host.settle(1);
        }
        assertNotNull(host.screen(), alarm);
        assertEquals(AlarmManager.RTC_WAKEUP, alarm.type);
        assertEquals(RELEASE, alarm.triggerAtTime);
        assertTrue(alarm.allowWhileIdle); // exact, also in doze

        shadowOf(am).fireAlarm(alarm); // the release time has come
        NotificationManager nm = (NotificationManager) host.app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notice = null;
        for (int i = 0; i < 10 && notice == null; i++) {
            host.settle(1);
            for (Notification n : shadowOf(nm).getAllNotifications()) {
                if ("《Sky Racer Two》已上线".equals(n.extras.getString(Notification.EXTRA_TITLE))) {
                    notice = n;
                }
            }
        }
        assertNotNull(notice);
        assertEquals(SKY, StandIns.received("api/getappointmentappinfo").get(0).param("packagenames"));
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent(); // tapping opens the game's detail page
        assertEquals(new ComponentName(host.app, AppDetailActivity.class), tap.getComponent());
        assertEquals(1009L, tap.getLongExtra("appId", -1));
    }

    private static ScheduledAlarm appointmentAlarm(AppHost host, AlarmManager am) {
        for (ScheduledAlarm a : shadowOf(am).getScheduledAlarms()) {
            if (a.operation != null && new ComponentName(host.app, AppointmentReceiver.class)
                    .equals(shadowOf(a.operation).getSavedIntent().getComponent())) {
                return a;
            }
        }
        return null;
    }
}
