package com.zalmevik.hiphone.gamecenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import com.zalmevik.hiphone.base.activity.MainPageActivity;
import com.zalmevik.hiphone.base.activity.OfflineActivity;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hitv.util.HiCommonService;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.StandIns;

/** The app starts as a user starts it from the launcher. */
@RunWith(FreshAppRunner.class)
public class StartTest {

    @Test
    public void launcherLeadsThroughTheNetworkNoticeToTheFilledFeaturedList() throws Exception {
        AppHost host = new AppHost();
        assertTrue(host.app instanceof HiAppGameBaseStore);
        assertTrue(HiCommonService.getInstance().getDbService() != null); // download stack and database are up
        host.launch();
        host.waitForView("tv_dlg_confirm", 15); // the network notice
        host.click("tv_dlg_confirm");
        host.waitForView("button_sure", 10).performClick(); // the app explains, then asks for its permissions
        host.answerPermissions(true);
        assertTrue(HiAppBaseStore.mAdSdk != null); // init() once the permissions are granted
        host.waitFor(MainPageActivity.class, 10);
        host.settle(3);
        String screen = host.screen();
        assertTrue(screen, host.current instanceof MainPageActivity);
        assertTrue(screen, screen.contains("Star Blaster")); // the featured list holds the catalogue's apps
        assertFalse(StandIns.received("api/getnewindexinfo").isEmpty());
        assertFalse(StandIns.received("aaa/app_signon").isEmpty()); // silent sign-on at start
        assertTrue(HiAppBaseStore.isSafe);
    }

    @Test
    public void withoutNetworkTheStartGoesToTheOfflinePage() throws Exception {
        AppHost host = new AppHost(true);
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        host.launch();
        host.waitForView("tv_dlg_confirm", 15);
        host.click("tv_dlg_confirm");
        host.waitFor(OfflineActivity.class, 8);
        assertEquals(OfflineActivity.class, host.current.getClass());
    }
}
