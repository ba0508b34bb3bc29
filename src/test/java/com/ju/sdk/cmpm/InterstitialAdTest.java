package com.ju.sdk.cmpm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.Process;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import com.ju.sdk.cmpm.request.HttpRequest;
import com.ju.sdk.cmpm.util.EncryptUtils;
import com.zalmevik.hiphone.base.activity.MainPageActivity;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import java.util.Collections;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AdLogStandIn;
import standin.StandIns;

/** The interstitial ad the start page asks for on a start after the first. */
@RunWith(FreshAppRunner.class)
public class InterstitialAdTest {
    private static final String DEVICE = "5f3a9c2e7b1d4068";

    /**
     * A device with permissions granted on an earlier run. The host's part: the device has its ANDROID_ID, and the
     * system reports the app's process as the top one (processState 2, PROCESS_STATE_TOP) while its screens are shown.
     */
    private static AppHost device() throws Exception {
        AppHost host = new AppHost(true);
        Settings.Secure.putString(host.app.getContentResolver(), Settings.Secure.ANDROID_ID, DEVICE);
        String pkg = host.app.getPackageName();
        ActivityManager.RunningAppProcessInfo top = new ActivityManager.RunningAppProcessInfo(pkg, Process.myPid(),
                new String[] {pkg});
        top.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        top.processState = 2;
        shadowOf((ActivityManager) host.app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(top));
        return host;
    }

    /** The first start, up to the main page: the net notice is accepted, the app counts as started once. */
    private static void firstStart(AppHost host) throws Exception {
        host.launch();
        for (int i = 0; i < 10 && host.find("tv_dlg_confirm") == null; i++) {
            host.settle(1); // the network notice follows the start's sign-on wait
        }
        host.click("tv_dlg_confirm");
        host.waitFor(MainPageActivity.class, 10);
    }

    @Test
    public void adSignInFailsItsSignatureCheckAndTheStartGoesOnWithoutAd() throws Exception {
        AppHost host = device();
        firstStart(host);
        assertTrue(StandIns.received("aaa/sign_in").isEmpty()); // the first start asks no ad
        host.launch();
        for (int i = 0; i < 10 && StandIns.received("aaa/sign_in").isEmpty(); i++) {
            host.settle(1);
        }
        List<StandIns.Request> signIn = StandIns.received("aaa/sign_in");
        assertEquals(1, signIn.size());
        assertEquals("api.adserver.example", signIn.get(0).host);
        assertEquals(DEVICE, signIn.get(0).param("deviceId"));
        host.waitFor(MainPageActivity.class, 8);
        assertTrue(host.current instanceof MainPageActivity);
        for (int i = 0; i < 8 && !uploaded("getToken fail"); i++) {
            host.settle(1);
        }
        assertTrue(uploaded("getToken fail")); // the failure the ad SDK reports before onAdFail
        // the reply carries no signature the code's key accepts: no token, so no ad is asked or shown
        assertTrue(HttpRequest.getInstance(host.app).getLocalToken() == null);
        assertTrue(StandIns.received("adapi/getAdPolicy").isEmpty());
        assertTrue(HttpRequest.getInstance(host.app).msUrlAdImage == null);
    }

    @Test
    public void withACachedTokenTheSignedAdShowsCountsDownAndOpensItsPage() throws Exception {
        AppHost host = device();
        // the token cache of the ad SDK (HttpRequest), as a sign-in it accepted leaves it: encrypted, with its expiry
        PreferenceManager.getDefaultSharedPreferences(host.app).edit()
                .putString("TKN", EncryptUtils.aesEncrypt("ad-token-1"))
                .putLong("TET", System.currentTimeMillis() + 3600 * 1000L).commit();
        Location fix = new Location(LocationManager.GPS_PROVIDER); // the device knows where it is
        fix.setLatitude(48.5);
        fix.setLongitude(9.25);
        fix.setTime(System.currentTimeMillis());
        LocationManager lm = (LocationManager) host.app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).simulateLocation(fix);
        firstStart(host);
        host.launch();
        Intent shown = null;
        for (int i = 0; i < 15 && shown == null; i++) {
            host.settle(1);
            shown = started(host, InterstitialActivity.class);
        }
        assertNotNull(shown); // show() starts the ad screen over the main page the start opened
        host.open(shown);
        assertTrue(StandIns.received("aaa/sign_in").isEmpty());
        StandIns.Request policy = StandIns.received("adapi/getAdPolicy").get(0);
        assertEquals("ad-token-1", policy.param("token"));
        assertEquals("ad_mob_op", policy.param("adinfo"));
        assertEquals(DEVICE, policy.param("deviceId"));
        assertFalse(policy.param("sign").isEmpty());
        assertEquals("9.25", policy.param("longitude"));
        assertEquals("48.5", policy.param("latitude"));

        // the countdown runs on the screen's clock: the ad's dur of 5000 ms shows 5, then 4 a second later, ...
        int left = Integer.parseInt(((TextView) host.find("text_time")).getText().toString());
        assertTrue(left > 0 && left <= 5);
        host.settle(1);
        assertEquals(left - 1, Integer.parseInt(((TextView) host.find("text_time")).getText().toString()));
        View image = host.find("layout_image");
        for (int i = 0; i < 100 && image.getVisibility() != View.VISIBLE; i++) {
            Thread.sleep(100); // the image arrives from the ad host; the screen's clock stands still meanwhile
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(View.VISIBLE, image.getVisibility());
        assertNotNull(((ImageView) host.find("image_mobile_bg")).getDrawable());
        assertEquals("Tap to see the game week", ((TextView) host.find("text_click_and_view")).getText().toString());

        host.click("image_mobile_bg");
        Intent web = started(host, WebActivity.class);
        assertNotNull(web);
        assertEquals("http://resource-cmp.adserver.example/adres/game-week.html", web.getStringExtra("url"));
        host.open(web);
        assertTrue(host.current instanceof WebActivity);
        for (int i = 0; i < 5 && monitors("2").isEmpty(); i++) {
            host.settle(1);
        }
        assertEquals(1, monitors("1").size()); // shown
        assertEquals(1, monitors("2").size()); // clicked

        // position info with the token: the time space and time-out of the ad's position
        for (int i = 0; i < 5 && HttpRequest.getInstance(host.app).miTimeSpaceSeconds == 0; i++) {
            host.settle(1);
        }
        assertEquals(30, HttpRequest.getInstance(host.app).miTimeSpaceSeconds);
        assertEquals(800, HttpRequest.getInstance(host.app).miTimeoutInterfaceReturn);
    }

    /** The last start of the given screen among the activities the app started since the last look, or null. */
    private static Intent started(AppHost host, Class<?> cls) {
        Intent found = null;
        Intent next;
        while ((next = shadowOf(host.app).getNextStartedActivity()) != null) {
            if (cls.getName().equals(next.getComponent().getClassName())) {
                found = next;
            }
        }
        return found;
    }

    private static boolean uploaded(String text) {
        for (String upload : AdLogStandIn.uploads("datareport/business")) {
            if (upload.contains(text)) {
                return true;
            }
        }
        return false;
    }

    private static List<StandIns.Request> monitors(String action) {
        List<StandIns.Request> out = new java.util.ArrayList<>();
        for (StandIns.Request r : StandIns.received("adapi/monitor")) {
            if (action.equals(r.param("action")) && "70001".equals(r.param("adid")) && "ad-token-1".equals(r.param("token"))) {
                out.add(r);
            }
        }
        return out;
    }
}
