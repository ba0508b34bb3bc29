package com.zalmevik.hiphone.base.activity;

import static com.zalmevik.hiphone.base.activity.DetailPages.delivered;
import static com.zalmevik.hiphone.base.activity.DetailPages.installed;
import static com.zalmevik.hiphone.base.activity.DetailPages.mainPage;
import static com.zalmevik.hiphone.base.activity.DetailPages.openDetail;
import static com.zalmevik.hiphone.base.activity.DetailPages.tapRow;
import static com.zalmevik.hiphone.base.activity.DetailPages.toast;
import static com.zalmevik.hiphone.base.activity.DetailPages.until;
import static com.zalmevik.hiphone.base.activity.DetailPages.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileGiftInfo;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.view.GiftGetSuccessfulDialog;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.DeviceHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import com.zalmevik.hitv.download.bean.DownloadTask;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import standin.MarketStandIn;
import standin.StandIns;

/** A game's gifts: claiming a code once the game is installed, copying it, and the claim's answers. */
@RunWith(FreshAppRunner.class)
public class GiftDetailActivityTest {

    /**
     * The cast and the direct getText call mean a missing id or a view that is not a TextView
     * throws instead of yielding an empty string.
     */
    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    /** The gift detail page the gift's row on the app's detail page opens (its intent). */
    private static Intent giftPage(AppHost host, String giftName) throws Exception {
        // getNextStartedActivity hands out the oldest queued start, so no other start may be left
        // unread in the queue before the tap, or the class name check fails.
        tapRow(host, withText(host.current, giftName));
        Intent intent = shadowOf(host.app).getNextStartedActivity();
        assertEquals(GiftDetailActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    @Test
    public void giftIsClaimedOnceLoggedInWithTheGameInstalledAndItsCodeCopied() throws Exception {
        // Nothing is installed and nobody is logged in yet, so the page must show the not-gained
        // caption.
        AppHost host = mainPage();
        Activity detail = openDetail(host, 1001, "com.example.game.starblaster", 0);
        Activity page = host.open(delivered(giftPage(host, "Starter pack")));
        assertEquals("Starter pack", text(page, R.id.gift_detail_gift_name));
        assertEquals("500 coins and a shield", text(page, R.id.gift_detail_gift_brief));
        assertEquals("Enter the code under Settings > Gift code.", text(page, R.id.gift_detail_gift_use_method));
        assertEquals(host.app.getString(R.string.gift_status_not_gain), text(page, R.id.gift_detail_btn_operate));

        // The first tap cannot claim without an account; DetailPages.logIn completes the login it
        // leads to.
        host.click("gift_detail_btn_operate"); // the code asks for a login first
        DetailPages.logIn(host);
        // With no installed game the app only shows a toast; the empty request list proves the
        // install check comes before any call to the market.
        host.click("gift_detail_btn_operate"); // the game is not installed yet
        assertEquals(host.app.getString(R.string.gift_status_install_prompt), toast());
        assertTrue(StandIns.received("api/getgift").isEmpty());

        installed(host, "com.example.game.starblaster", 3);
        host.click("gift_detail_btn_operate");
        until(host, 10, () -> ShadowDialog.getLatestDialog() instanceof GiftGetSuccessfulDialog);
        Dialog got = ShadowDialog.getLatestDialog();
        String code = "SB7K-2Q01-ALPHA"; // the gift's first code
        // The brief is replaced by the code formatted into gift_code_gift_code, and the button
        // switches to have-gained.
        assertEquals(String.format(host.app.getString(R.string.gift_code_gift_code), code),
                text(page, R.id.gift_detail_gift_brief));
        assertEquals(host.app.getString(R.string.gift_status_have_gained), text(page, R.id.gift_detail_btn_operate));
        assertEquals("7001", StandIns.received("api/getgift").get(0).param("giftid"));
        // The dialog's button copies the code; settle lets the clipboard write and the toast
        // happen before they are read.
        got.findViewById(R.id.gift_get_successful_btn_operate).performClick(); // copy
        host.settle(1);
        ClipboardManager clipboard = (ClipboardManager) host.app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(code, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals(host.app.getString(R.string.gift_status_copied), toast());

        // back on the detail page the gift's row shows the code and copies it
        host.click("actionbar_left");
        ShadowActivity shadowPage = shadowOf(page);
        shadowOf(detail).receiveResult(page.getIntent(), shadowPage.getResultCode(), shadowPage.getResultIntent());
        host.current = detail;
        host.settle(1);
        // The grandparent of the gift name is taken as the row, so the code and the copy label are
        // looked up inside that row and not in another gift's row.
        View row = (View) withText(detail, "Starter pack").getParent().getParent();
        assertNotNull(withText(row, String.format(host.app.getString(R.string.gift_code_gift_code), code)));
        assertNotNull(withText(row, host.app.getString(R.string.gift_detail_operate_copy)));
    }

    @Test
    public void aClaimAnsweredAsClaimedBeforeShowsThatCodeAndAsGoneEndsTheGift() throws Exception {
        // Both games are installed first, so neither claim stops at the install check.
        AppHost host = mainPage();
        installed(host, "com.example.game.starblaster", 3);
        installed(host, "com.example.game.jewelcascade", 14);
        openDetail(host, 1001, "com.example.game.starblaster", 0);
        Intent starter = giftPage(host, "Starter pack");
        openDetail(host, 1002, "com.example.game.jewelcascade", 0);
        // The New year box row opens a gift that has already ended (status 2).
        Intent ended = giftPage(host, "New year box"); // ended before the page was opened
        MobileGiftInfo stale = (MobileGiftInfo) ended.getSerializableExtra(GiftDetailActivity.KeyMobileGiftInfo);
        assertEquals(2, stale.getGiftStatus());
        // Setting status 0 and putting the info back into the intent makes the page offer a claim,
        // so the tap reaches the market and gets the no-codes answer.
        stale.setGiftStatus(0); // as shown to a user who opened it while it still ran
        ended.putExtra(GiftDetailActivity.KeyMobileGiftInfo, stale);

        Activity first = host.open(delivered(starter));
        host.click("gift_detail_btn_operate");
        DetailPages.logIn(host);
        host.click("gift_detail_btn_operate");
        until(host, 10, () -> ShadowDialog.getLatestDialog() instanceof GiftGetSuccessfulDialog);

        // the same gift claimed again from a page opened before the claim: the market answers 100016 with the code
        Activity again = host.open(delivered(starter));
        assertEquals(host.app.getString(R.string.gift_status_not_gain), text(again, R.id.gift_detail_btn_operate));
        again.findViewById(R.id.gift_detail_btn_operate).performClick();
        // This page taps and is closed by back right away, so its answer arrives after it has
        // gone.
        Activity left = host.open(delivered(starter));
        left.findViewById(R.id.gift_detail_btn_operate).performClick();
        left.onBackPressed(); // left before the answer: it shows nothing
        // no code left: 100017
        Activity gone = host.open(delivered(ended));
        gone.findViewById(R.id.gift_detail_btn_operate).performClick();
        // the market's error answers are asked again by the app (3, 6 and 12 s apart) before they count
        until(host, 80, () -> host.app.getString(R.string.gift_status_have_gained)
                .equals(text(again, R.id.gift_detail_btn_operate))
                && host.app.getString(R.string.gift_status_have_not).equals(text(gone, R.id.gift_detail_btn_operate)));
        assertEquals(String.format(host.app.getString(R.string.gift_code_gift_code), "SB7K-2Q01-ALPHA"),
                text(again, R.id.gift_detail_gift_brief));
        assertEquals(host.app.getString(R.string.gift_prompt_have_not), toast());
        // Counting the requests for gift 7001 shows that the repeat claims reached the market and
        // were not refused by the app alone.
        int claims = 0;
        for (StandIns.Request r : StandIns.received("api/getgift")) {
            claims += "7001".equals(r.param("giftid")) ? 1 : 0;
        }
        assertTrue(claims > 1);
        // Every dialog's context wraps an activity; none of them may wrap the page that was left,
        // so a late answer shows nothing.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertTrue(((ContextWrapper) d.getContext()).getBaseContext() != left);
        }
        // only the page that did the claiming tells the detail page of a new code
        again.findViewById(R.id.actionbar_left).performClick();
        // The default true makes this fail if the extra is missing, so the repeat page must report
        // false.
        assertFalse(shadowOf(again).getResultIntent().getBooleanExtra(GiftDetailActivity.KeyMobileGiftGetSuccessful,
                true));
        first.findViewById(R.id.actionbar_left).performClick();
        // The default false means the first page must set the extra to true.
        assertTrue(shadowOf(first).getResultIntent().getBooleanExtra(GiftDetailActivity.KeyMobileGiftGetSuccessful,
                false));
    }

    @Test
    public void theGamesDownloadWaitingForAFreeSlotIsPausedFromTheGiftPage() throws Exception {
        // Storage is prepared before any download is queued.
        DeviceHost.storage();
        AppHost host = mainPage();
        DeviceHost.network(host.app, true); // on Wi-Fi a tap downloads at once
        openDetail(host, 1001, "com.example.game.starblaster", 0);
        Activity page = host.open(delivered(giftPage(host, "Starter pack")));
        // At this rate the three listed downloads keep running, so Star Blaster's download has to
        // wait.
        MarketStandIn.packageRate = 40; // a slow network: the three download slots stay taken
        DownloadTest.download(DownloadTest.listing(1003, "Redline Rally", "com.example.game.redlinerally", 7));
        DownloadTest.download(DownloadTest.listing(1004, "Iron Fist", "com.example.game.ironfist", 5));
        DownloadTest.download(DownloadTest.listing(1005, "Block Logic", "com.example.game.blocklogic", 9));
        host.settle(1);
        host.click("gift_detail_bottom_rl_progressbar");
        // The gift page's download bar shows the waiting caption once the tapped download is
        // queued.
        DownloadTest.until(host, () -> host.app.getString(R.string.waiting)
                .equals(DownloadTest.text(page.findViewById(R.id.gift_detail_bottom_rl_progressbar))));
        host.click("gift_detail_bottom_rl_progressbar"); // a tap pauses the waiting download
        DownloadTask star = DownloadTest.context().getDownloadTaskByPackageNameAndVersionCode("com.example.game.starblaster", 3);
        // State value 1 is the paused state the download database keeps.
        assertEquals(1, star.getState().getStateValue());
        MarketStandIn.packageRate = 0; // the other downloads end within the test
        // Waiting for state 6 on each download lets them all finish inside the test.
        DownloadTest.waitFor(host, "com.example.game.redlinerally", 7, 6);
        DownloadTest.waitFor(host, "com.example.game.ironfist", 5, 6);
        DownloadTest.waitFor(host, "com.example.game.blocklogic", 9, 6);
    }
}
