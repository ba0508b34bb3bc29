package com.zalmevik.cde.store.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.zalmevik.cde.store.common.JavascriptFunction;
import com.zalmevik.cde.store.util.CDEConst;
import com.zalmevik.hiphone.base.activity.AppDetailActivity;
import com.zalmevik.hiphone.base.activity.AppSearchActivity;
import com.zalmevik.hiphone.base.activity.AppWebViewActivity;
import com.zalmevik.hiphone.base.activity.MainPageActivity;
import com.zalmevik.hiphone.base.activity.TopicDetailActivity;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import com.zalmevik.hiphone.gamecenter.activity.StartPageActivity;
import org.junit.Test;
import org.junit.runner.RunWith;

/**
 * Other apps enter the store by a gamecenter:// or himarket:// link (AppStoreThirdPartnerEntry), by the entry
 * broadcasts (AppStoreEntryBroadcastReceiver) or from a web page's bridge (JavascriptFunction).
 */
@RunWith(FreshAppRunner.class)
public class StoreEntryTest {

    @Test
    public void linksOpenTheDetailSearchManageTopicAndWebPages() throws Exception {
        AppHost host = new AppHost(true);
        host.open(link(host, "gamecenter://details?appId=1002&id=com.example.game.jewelcascade"));
        host.follow();
        assertEquals(AppDetailActivity.class, host.current.getClass());
        assertEquals(1002L, host.current.getIntent().getLongExtra("appId", -1));
        for (int i = 0; i < 10 && !host.screen().contains("Jewel Cascade"); i++) {
            host.settle(1);
        }
        assertTrue(host.screen(), host.screen().contains("Jewel Cascade"));

        Intent next = enter(host, "himarket://search?q=rally");
        assertEquals(AppSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("rally", next.getStringExtra(CDEConst.SEARCH_WORDS));
        next = enter(host, "gamecenter://search?q=pname:com.example.game.motodash"); // a package goes to its detail page
        assertEquals(AppDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("com.example.game.motodash", next.getStringExtra("packageName"));
        next = enter(host, "gamecenter://manage?AppManager=2");
        assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("AppManager", -1));
        next = enter(host, "gamecenter://album?isCategory=false&categoryId=2001");
        assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2001L, next.getLongExtra("categoryId", -1));
        next = enter(host, "gamecenter://website?url=https://game.phone.example/mobilegame/files/page/forum.html"
                + "&app_url_name=Forum");
        assertEquals(AppWebViewActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://game.phone.example/mobilegame/files/page/forum.html", next.getStringExtra("url"));
        assertEquals("Forum", next.getStringExtra("app_url_name"));

        new JavascriptFunction(host.current).search("puzzle"); // a store page's script asks for a search
        Intent fromPage = shadowOf(host.app).getNextStartedActivity();
        host.open(resolve(host, fromPage));
        next = shadowOf(host.app).getNextStartedActivity();
        assertEquals(AppSearchActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("puzzle", next.getStringExtra(CDEConst.SEARCH_WORDS));
    }

    @Test
    public void entryBroadcastsGoThroughTheStartPageUntilTheStoreIsOpen() throws Exception {
        AppHost host = new AppHost(true);
        broadcast(host, "com.zalmevik.store.tv.AppManagerEntryBroadcast", "gamecenter://manage?AppManager=3");
        Intent start = shadowOf(host.app).getNextStartedActivity();
        assertEquals(StartPageActivity.class.getName(), start.getComponent().getClassName());
        assertEquals("manage", start.getStringExtra("from"));
        host.open(start);
        host.waitFor(MainPageActivity.class, 10); // the start page leads on to the page asked for
        assertEquals(MainPageActivity.class, host.current.getClass());
        assertEquals(3, host.current.getIntent().getIntExtra("AppManager", -1));

        broadcast(host, "com.zalmevik.store.itv.AppDetailEntryBroadcast",
                "himarket://details?appId=1004&packageName=com.example.game.ironfist");
        Intent detail = shadowOf(host.app).getNextStartedActivity(); // the store is open: straight to the page
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(1004L, detail.getLongExtra("appId", -1));
        assertEquals("com.example.game.ironfist", detail.getStringExtra("packageName"));
    }

    @Test
    public void aSignOnAnsweredAfterTheStoreWasLeftOpensThePageAskedForThroughTheStartPage() throws Exception {
        AppHost host = new AppHost(true);
        host.launch();
        host.waitForView("tv_dlg_confirm", 15);
        host.click("tv_dlg_confirm"); // for this start only: the notice is asked again on the next one
        host.waitFor(MainPageActivity.class, 10);
        host.current.onBackPressed();
        host.current.onBackPressed(); // the user leaves the store; the app stays signed on
        host.settle(1);
        while (shadowOf(host.app).getNextStartedActivity() != null) {
            // what the store started before
        }
        // the account's sign-on answers the manage page's login
        host.app.sendBroadcast(new Intent("com.zalmevik.store.tv.view.AppManagePreview.LOGIN").putExtra("Reply", 0)
                .putExtra("AppManager", 3));
        host.settle(1);
        Intent start = shadowOf(host.app).getNextStartedActivity();
        assertEquals("manage", start.getStringExtra("from"));
        host.open(start);
        host.waitFor(MainPageActivity.class, 10);
        assertEquals(MainPageActivity.class, host.current.getClass());
        assertEquals(3, host.current.getIntent().getIntExtra("AppManager", -1));
    }

    /**
     * Another app's entry broadcast as the system delivers it to the store's manifest receiver (named here: the host
     * does not match a manifest filter's data schemes).
     */
    private static void broadcast(AppHost host, String action, String uri) throws Exception {
        host.app.sendBroadcast(new Intent(action, Uri.parse(uri)).setClass(host.app, AppStoreEntryBroadcastReceiver.class));
        host.settle(1);
    }

    /** The link another app opens, as the system resolves it to the store's entry. */
    private static Intent link(AppHost host, String uri) {
        return resolve(host, new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    private static Intent resolve(AppHost host, Intent intent) {
        ResolveInfo info = host.app.getPackageManager().resolveActivity(intent, 0);
        assertNotNull(String.valueOf(intent), info);
        return new Intent(intent).setClassName(info.activityInfo.packageName, info.activityInfo.name);
    }

    /** Opens a link's entry and returns the page it starts. */
    private static Intent enter(AppHost host, String uri) throws Exception {
        host.open(link(host, uri));
        assertEquals(AppStoreThirdPartnerEntry.class, host.current.getClass());
        assertTrue(host.current.isFinishing());
        return shadowOf(host.app).getNextStartedActivity();
    }
}
