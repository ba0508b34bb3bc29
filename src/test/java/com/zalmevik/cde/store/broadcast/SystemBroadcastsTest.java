package com.zalmevik.cde.store.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.activity.DisclaimerActivity;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.DeviceHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import java.util.TimeZone;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * The system broadcasts the app's CustomerManagerReceiver takes (the account ones are in the account tests): the
 * time zone the server calls carry, the network state, and quitting the app.
 */
@RunWith(FreshAppRunner.class)
public class SystemBroadcastsTest {

    @Test
    public void timeZoneNetworkAndQuitBroadcastsReachTheApp() throws Exception {
        AppHost host = new AppHost(true);
        TimeZone zone = TimeZone.getDefault();
        try {
            String hours = zone.getRawOffset() == 9 * 3600000 ? "5" : "9"; // a zone other than the device's
            TimeZone.setDefault(TimeZone.getTimeZone("GMT+0" + hours + ":00"));
            String before = HiAppBaseStore.mApp.appSDKInfo[0].getTimeZone();
            host.settle(1);
            assertEquals(before, HiAppBaseStore.mApp.appSDKInfo[0].getTimeZone()); // nothing told the app yet
            host.app.sendBroadcast(new Intent(Intent.ACTION_TIMEZONE_CHANGED));
            for (int i = 0; i < 5 && !hours.equals(HiAppBaseStore.mApp.appSDKInfo[0].getTimeZone()); i++) {
                host.settle(1);
            }
            assertEquals(hours, HiAppBaseStore.mApp.appSDKInfo[0].getTimeZone());
        } finally {
            TimeZone.setDefault(zone);
        }
        // the network goes and comes back
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle(1);
        assertFalse(HiAppBaseStore.mApp.isNetworkFlag());
        DeviceHost.network(host.app, true);
        host.settle(1);
        assertTrue(HiAppBaseStore.mApp.isNetworkFlag());
        // quitting closes the app's screens
        host.open(new Intent(host.app, DisclaimerActivity.class));
        host.app.sendBroadcast(new Intent("com.zalmevik.store.QUIT_APP" + host.app.getPackageName()));
        host.settle(1);
        assertTrue(host.current.isFinishing());
    }
}
