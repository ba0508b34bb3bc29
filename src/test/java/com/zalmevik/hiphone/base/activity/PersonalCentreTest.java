package com.zalmevik.hiphone.base.activity;

import static com.zalmevik.hitv.hicloud.account.AccountSteps.PLAYER_PASSWORD;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.zalmevik.cde.store.service.AppStoreServiceHandler;
import com.zalmevik.cde.store.service.DataRetrieveListener;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.DeviceHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import com.zalmevik.hitv.hicloud.account.activity.CommonActivity;
import com.zalmevik.hitv.hicloud.account.customer.SelfServiceAccount;
import com.zalmevik.hitv.hicloud.account.data.DatabaseUtil;
import com.zalmevik.hitv.hicloud.account.login.LoginRegisterDialog;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.StandIns;

/**
 * The personal centre the main page's head icon opens, and the pages only it reaches (the account screen,
 * favourites, my comments, my gifts, appointments, feedback, download-over-mobile preference, about and disclaimer). The seed
 * account player@mail.example holds three favourites and sixteen comments in the market stand-in.
 */
@RunWith(FreshAppRunner.class)
public class PersonalCentreTest {
    private static final String PLAYER = "player@mail.example";

    /**
     * Starts the app as a user does and accepts the network notice; the app signs on in the background, with the
     * account a user saved by signing in on an earlier run, else anonymously.
     */
    private static AppHost startApp(boolean signedIn) throws Exception {
        AppHost host = new AppHost(true);
        if (signedIn) {
            // The login row is written before launch, so the app finds the saved account when it
            // starts and signs on with it.
            DatabaseUtil.getConnection(host.app).insertLogin(PLAYER, "abc12345");
        }
        host.launch();
        await(host, 15, () -> host.find("tv_dlg_confirm") != null);
        host.click("tv_dlg_confirm");
        // The app's login status is 0 once signed in and 2 when it falls back to anonymous.
        int status = signedIn ? 0 : 2;
        await(host, 20, () -> HiAppBaseStore.mApp.getLoginStatus() == status);
        return host;
    }

    /** Lets time pass until the condition holds, for at most the given seconds of real time. */
    private static void await(AppHost host, int seconds, Callable<Boolean> condition) throws Exception {
        // 1000L makes the product a long; for example, 15 s gives a limit 15000 ms ahead.
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!condition.call() && System.currentTimeMillis() < end) {
            host.settle(1);
        }
        // The condition is called once more after the loop, so a timeout fails with the screen
        // dump. The condition should have no side effects, because it may run one extra time.
        assertTrue(host.screen(), condition.call());
    }

    /** The activities the app started since the last call. */
    private static List<Class<?>> startedSince(AppHost host) throws Exception {
        List<Class<?>> started = new ArrayList<>();
        // Every started intent must name a component; the loop drains the queue, so a second call
        // returns only later starts.
        for (Intent next; (next = shadowOf(host.app).getNextStartedActivity()) != null; ) {
            started.add(Class.forName(next.getComponent().getClassName()));
        }
        return started;
    }

    /**
     * Resolves a string resource, for comparing captions in the current language.
     */
    private static String text(AppHost host, int id) {
        return host.app.getString(id);
    }

    @Test
    public void headIconOpensThePersonalCentreWhoseEntriesOpenTheirPagesAndAboutShowsTheDisclaimer()
            throws Exception {
        // A bare AppHost is used here instead of startApp, so the network notice is still open and
        // its disclaimer link can be tapped.
        AppHost host = new AppHost(true);
        host.launch();
        await(host, 15, () -> host.find("tv_show_disclaimer") != null);
        // the network notice links to the disclaimer too
        TextView notice = (TextView) host.find("tv_show_disclaimer");
        // The link is a ClickableSpan in the notice's text; calling its onClick does what a tap on
        // the link does.
        Spanned link = (Spanned) notice.getText();
        link.getSpans(0, link.length(), ClickableSpan.class)[0].onClick(notice);
        assertTrue(startedSince(host).contains(DisclaimerActivity.class));
        host.click("tv_dlg_confirm");
        host.waitFor(MainPageActivity.class, 10);
        host.settle(2);
        // Clears the start page's and the main page's own starts, so the next check sees only what
        // the head icon started.
        startedSince(host); // the start page's and the main page's own
        host.click("iv_main_head_icon");
        assertTrue(startedSince(host).contains(PersonalActivity.class));
        // The click only records the start, so the test opens the centre itself to tap its
        // entries.
        Activity personal = host.open(new Intent(host.app, PersonalActivity.class));
        String[] entries = {"personal_favorite", "personal_my_comments", "personal_my_gift", "personal_appointment",
            "personal_feedback", "personal_down_prefs", "personal_about"};
        Class<?>[] pages = {AppFavoriteActivity.class, MyCommentsActivity.class, MyGiftActivity.class,
            AppointmentActivity.class, FeedbackActivity.class, OrderDownPrefsActivity.class, AboutActivity.class};
        // entries and pages line up index by index: each entry is tapped on the centre and must
        // start the page at the same index, and the entry's name labels a failure.
        for (int i = 0; i < entries.length; i++) {
            host.current = personal;
            host.click(entries[i]);
            assertTrue(entries[i], startedSince(host).contains(pages[i]));
        }
        host.open(new Intent(host.app, AboutActivity.class));
        // The About page shows the versionCode caption directly followed by the version 1.0.0.
        assertTrue(host.screen(), host.screen().contains(text(host, R.string.versionCode) + "1.0.0"));
        host.click("tv_disclaimer");
        host.waitFor(DisclaimerActivity.class, 2);
        assertTrue(host.screen(), host.screen().contains(text(host, R.string.disclaimer_content)));
    }

    @Test
    public void theHeadRowLeadsASignedInUserToTheAccountScreenAndAfterLogoutToTheLogin() throws Exception {
        AppHost host = startApp(true);
        await(host, 10, () -> "Player".equals(HiAppBaseStore.mApp.getNickName()));
        host.waitFor(MainPageActivity.class, 10);
        startedSince(host);
        host.click("iv_main_head_icon");
        Activity personal = host.follow();
        assertEquals(PersonalActivity.class, personal.getClass());
        assertEquals("Player", ((TextView) host.find("personal_head_name")).getText().toString());
        host.click("personal_head");
        Activity account = host.follow();
        assertEquals(SelfServiceAccount.class, account.getClass());
        await(host, 10, () -> "Player".equals(((TextView) host.find("nickname_text")).getText().toString()));
        String screen = host.screen();
        // The screen dump quotes each text, so matching a caption in quotes requires a whole
        // caption and not just part of a longer text.
        for (int caption : new int[] {R.string.self_text, R.string.nickname, R.string.gender, R.string.birthday,
            R.string.main_passret}) {
            assertTrue(screen, screen.contains('"' + text(host, caption) + '"'));
        }
        host.click("nickname");
        type(host, "nickname_edit", "Gamer");
        host.click("btn_confirm");
        await(host, 10, () -> "Gamer".equals(HiAppBaseStore.mApp.getNickName()));
        host.click("resetpw");
        assertEquals(CommonActivity.class, host.follow().getClass());
        // The first step checks the current password; only after it passes does the new_password
        // field appear.
        type(host, "old_password", PLAYER_PASSWORD);
        host.click("next");
        await(host, 10, () -> host.find("new_password") != null);
        type(host, "old_password", "654321");
        type(host, "new_password", "654321");
        host.click("next");
        await(host, 10, () -> !StandIns.received("cam/user/change_pwd").isEmpty());
        assertEquals("654321", StandIns.received("cam/user/change_pwd").get(0).param("newPwd"));
        // back on the personal centre, the new nickname shows
        host.current = personal;
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(personal);
        assertEquals("Gamer", ((TextView) host.find("personal_head_name")).getText().toString());
        host.current = account;
        host.click("btn_logout");
        host.click("btn_confirm");
        // Logging out returns the app to the anonymous status 2, and the resumed centre then shows
        // the login caption.
        await(host, 10, () -> HiAppBaseStore.mApp.getLoginStatus() == 2);
        host.current = personal;
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(personal);
        assertEquals(text(host, R.string.personal_login),
                ((TextView) host.find("personal_head_name")).getText().toString());
        startedSince(host);
        // Signed out, the head row opens the login dialog and not the account screen.
        host.click("personal_head");
        assertTrue(startedSince(host).contains(LoginRegisterDialog.class));
    }

    @Test
    public void favouritesListTheAppsTheSignedInUserKeeps() throws Exception {
        AppHost host = startApp(true);
        host.open(new Intent(host.app, AppFavoriteActivity.class));
        // Once the last favourite shows, the other two must be listed as well and the empty notice
        // must be absent.
        await(host, 15, () -> host.screen().contains("Block Logic"));
        String screen = host.screen();
        assertTrue(screen, screen.contains("Word Garden") && screen.contains("Redline Rally"));
        assertFalse(screen, screen.contains(text(host, R.string.favorite_notic)));
    }

    @Test
    public void myCommentsShowTheNewReplyDotAndPageToTheEnd() throws Exception {
        AppHost host = startApp(true);
        host.open(new Intent(host.app, MyCommentsActivity.class));
        ListView list = (ListView) host.find("my_comments_comment_list");
        // The first page holds 15 of the account's sixteen comments.
        await(host, 15, () -> list.getAdapter().getCount() == 15);
        // the newest comment has a reply the user has not read yet; the next has none
        assertTrue(host.screen(), host.screen().contains("Tight drifting, the night tracks look great."));
        // Only the newest row shows the unread-reply dot.
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.app_comment_list_item_msg_circle)
                .getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.app_comment_list_item_msg_circle)
                .getVisibility());
        // scrolling to the last row loads the rest
        list.setSelection(14);
        await(host, 15, () -> list.getAdapter().getCount() == 16);
        List<StandIns.Request> pages = StandIns.received("api/getusercomments");
        assertEquals(2, pages.size());
        assertEquals("15", pages.get(1).param("start"));
        // at the end of the list no more pages are asked for
        list.setSelection(15);
        host.settle(2);
        assertEquals(2, StandIns.received("api/getusercomments").size());
        assertEquals(16, list.getAdapter().getCount());
        assertTrue(host.screen(), host.screen().contains("Does what it says."));
    }

    @Test
    public void myGiftsListTheClaimedGiftWithItsCode() throws Exception {
        AppHost host = startApp(true);
        // The claim goes through the service handler and not the UI; the listener stores the
        // answer, and await polls until it is set.
        AtomicReference<Object> claim = new AtomicReference<>();
        AppStoreServiceHandler.getInstance(host.app).getMobileGiftInfo(7001, 1001, "com.example.game.starblaster",
                "Star Blaster", new DataRetrieveListener() {
                    @Override
                    public void dataRetrieved(int requestId, Object data) {
                        claim.set(data);
                    }
                });
        await(host, 15, () -> claim.get() != null);
        host.open(new Intent(host.app, MyGiftActivity.class));
        await(host, 15, () -> host.screen().contains("Starter pack"));
        String screen = host.screen();
        assertTrue(screen, screen.contains(host.app.getString(R.string.gift_li_bao_ma, "SB7K-2Q01-ALPHA")));
        assertTrue(screen, screen.contains("Star Blaster"));
        // When the user has a gift, the gift-app suggestions stay hidden and are never requested.
        assertEquals(View.GONE, host.find("search_hot_app_view").getVisibility());
        assertTrue(StandIns.received("api/getgiftapplist").isEmpty());
    }

    @Test
    public void appointmentsListTheGameBookedOnItsDetailPage() throws Exception {
        AppHost host = startApp(true);
        host.open(new Intent(host.app, AppDetailActivity.class).putExtra("appId", 1009L)
                .putExtra("packageName", "com.example.game.skyracer2"));
        await(host, 15, () -> host.screen().contains("Sky Racer Two"));
        // Storage is prepared before the pre-register tap on the detail page's bar.
        DeviceHost.storage();
        host.click("app_detail_bottom_rl_progressbar"); // pre-register
        host.open(new Intent(host.app, AppointmentActivity.class));
        await(host, 15, () -> !StandIns.received("api/getappointmentappinfo").isEmpty());
        // The appointment request names the booked package in packagenames.
        assertEquals("com.example.game.skyracer2",
                StandIns.received("api/getappointmentappinfo").get(0).param("packagenames"));
        await(host, 10, () -> host.screen().contains("Sky Racer Two"));
        ListView list = (ListView) host.find("refresh_listview");
        // Footer views are subtracted, so exactly one booked game remains as a row.
        assertEquals(1, list.getCount() - list.getFooterViewsCount());
        assertEquals(View.GONE, host.find("tv_no_data").getVisibility());
    }

    @Test
    public void feedbackIsSentAndAnsweredAndAnEmptyTextIsNotSent() throws Exception {
        AppHost host = startApp(true);
        host.open(new Intent(host.app, FeedbackActivity.class));
        EditText input = (EditText) host.find("feedback_bottom_comment_et");
        input.setText("Please add a dark theme.");
        host.click("feedback_bottom_commit_btn");
        await(host, 15, () -> host.screen().contains(text(host, R.string.feedback_auto_reply)));
        assertEquals("Please add a dark theme.", StandIns.received("api/userfeedback").get(0).param("content"));
        assertTrue(host.screen().contains("Please add a dark theme."));
        // A sent text clears the input and appears in the list next to the automatic reply.
        assertEquals("", input.getText().toString());
        // nothing typed: the app refuses it, nothing is sent or added
        int rows = ((ListView) host.find("feedback_comment_list")).getAdapter().getCount();
        host.click("feedback_bottom_commit_btn");
        host.settle(1);
        assertEquals(1, StandIns.received("api/userfeedback").size());
        assertEquals(rows, ((ListView) host.find("feedback_comment_list")).getAdapter().getCount());
    }

    @Test
    public void feedbackNeedsALoginAndKeepsAtMostOneHundredCharacters() throws Exception {
        // The app is not launched and nobody signs on, so submitting has to ask for a login.
        AppHost host = new AppHost(true);
        host.open(new Intent(host.app, FeedbackActivity.class));
        EditText input = (EditText) host.find("feedback_bottom_comment_et");
        StringBuilder longText = new StringBuilder();
        // 120 characters cycling through a to z; the field keeps only the first 100, and the
        // counter reads 100/100.
        for (int i = 0; i < 120; i++) {
            longText.append((char) ('a' + i % 26));
        }
        input.setText(longText);
        assertEquals(longText.substring(0, 100), input.getText().toString());
        assertEquals("100/100", ((TextView) host.find("feedback_comment_count_prompt")).getText().toString());
        host.click("feedback_bottom_commit_btn");
        assertTrue(startedSince(host).contains(LoginRegisterDialog.class));
        assertTrue(StandIns.received("api/userfeedback").isEmpty());
    }

    @Test
    public void downloadOverMobilePreferenceFollowsTheSwitches() throws Exception {
        AppHost host = new AppHost(true);
        host.open(new Intent(host.app, OrderDownPrefsActivity.class));
        CompoundButton always = (CompoundButton) host.find("alwaysCheck");
        CompoundButton wlan = (CompoundButton) host.find("preferWlanDownload");
        // A fresh install asks every time; the Wi-Fi switch is disabled until asking is turned
        // off.
        assertEquals(SettingUtils.FLOW_TYPE_SHOWDIALOG, SettingUtils.getFlowType(host.app));
        assertTrue(always.isChecked());
        assertFalse(wlan.isEnabled());
        // Unchecking the ask-every-time switch stores the wait-for-Wi-Fi type and enables the
        // checked Wi-Fi switch; unchecking that one as well stores continue-over-mobile.
        host.click("alwaysCheck"); // no longer ask: wait for Wi-Fi
        assertEquals(SettingUtils.FLOW_TYPE_ORDER, SettingUtils.getFlowType(host.app));
        assertTrue(wlan.isChecked() && wlan.isEnabled());
        host.click("preferWlanDownload"); // go on over the mobile network
        assertEquals(SettingUtils.FLOW_TYPE_CONTINUE, SettingUtils.getFlowType(host.app));
        // the screen opened again shows what is stored
        host.open(new Intent(host.app, OrderDownPrefsActivity.class));
        assertFalse(((CompoundButton) host.find("alwaysCheck")).isChecked());
        assertFalse(((CompoundButton) host.find("preferWlanDownload")).isChecked());
        host.click("alwaysCheck");
        assertEquals(SettingUtils.FLOW_TYPE_SHOWDIALOG, SettingUtils.getFlowType(host.app));
    }

    @Test
    public void emptyListsShowTheirNoticesAndMyGiftsOffersGiftApps() throws Exception {
        // Anonymous, so favourites, comments, gifts and appointments all start empty.
        AppHost host = startApp(false);
        host.open(new Intent(host.app, AppFavoriteActivity.class));
        await(host, 15, () -> host.screen().contains(text(host, R.string.favorite_notic)));
        host.open(new Intent(host.app, MyCommentsActivity.class));
        await(host, 15, () -> host.screen().contains(text(host, R.string.comment_reply_prompt_no_comment)));
        assertEquals(0, ((ListView) host.find("my_comments_comment_list")).getAdapter().getCount());
        // An empty first page of comments leads to exactly one request.
        assertEquals(1, StandIns.received("api/getusercomments").size());
        host.open(new Intent(host.app, MyGiftActivity.class));
        // With no claimed gift, the page lists gift apps in the suggestion view instead.
        await(host, 15, () -> host.find("search_hot_app_view").getVisibility() == View.VISIBLE);
        String screen = host.screen();
        assertTrue(screen, screen.contains("Star Blaster") && screen.contains("Jewel Cascade")
                && screen.contains("Idle Farmstead"));
        host.open(new Intent(host.app, AppointmentActivity.class));
        // The appointment page shows its no-data notice without ever asking the market.
        assertEquals(View.VISIBLE, host.find("tv_no_data").getVisibility());
        assertTrue(StandIns.received("api/getappointmentappinfo").isEmpty());
    }
}
