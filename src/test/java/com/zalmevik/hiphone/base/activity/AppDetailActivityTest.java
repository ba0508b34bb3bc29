/*
 * Drives the app detail page from the main list and checks what it shows and sends: texts,
 * gallery, labels, related apps, comments and their paging, writing a comment, the screenshot
 * viewer, permissions, favourites and appointing an upcoming game. Each test starts from
 * DetailPages.mainPage and mostly reaches a detail page with DetailPages.openDetail, then waits
 * with DetailPages.until while the page loads. Requests the page makes are read back from
 * StandIns.received by endpoint, so their parameters and counts are asserted. Small helpers here
 * dig views out of the page's tree: gallery shots, the comments list, a text view's text and the
 * download bar's private label.
 */
package com.zalmevik.hiphone.base.activity;

import static com.zalmevik.hiphone.base.activity.DetailPages.mainPage;
import static com.zalmevik.hiphone.base.activity.DetailPages.openDetail;
import static com.zalmevik.hiphone.base.activity.DetailPages.tapRow;
import static com.zalmevik.hiphone.base.activity.DetailPages.until;
import static com.zalmevik.hiphone.base.activity.DetailPages.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCommentInfo;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.broadcast.AppointmentReceiver;
import com.zalmevik.hiphone.base.util.UtilTools;
import com.zalmevik.hiphone.base.view.AppDetailCommentDialog;
import com.zalmevik.hiphone.base.view.PictureSwitcherDialog;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.util.HiCommonService;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import standin.StandIns;

/** An app's detail page and what it offers. */
@RunWith(FreshAppRunner.class)
public class AppDetailActivityTest {

    /** The screenshot items of the detail tab's gallery. */
    private static List<View> shots(AppHost host) {
        // The gallery's first child is the strip of items, and only its FrameLayout children count
        // as shots, so any other child views in the strip are skipped.
        ViewGroup strip = (ViewGroup) ((ViewGroup) host.find("app_detail_gallery")).getChildAt(0);
        List<View> shots = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            if (strip.getChildAt(i) instanceof FrameLayout) {
                shots.add(strip.getChildAt(i));
            }
        }
        return shots;
    }

    /** The comments tab's list (it holds the rating header once the first page is in). */
    private static ListView commentList(AppHost host) {
        // Valid only once the first comments page has loaded: the walk goes up from the rating
        // header until it reaches the ListView holding it as a header.
        View v = host.find("app_comment_list_header_rating");
        while (!(v instanceof ListView)) {
            v = (View) v.getParent();
        }
        return (ListView) v;
    }

    private static String text(AppHost host, String idName) {
        return ((TextView) host.find(idName)).getText().toString();
    }

    @Test
    public void listRowOpensTheDetailPageWithItsTextsGiftsAndRelatedApps() throws Exception {
        AppHost host = mainPage();
        tapRow(host, withText(host.current, "Star Blaster"));
        host.waitFor(AppDetailActivity.class, 5);
        // The detail page fills in after its call returns, so the checks wait up to fifteen
        // settles for DetailPages.loaded.
        until(host, 15, () -> DetailPages.loaded(host));
        String screen = host.screen();
        List<StandIns.Request> asked = StandIns.received("api/v25/getappdetail");
        assertEquals("1001", asked.get(0).param("objectid"));
        // One sync call fetches whether this user has marked the app a favourite; the count stays
        // 1 after the third-party page below, which shows that page makes no such call.
        assertEquals(1, StandIns.received("api/v25/getsyncuserinfo").size()); // the user's favourite flag
        assertEquals("Star Blaster", text(host, "app_detail_name"));
        // The expected text comes from the app's own formatter rather than a literal, so the check
        // holds whatever format that uses for 152000.
        assertEquals(UtilTools.downloadCountToString(host.app, 152000), text(host, "app_detail_download_count"));
        assertEquals(3, shots(host).size());
        assertTrue(screen, screen.contains("Pilot a small ship through waves of space rocks"));
        assertTrue(screen, screen.contains("1.2.0: new boss in sector 7"));
        assertEquals("No threats found", text(host, "app_detail_virus_detection_tv_des"));
        assertTrue(screen, screen.contains("Checked by ScanLab"));
        assertEquals("Pilot badge", text(host, "app_detail_tv_haveprize_explain"));
        assertTrue(screen, screen.contains("Starter pack") && screen.contains("Weekend bonus"));
        assertEquals("Nimbus Works", text(host, "app_detail_developer"));

        // a label leads to the apps with that label
        withText(host.current, "space").performClick();
        Intent label = shadowOf(host.app).getNextStartedActivity();
        assertEquals(CategoryDetailActivity.class.getName(), label.getComponent().getClassName());
        // Type 2 with the label name opens the category page as a label list for "space".
        assertEquals(2, label.getIntExtra("tag_list_type", -1));
        assertEquals("space", label.getStringExtra("tag_label_name"));

        // the related tab lists the closest apps (same sub-category, category, developer, labels) and opens them
        host.click("app_detail_tab_recommend");
        until(host, 10, () -> withText(host.current, "Iron Fist Arena") != null);
        StandIns.Request related = StandIns.received("api/getapprelated").get(0);
        assertEquals("1001", related.param("objectid"));
        assertEquals("20", related.param("rows"));
        screen = host.screen();
        // The order in the screen's text is the order of the related list, so the closer app must
        // appear earlier.
        assertTrue(screen, screen.indexOf("Galaxy Siege") < screen.indexOf("Iron Fist Arena"));
        tapRow(host, withText(host.current, "Iron Fist Arena"));
        Intent next = shadowOf(host.app).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1004, next.getLongExtra("appId", -1));

        // third-party detail (owner 1): its own call, no favourite flag, detail and related tabs only
        openDetail(host, 1012, "com.example.tools.torchlight", 1);
        assertEquals("Torch Light", text(host, "app_detail_name"));
        assertEquals("1012", StandIns.received("api/v25/getthirdappdetail").get(0).param("objectid"));
        assertEquals(1, StandIns.received("api/v25/getsyncuserinfo").size());
        assertEquals(View.GONE, host.find("app_detail_tab_comment").getVisibility());
        assertEquals(View.GONE, host.find("app_detail_bottom_rl_icon_1").getVisibility());
        // Only two pager pages exist for owner 1, detail and related, with the comments tab and
        // comment button hidden.
        assertEquals(2, ((ViewPager) host.find("app_detail_detail_view_pager")).getAdapter()
                .getCount());
    }

    @Test
    public void commentsTabShowsTheRatingHeaderAndPagesUpToTheLastComment() throws Exception {
        AppHost host = mainPage();
        openDetail(host, 1005, "com.example.game.blocklogic", 0);
        host.click("app_detail_tab_comment");
        until(host, 10, () -> host.find("app_comment_list_header_rating") != null);
        assertEquals("4.5", text(host, "app_comment_list_header_rating"));
        String count = text(host, "app_comment_list_header_peopel_count");
        String format = host.app.getString(R.string.app_comment_list_header_rating_count);
        // Takes the number from the front of the count text by dropping the format's length less
        // its two-character placeholder; with a format "%d votes" and a text "23 votes", 8 minus 8
        // plus 2 keeps "23".
        int total = Integer.parseInt(count.substring(0, count.length() - format.length() + 2));
        assertTrue(count, total > 15);

        // 15 a page: scrolling to the end asks for the next page until all are there, then no more
        ListView list = commentList(host);
        // The list counts the rating header as an item, so one header plus one page of fifteen
        // gives sixteen.
        assertEquals(1 + 15, list.getCount()); // the rating header and the first page
        // Each pass selects the last row to reach the end and waits for more rows; four passes
        // allow up to five pages, enough for seventy-five comments.
        for (int i = 0; i < 4 && list.getCount() < 1 + total; i++) {
            int rows = list.getCount();
            list.setSelection(rows - 1);
            until(host, 10, () -> list.getCount() > rows);
        }
        // Selecting the end again once all comments are in must send no further request, which the
        // exact list of starts below checks.
        list.setSelection(list.getCount() - 1);
        host.settle(2);
        List<String> starts = new ArrayList<>();
        for (StandIns.Request r : StandIns.received("comment/api/getobjectcomments")) {
            starts.add(r.param("start"));
        }
        List<String> pages = new ArrayList<>();
        // The expected starts step by the page size; with twenty comments they are "0" and "15",
        // and the recorded requests must match these in order with no extras.
        for (int start = 0; start < total; start += 15) {
            pages.add(String.valueOf(start));
        }
        assertEquals(pages, starts);
        List<String> texts = new ArrayList<>();
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            texts.add(((MobileCommentInfo) list.getItemAtPosition(i)).getComment());
        }
        // As many distinct texts as comments shows no page was loaded twice or overlapped another.
        assertEquals(total, new HashSet<>(texts).size());
        assertEquals("Clever puzzles, a good hint button.", texts.get(total - 1)); // the oldest comes last
        // a comment names the version it was written on: the shown one, or an older one
        View current = withText(host.current, "Clever puzzles, a good hint button.");
        // The version line sits in the same parent as the comment text, so each lookup searches
        // only that comment's row.
        assertNotNull(withText((View) current.getParent(),
                host.app.getString(R.string.comment_list_item_current_version)));
        View old = withText(host.current, "Level 40 took me an hour.");
        assertNotNull(withText((View) old.getParent(),
                String.format(host.app.getString(R.string.comment_list_item_old_version), "3.0")));
    }

    @Test
    public void writingACommentNeedsALoginAndStarsThenPostsItOnTop() throws Exception {
        AppHost host = mainPage();
        openDetail(host, 1001, "com.example.game.starblaster", 0);
        host.click("app_detail_bottom_rl_icon_1");
        // The first click leads a user who is not logged in away to log in, so a second click is
        // needed to open the comment dialog.
        DetailPages.logIn(host); // the app sends a user who is not logged in to its login screen first
        host.click("app_detail_bottom_rl_icon_1");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof AppDetailCommentDialog && dialog.isShowing());

        // no stars: refused with its prompt, nothing sent
        ((EditText) host.find("app_comment_dialog_comment_et")).setText("Sector 7 is tough but fair.");
        host.click("app_comment_dialog_comment_btn_comment");
        // Without a rating the dialog stays open, shows the no-rating prompt and posts nothing.
        assertEquals(host.app.getString(R.string.app_detail_comment_dialog_prompt_no_rating), DetailPages.toast());
        assertTrue(dialog.isShowing());
        assertTrue(StandIns.received("comment/api/usercomment").isEmpty());

        host.click("my_rating_bar_3"); // four stars
        host.click("app_comment_dialog_comment_btn_comment");
        assertFalse(dialog.isShowing());
        until(host, 10, () -> host.app.getString(R.string.app_detail_comment_dialog_comment_suc)
                .equals(DetailPages.toast()));
        StandIns.Request sent = StandIns.received("comment/api/usercomment").get(0);
        assertEquals("Sector 7 is tough but fair.", sent.param("comment"));
        assertEquals("4", sent.param("userscore"));
        assertEquals("1001", sent.param("objectid"));
        // The post carries the detail's version code alongside the text, score and app id.
        assertEquals("3", sent.param("versioncode"));
        // A rating also goes to a separate grade call keyed by package name rather than app id.
        StandIns.Request grade = StandIns.received("api/usegrade").get(0);
        assertEquals("4", grade.param("userscore"));
        assertEquals("com.example.game.starblaster", grade.param("packagename"));
        // the comments tab shows it first
        assertNotNull(host.screen(), withText(host.current, "Sector 7 is tough but fair."));
        ListView list = commentList(host);
        // The first item after the header is the newest comment, so the new one must be at the
        // top.
        assertEquals("Sector 7 is tough but fair.",
                ((MobileCommentInfo) list.getItemAtPosition(list.getHeaderViewsCount())).getComment());
    }

    @Test
    public void screenshotOpensTheViewerAndPermissionsShowTheirLabels() throws Exception {
        AppHost host = mainPage();
        openDetail(host, 1001, "com.example.game.starblaster", 0);
        shots(host).get(1).performClick();
        Dialog viewer = ShadowDialog.getLatestDialog();
        assertTrue(viewer instanceof PictureSwitcherDialog && viewer.isShowing());
        host.settle(1);
        ViewPager pages = (ViewPager) viewer.findViewById(R.id.picture_switcher_vp);
        assertEquals(3, pages.getAdapter().getCount());
        // The viewer opens on the tapped shot's index, and its dot row has one dot per shot.
        assertEquals(1, pages.getCurrentItem()); // the tapped shot
        assertEquals(3, ((ViewGroup) viewer.findViewById(R.id.picture_switcher_points_container)).getChildCount());
        pages.getChildAt(0).performClick(); // a tap on the picture closes it
        assertFalse(viewer.isShowing());

        // the permission row passes the detail's permission string
        host.click("tv_jurisdiction");
        host.follow();
        assertTrue(host.current instanceof JurisdictionActivity);
        // The detail passes its permission string joined with "|", and the permission page shows
        // one row per entry, three here, without calling the market.
        assertEquals("android.permission.INTERNET|android.permission.VIBRATE|android.permission.ACCESS_NETWORK_STATE",
                host.current.getIntent().getStringExtra("jurisdiction"));
        ListView rows = (ListView) host.find("jurisdiction_listview");
        assertEquals(host.screen(), 3, rows.getAdapter().getCount());
        assertTrue(StandIns.received("api/v25/getappappendinfo").isEmpty());

        // without a permission string the page asks the market for the app's extra info
        host.open(new Intent(host.app, JurisdictionActivity.class).putExtra("appId", 1003L)
                .putExtra("packageName", "com.example.game.redlinerally"));
        ListView asked = (ListView) host.find("jurisdiction_listview");
        until(host, 10, () -> asked.getAdapter().getCount() == 2);
        assertEquals("1003", StandIns.received("api/v25/getappappendinfo").get(0).param("objectid"));
        assertEquals(View.GONE, host.find("jurisdiction_nodata").getVisibility());
    }

    @Test
    public void favouriteAndUnfavouriteChangeTheButtonAndTheUsersFavourites() throws Exception {
        AppHost host = mainPage();
        openDetail(host, 1001, "com.example.game.starblaster", 0);
        View button = host.find("app_detail_bottom_rl_icon_0");
        // The drawable the button's background was created from tells the favourite state:
        // menu_collection for not a favourite, menu_collectioned for one.
        assertEquals(R.drawable.menu_collection, shadowOf(button.getBackground()).getCreatedFromResId());
        host.click("app_detail_bottom_rl_icon_0");
        until(host, 10, () -> host.app.getString(R.string.app_detail_fav_suc).equals(DetailPages.toast()));
        assertEquals(R.drawable.menu_collectioned, shadowOf(button.getBackground()).getCreatedFromResId());
        // optype "1" adds a favourite and "2" below removes it.
        assertEquals("1", StandIns.received("api/appcollect").get(0).param("optype"));
        // the market keeps it: the page opened again shows the app as a favourite
        openDetail(host, 1001, "com.example.game.starblaster", 0);
        View again = host.find("app_detail_bottom_rl_icon_0");
        // The reopened page learns the favourite state from a later call, so the button is polled
        // until it turns.
        until(host, 10, () -> shadowOf(again.getBackground()).getCreatedFromResId() == R.drawable.menu_collectioned);

        host.click("app_detail_bottom_rl_icon_0");
        until(host, 10, () -> host.app.getString(R.string.app_detail_fav_cancel_suc).equals(DetailPages.toast()));
        assertEquals(R.drawable.menu_collection, shadowOf(again.getBackground()).getCreatedFromResId());
        assertEquals("2", StandIns.received("api/appcollect").get(1).param("optype"));

        // without a network the favourite fails and the button stays as it was
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Clearing the active network alone is not enough: the connectivity broadcast lets the app
        // record that it is offline before the click.
        shadowOf(cm).setActiveNetworkInfo(null);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle(1);
        host.click("app_detail_bottom_rl_icon_0");
        until(host, 5, () -> host.app.getString(R.string.app_detail_fav_fai).equals(DetailPages.toast()));
        assertEquals(R.drawable.menu_collection, shadowOf(again.getBackground()).getCreatedFromResId());
        // Still two calls means the offline click never reached the market, and the failure toast
        // comes from the app itself.
        assertEquals(2, StandIns.received("api/appcollect").size());
    }

    @Test
    public void upcomingGameIsAppointedWithALocalTaskAndAnAlarmAtItsRelease() throws Exception {
        AppHost host = mainPage();
        DetailPages.storage();
        openDetail(host, 1009, "com.example.game.skyracer2", 0);
        View bar = host.find("app_detail_bottom_rl_progressbar");
        host.settle(1);
        // An upcoming game shows an appointment label with its appointment count in place of a
        // download label, and hides its tabs.
        assertEquals(String.format(host.app.getString(R.string.app_detail_download_appointment),
                UtilTools.downloadCountToString(host.app, 2450, true)), barText(bar));
        assertEquals(View.GONE, host.find("app_detail_tabs_ll").getVisibility());
        // The release time is shown as a date in the device's default time zone followed by the
        // online-appointment text.
        assertEquals(new SimpleDateFormat("yyyy-MM-dd").format(new Date(1893456000000L))
                + host.app.getString(R.string.app_online_appiontment), text(host, "app_detail_download_count"));

        bar.performClick();
        host.settle(2);
        assertEquals(host.app.getString(R.string.app_detail_download_appointmented), barText(bar));
        assertFalse(bar.isEnabled());
        // Appointing stores a local download task for the package and version code 1, flagged as
        // an appointment with the release time as its start.
        DownloadTask task = HiCommonService.getInstance().getDownloadContext()
                .getDownloadTaskByPackageNameAndVersionCode("com.example.game.skyracer2", 1);
        assertNotNull(task);
        assertTrue(task.isAppointmentTask());
        assertEquals(1893456000000L, task.getAppointmentBeginTime());
        AlarmManager am = (AlarmManager) host.app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager.ScheduledAlarm reminder = null;
        // Scans every scheduled alarm for one whose pending intent targets AppointmentReceiver,
        // keeping the last match.
        for (ShadowAlarmManager.ScheduledAlarm alarm : shadowOf(am).getScheduledAlarms()) {
            Intent fires = shadowOf(alarm.operation).getSavedIntent();
            if (fires.getComponent() != null
                    && AppointmentReceiver.class.getName().equals(fires.getComponent().getClassName())) {
                reminder = alarm;
            }
        }
        assertNotNull(reminder);
        // The reminder is set to fire at the exact millisecond the appointment task begins.
        assertEquals(1893456000000L, reminder.triggerAtTime); // the release time

        // the page opened again finds the appointment
        openDetail(host, 1009, "com.example.game.skyracer2", 0);
        View barAgain = host.find("app_detail_bottom_rl_progressbar");
        host.settle(1);
        // The reopened page reads the stored task and shows the appointed label at once, with no
        // click.
        assertEquals(host.app.getString(R.string.app_detail_download_appointmented), barText(barAgain));
    }

    /** The label the download bar draws (it keeps it for drawing only). */
    private static String barText(View bar) throws Exception {
        // getDeclaredField looks only at the bar's own runtime class, so the field must be
        // declared there and not inherited; otherwise NoSuchFieldException ends the test.
        Field text = bar.getClass().getDeclaredField("mText");
        text.setAccessible(true);
        // An unset label reads as the text "null" rather than failing.
        return String.valueOf(text.get(bar));
    }
}
