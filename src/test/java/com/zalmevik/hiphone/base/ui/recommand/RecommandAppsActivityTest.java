package com.zalmevik.hiphone.base.ui.recommand;

import static com.zalmevik.hiphone.base.activity.BrowseViews.openStarted;
import static com.zalmevik.hiphone.base.activity.BrowseViews.tap;
import static com.zalmevik.hiphone.base.activity.BrowseViews.text;
import static com.zalmevik.hiphone.base.activity.BrowseViews.texts;
import static com.zalmevik.hiphone.base.activity.BrowseViews.toMainPage;
import static com.zalmevik.hiphone.base.activity.BrowseViews.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.DeviceHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import standin.StandIns;

/**
 * On the first run the main page offers the recommended apps, group by group; the picked ones download. A single
 * group can be sent on its own (newIntent).
 */
@RunWith(FreshAppRunner.class)
public class RecommandAppsActivityTest {

    @Test
    public void firstRunOffersTheRecommendedGroupsAndDownloadsThePickedApps() throws Exception {
        AppHost host = new AppHost(true);
        DeviceHost.storage(); // room for the packages
        toMainPage(host, true);
        Activity reco = openStarted(host, RecommandAppsActivity.class);
        View root = reco.getWindow().getDecorView();
        List<String> groups = new ArrayList<>();
        // The requests are kept in the order they arrived, so the list also checks that the groups
        // were fetched one after another.
        for (StandIns.Request r : StandIns.received("api/getnecessarystartinfonew")) {
            groups.add(r.param("groupnum"));
        }
        assertEquals(Arrays.asList("1", "2", "3"), groups); // group 1 tells how many groups there are
        assertEquals(Arrays.asList("Popular games", "Handy tools", "Puzzle corner"), texts(root, "tx_page_desc"));
        assertEquals(host.app.getString(R.string.reco_select_apps, 4), desc(host)); // the first four are picked

        // The selection count covers all groups: dropping a picked app takes it from 4 to 3, and
        // picking one on the next page brings it back to 4.
        tap(host, text(root, "Star Blaster")); // the user drops one and picks one of the next group
        assertEquals(host.app.getString(R.string.reco_select_apps, 3), desc(host));
        host.click("btn_next");
        tap(host, text(root, "File Pocket"));
        assertEquals(host.app.getString(R.string.reco_select_apps, 4), desc(host));
        host.click("btn_next");
        // After the third and last group, btn_next reads as the install button.
        assertEquals(host.app.getString(R.string.recommand_install), ((TextView) host.find("btn_next")).getText()
                .toString());

        host.click("btn_next"); // install: on mobile data the app asks first; the user goes on
        host.click("tv_dlg_cancel");
        // The wait ends once four distinct package files have been requested; downloaded() is read
        // again on each try.
        waitUntil(host, 20, () -> downloaded().size() == 4);
        // These are the three first picks still kept plus File Pocket; Star Blaster is missing
        // because it was dropped. A TreeSet makes the check ignore request order and repeats.
        assertEquals(new TreeSet<>(Arrays.asList("com.example.game.bubblepop-21.apk",
                "com.example.game.jewelcascade-14.apk", "com.example.game.redlinerally-7.apk",
                "com.example.tools.filepocket-6.apk")), downloaded());
        assertTrue(reco.isFinishing());
    }

    @Test
    public void oneGroupSentOnItsOwnIsShownWithInstallAtOnce() throws Exception {
        AppHost host = new AppHost(true);
        MobileAppListReply group = new MobileAppListReply();
        group.setTitle("Handy tools");
        group.getMobileAppInfos().add(app(1011, "File Pocket", "com.example.tools.filepocket"));
        group.getMobileAppInfos().add(app(1012, "Torch Light", "com.example.tools.torchlight"));
        // The intent newIntent returns is not used here; a plain Activity acts as the caller, and
        // openStarted then opens the activity that was started.
        RecommandAppsActivity.newIntent(Robolectric.buildActivity(Activity.class).create().get(), group); // a caller
        Activity reco = openStarted(host, RecommandAppsActivity.class);
        assertFalse(reco.isFinishing());
        assertEquals(Arrays.asList("Handy tools"), texts(reco.getWindow().getDecorView(), "tx_page_desc"));
        // Both apps of the group count as picked, so the count is 2.
        assertEquals(host.app.getString(R.string.reco_select_apps, 2), desc(host));
        assertEquals(host.app.getString(R.string.recommand_install), ((TextView) host.find("btn_next")).getText()
                .toString());
    }

    /**
     * Builds a listing with only id, name and package set, which is all this group needs.
     */
    private static MobileAppInfo app(long id, String name, String pkg) {
        MobileAppInfo a = new MobileAppInfo();
        a.setId(id);
        a.setName(name);
        a.setPackageName(pkg);
        return a;
    }

    /**
     * tv_desc holds the text made from reco_select_apps and the number of picked apps.
     */
    private static String desc(AppHost host) {
        return ((TextView) host.find("tv_desc")).getText().toString();
    }

    /** The package files the market was asked for. */
    private static TreeSet<String> downloaded() {
        TreeSet<String> names = new TreeSet<>();
        for (StandIns.Request r : StandIns.received()) {
            // For example, a path ending in "/files/apk/com.example.tools.filepocket-6.apk" adds
            // "com.example.tools.filepocket-6.apk"; requests for other paths are skipped.
            if (r.path.contains("/files/apk/")) {
                names.add(r.path.substring(r.path.lastIndexOf('/') + 1));
            }
        }
        return names;
    }
}
