/*
 * Checks the in-app web page activity from its three starts (a start picture of type 4, the
 * featured page's fourth link and a detail page's forum link), a page call naming a package, and
 * the page's file chooser. The tests reuse SearchTest's start-path and polling helpers and compare
 * the WebView's last loaded URL and the title bar with expected values. The file-chooser test
 * calls the page's WebChromeClient directly and answers the picker intent it starts through the
 * activity's result queue.
 */
package com.zalmevik.hiphone.base.activity;

import static com.zalmevik.hiphone.base.activity.SearchTest.openStarted;
import static com.zalmevik.hiphone.base.activity.SearchTest.toMainPage;
import static com.zalmevik.hiphone.base.activity.SearchTest.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import standin.MarketStandIn;

/** The in-app web page from its starts; a page's {packageName} call; the page's file chooser. */
@RunWith(FreshAppRunner.class)
public class WebPageTest {
    /**
     * Every start in these tests leads to this page; only the title differs between them.
     */
    private static final String FORUM = "https://game.phone.example/mobilegame/files/page/forum.html";

    @Test
    public void startPictureOfTypeFourOpensItsLinkInTheWebPage() throws Exception {
        AppHost host = new AppHost();
        MarketStandIn.startType = 4; // the start picture links to a page
        host.launch();
        waitUntil(host, () -> host.find("tv_dlg_confirm") != null);
        host.click("tv_dlg_confirm");
        waitUntil(host, () -> host.find("button_sure") != null);
        host.click("button_sure");
        host.answerPermissions(true);
        // The picture gets its click listener only once its data has arrived, so the test waits
        // for that before clicking.
        waitUntil(host, () -> host.find("start_type_image").hasOnClickListeners()); // the picture has arrived
        host.click("start_type_image");
        openStarted(host, AppWebViewActivity.class);
        assertEquals(FORUM, shadowOf((WebView) host.find("wv")).getLastLoadedUrl());
        assertEquals("Player forum", ((TextView) host.find("tv_title")).getText().toString());
    }

    @Test
    public void listLinkAndForumLinkOpenTheirPagesWhoseFileInputGetsThePickedFile() throws Exception {
        AppHost host = new AppHost();
        Activity main = toMainPage(host);
        // The test waits for the fourth navigation label to read "Forum" before clicking its
        // container.
        waitUntil(host, () -> host.find("navigation_tv04") != null
                && "Forum".equals(((TextView) host.find("navigation_tv04")).getText().toString()));
        host.click("navigation_rl04"); // the featured page's link of info type 4
        openStarted(host, AppWebViewActivity.class);
        assertEquals(FORUM, shadowOf((WebView) host.find("wv")).getLastLoadedUrl());
        assertEquals("Forum", ((TextView) host.find("tv_title")).getText().toString());

        host.current = main;
        host.open(new Intent(host.app, AppDetailActivity.class).putExtra("appId", 1001L)
                .putExtra("packageName", "com.example.game.starblaster"));
        // isShown is true only when the forum link and all its ancestors are visible.
        waitUntil(host, () -> host.find("app_detail_virus_detection_ll_des_forum").isShown());
        host.click("app_detail_virus_detection_ll_des_forum"); // the detail page's forum link
        Activity page = openStarted(host, AppWebViewActivity.class);
        assertEquals(FORUM, shadowOf((WebView) host.find("wv")).getLastLoadedUrl());
        // Same URL as the featured link, but the title now comes from the detail page's app.
        assertEquals("Star Blaster club", ((TextView) host.find("tv_title")).getText().toString());

        // the page's file input: the system picker opens and its answer goes back to the page
        WebView wv = (WebView) host.find("wv");
        WebChromeClient chrome = shadowOf(wv).getWebChromeClient();
        List<Uri[]> answers = new ArrayList<>();
        // answers::add serves as the page's callback; a true return means the page takes charge of
        // calling it.
        assertTrue(chrome.onShowFileChooser(wv, answers::add, accepting("image/*")));
        // The picker is started for a result with code 101, and its intent wraps an
        // ACTION_GET_CONTENT intent under EXTRA_INTENT.
        ShadowActivity.IntentForResult asked = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(101, asked.requestCode);
        Intent pick = asked.intent.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri picked = Uri.parse("content://media/external/images/media/7");
        // An OK result carrying a Uri hands the page a one-element array with that Uri.
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_OK, new Intent().setData(picked));
        assertEquals(1, answers.size());
        assertArrayEquals(new Uri[] {picked}, answers.get(0));

        assertTrue(chrome.onShowFileChooser(wv, answers::add, accepting("image/*")));
        asked = shadowOf(page).getNextStartedActivityForResult();
        // A cancelled pick still answers the callback, with null, so the page's input is not left
        // waiting.
        shadowOf(page).receiveResult(asked.intent, Activity.RESULT_CANCELED, null); // the user backs out
        assertEquals(2, answers.size());
        assertNull(answers.get(1));
    }

    @Test
    public void pageCallWithAPackageNameOpensThatAppWhenInstalledElseItsDetailPage() throws Exception {
        AppHost host = new AppHost(true);
        String installed = "com.example.game.starblaster";
        PackageInfo info = new PackageInfo();
        info.packageName = installed;
        info.versionCode = 3;
        // Installs a package with a launcher activity and broadcasts PACKAGE_ADDED, so the app can
        // find it installed.
        shadowOf(host.app.getPackageManager()).installPackage(info);
        ComponentName launcher = new ComponentName(installed, installed + ".PlayActivity");
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(host.app.getPackageManager()).addActivityIfNotPresent(launcher);
        shadowOf(host.app.getPackageManager()).addIntentFilterForActivity(launcher, filter);
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + installed)));
        host.settle(1);

        // The appurl extra holds JSON naming a package; for an installed one the page finishes at
        // once and starts its launcher activity.
        Activity page = host.open(new Intent(host.app, AppWebViewActivity.class)
                .putExtra("appurl", "{\"packageName\":\"" + installed + "\"}"));
        assertTrue(page.isFinishing());
        Intent started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(launcher, started.getComponent()); // the installed app starts

        // For a package that is not installed, the page finishes and opens the detail page with
        // that package name, and it starts nothing else.
        page = host.open(new Intent(host.app, AppWebViewActivity.class)
                .putExtra("appurl", "{\"packageName\":\"com.example.game.jewelcascade\"}"));
        assertTrue(page.isFinishing());
        started = shadowOf(host.app).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("com.example.game.jewelcascade", started.getStringExtra("packageName"));
        assertNull(shadowOf(host.app).getNextStartedActivity());
    }

    /** What a page's {@code <input type="file" accept="...">} asks the chooser for. */
    private static WebChromeClient.FileChooserParams accepting(String type) {
        // Only the open mode and the single accept type carry values; the other methods return
        // false or null.
        return new WebChromeClient.FileChooserParams() {
            @Override
            public int getMode() {
                return MODE_OPEN;
            }

            @Override
            public String[] getAcceptTypes() {
                return new String[] {type};
            }

            @Override
            public boolean isCaptureEnabled() {
                return false;
            }

            @Override
            public CharSequence getTitle() {
                return null;
            }

            @Override
            public String getFilenameHint() {
                return null;
            }

            @Override
            public Intent createIntent() {
                return null;
            }
        };
    }
}
