/*
 * Drives the signed-in account screen through AccountSteps. Each test starts the app with a saved
 * login, opens SelfServiceAccount with LoginUtils.startLogin, acts on views by their id names, and
 * checks both the screen and the requests that StandIns recorded for each server path. The checks
 * count the requests on one path (update_customer, change_pwd, aaa/logout, get_customer_info) and
 * read the parameters of the last one. So the order of steps matters: each await waits for one
 * more request before that request's parameters are read. AccountStandIn is also queried and reset
 * directly to check the server's session state.
 */
package com.zalmevik.hitv.hicloud.account.customer;

import static com.zalmevik.hitv.hicloud.account.AccountSteps.MOBILE;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.MOBILE_PASSWORD;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.PLAYER;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.PLAYER_PASSWORD;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.await;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.openStarted;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.start;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.toast;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.TextView;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.common.LoginUtils;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import com.zalmevik.hitv.hicloud.account.R;
import com.zalmevik.hitv.hicloud.account.activity.CommonActivity;
import com.zalmevik.hitv.hicloud.account.data.DatabaseUtil;
import com.zalmevik.hitv.hicloud.account.global.Global;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import standin.AccountStandIn;
import standin.StandIns;

/**
 * Self-service account (nickname, gender, birthday, head picture), change password, logout, each from the
 * account screen the app opens for a signed-in user, and the token expiry the account calls rest on.
 */
@RunWith(FreshAppRunner.class)
public class SelfServiceAccountTest {

    /** The account screen of a start signed in with the saved login. */
    private static AppHost accountScreen(String name, String password) throws Exception {
        // start returns only after login status 0 with the saved login. Only then does startLogin
        // lead to the account screen rather than the login screen, and openStarted picks that
        // screen out of the activities the app started.
        AppHost host = start(name, password);
        LoginUtils.getInstance().startLogin();
        openStarted(host, SelfServiceAccount.class);
        return host;
    }

    /**
     * The current text of the view with that id; the cast throws if the id names something other
     * than a TextView.
     */
    private static String text(AppHost host, String idName) {
        return String.valueOf(((TextView) host.find(idName)).getText());
    }

    /**
     * The most recent update_customer request. Each save sends one, so the list grows by one per
     * step below, and this reads the save just awaited. It throws if nothing was received yet.
     */
    private static StandIns.Request lastUpdate() {
        List<StandIns.Request> all = StandIns.received("cam/user/update_customer");
        return all.get(all.size() - 1);
    }

    /**
     * The seed profile is checked first, then each field is saved in turn. The count of
     * update_customer requests, 1 to 4, marks which save has arrived.
     */
    @Test
    public void selfServiceShowsTheAccountAndSavesNicknameGenderBirthdayAndHeadPicture() throws Exception {
        AppHost host = accountScreen(PLAYER, PLAYER_PASSWORD);
        await(host, 5, () -> "Player".equals(text(host, "nickname_text")));
        assertEquals(host.app.getString(R.string.gender_male), text(host, "gender_text"));
        // The expected text is formatted here with the same yyyy-MM-dd pattern in the JVM's
        // default time zone, so the check follows whatever zone the test runs in.
        String birth = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date(946684800000L));
        assertEquals(birth, text(host, "birth_text"));
        // nickname: 4 to 25 characters; a shorter one is refused before anything is sent
        host.click("nickname");
        // Three characters is below the 4-character minimum.
        type(host, "nickname_edit", "abc");
        host.click("btn_confirm");
        assertEquals(host.app.getString(R.string.loginnameVal), toast());
        assertTrue(StandIns.received("cam/user/update_customer").isEmpty());
        // The nickname dialog stays open after the refusal, so the field is typed into again
        // without clicking nickname a second time.
        type(host, "nickname_edit", "Gamer");
        host.click("btn_confirm");
        // Waiting for a count of exactly one also proves that the refused attempt sent nothing.
        await(host, 5, () -> StandIns.received("cam/user/update_customer").size() == 1);
        assertEquals("Gamer", lastUpdate().param("nickName"));
        // the change is announced (UPDATE_PIC) and the app takes the new nickname
        await(host, 5, () -> "Gamer".equals(HiAppBaseStore.mApp.getNickName()));
        assertEquals("Gamer", text(host, "nickname_text"));
        // gender
        host.click("gender");
        host.click("gender_female");
        host.click("btn_confirm");
        await(host, 5, () -> StandIns.received("cam/user/update_customer").size() == 2);
        // A female gender is sent as sex "0".
        assertEquals("0", lastUpdate().param("sex"));
        assertEquals(host.app.getString(R.string.gender_female), text(host, "gender_text"));
        // birthday
        host.click("birth");
        ((DatePicker) host.find("datePicker1")).updateDate(1999, 11, 31);
        // The picker was set with a zero-based month, so 11 is December and the saved date is
        // 1999-12-31.
        host.click("btn_confirm");
        await(host, 5, () -> StandIns.received("cam/user/update_customer").size() == 3);
        // The birthday is sent as whole seconds at local midnight: parse gives milliseconds, which
        // are divided by 1000.
        long seconds = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).parse("1999-12-31").getTime() / 1000;
        assertEquals(String.valueOf(seconds), lastUpdate().param("birthday"));
        assertEquals("1999-12-31", text(host, "birth_text"));
        // head picture: one of the pictures the server offers
        host.click("head_view");
        // The grid fills from the server's picture list, so the click waits until all four offered
        // pictures are in the adapter.
        GridView grid = (GridView) host.find("pics_grid");
        await(host, 5, () -> grid.getAdapter().getCount() == 4);
        // Position 2 is the third picture, and it is sent as customerPicId "3".
        grid.performItemClick(null, 2, 2);
        // settle lets the click's handler run before the request count is polled.
        host.settle(1);
        await(host, 5, () -> StandIns.received("cam/user/update_customer").size() == 4);
        assertEquals("3", lastUpdate().param("customerPicId"));
        // The new URL reaches Global's customer info only after the save returns, so this is an
        // await rather than an assert.
        await(host, 5, () -> Global.getCustomerInfo().getPicUrl().endsWith("/account/pics/3.png"));
    }

    /**
     * The server checks the old password first, and a wrong one gives the 202012 text. The new
     * password is then checked locally before change_pwd is sent.
     */
    @Test
    public void changePasswordChecksTheOldOneThenSetsTheNewOneTheAppSignsOnWith() throws Exception {
        AppHost host = accountScreen(MOBILE, MOBILE_PASSWORD);
        await(host, 5, () -> "Tester".equals(text(host, "nickname_text")));
        host.click("resetpw");
        openStarted(host, CommonActivity.class);
        type(host, "old_password", "wrong12");
        host.click("next");
        // This is an await because the refusal comes from the server, so its toast appears only
        // after the response.
        await(host, 5, () -> host.app.getString(R.string.error_code_202012).equals(toast()));
        type(host, "old_password", MOBILE_PASSWORD);
        host.click("next");
        await(host, 5, () -> host.find("new_password") != null);
        // the new password twice: 6 to 15 characters, both the same
        type(host, "old_password", "654321");
        type(host, "new_password", "654322");
        host.click("next");
        assertEquals(host.app.getString(R.string.passwordConfirmVal), toast());
        type(host, "new_password", "654321");
        host.click("next");
        // The success text is a format string filled with the app's own label, read through
        // labelRes.
        String done = String.format(host.app.getString(R.string.resetpassword_succ),
                host.app.getString(host.app.getApplicationInfo().labelRes));
        await(host, 5, () -> done.equals(text(host, "textView1")));
        // The single change_pwd request carries both passwords as they were typed.
        StandIns.Request change = StandIns.received("cam/user/change_pwd").get(0);
        assertEquals(MOBILE_PASSWORD, change.param("oldPwd"));
        assertEquals("654321", change.param("newPwd"));
        // the next silent sign-on signs the user in with the new password, not anonymously
        new Thread(() -> HiAppBaseStore.mApp.getSignOnInfo(0)).start();
        // Baseline count: the await needs one more aaa/signon request than this.
        int signons = StandIns.received("aaa/signon").size();
        await(host, 8, () -> StandIns.received("aaa/signon").size() > signons && Global.getSignonInfo() != null);
        assertEquals(MOBILE, Global.getSignonInfo().getName());
        assertEquals(0, HiAppBaseStore.mApp.getLoginStatus());
    }

    /**
     * Logout sends the session token to aaa/logout, after which AccountStandIn maps that token to
     * no login.
     */
    @Test
    public void logoutShowsItsResultEndsTheSessionAndTheAppSignsOnAnonymously() throws Exception {
        AppHost host = accountScreen(MOBILE, MOBILE_PASSWORD);
        String token = Global.getToken();
        host.click("btn_logout");
        // btn_confirm answers the logout confirmation.
        host.click("btn_confirm");
        await(host, 5, () -> host.current.isFinishing());
        assertEquals(token, StandIns.received("aaa/logout").get(0).param("accessToken"));
        assertNull(AccountStandIn.loginName(token));
        // the loading view showed the result before the screen closed
        Dialog loading = null;
        // The last shown dialog whose class name ends in LogoutDialog$LoadingDialog is kept. If
        // none was shown, loading stays null and the text check below throws.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.getClass().getName().endsWith("LogoutDialog$LoadingDialog")) {
                loading = d;
            }
        }
        assertEquals(host.app.getString(R.string.logout_succ),
                String.valueOf(((TextView) loading.findViewById(R.id.textView1)).getText()));
        // the app forgets the login (LOGOUT broadcast) and signs on anonymously
        await(host, 8, () -> HiAppBaseStore.mApp.getLoginStatus() == 2);
        // Forgetting the login empties both the app's login name and the second field of the
        // stored last login.
        assertEquals("", HiAppBaseStore.mApp.getLoginName());
        assertEquals("", DatabaseUtil.getConnection(host.app).getLastLogin()[1]);
        // The anonymous sign-on puts a new token in the app's first SDK info entry.
        assertNotEquals(token, HiAppBaseStore.mApp.appSDKInfo[0].getToken());
    }

    @Test
    public void anExpiredTokenIsRenewedBySigningOnAgainWithTheSavedLogin() throws Exception {
        AppHost host = start(MOBILE, MOBILE_PASSWORD);
        String token = Global.getToken();
        AccountStandIn.reset(); // the account server no longer knows the session, as after the token expired
        LoginUtils.getInstance().startLogin();
        openStarted(host, SelfServiceAccount.class);
        await(host, 8, () -> "Tester".equals(text(host, "nickname_text")));
        List<StandIns.Request> infos = StandIns.received("cam/user/get_customer_info");
        // This takes the last two requests: the refused one with the old token, then the retry
        // with a new token that maps back to MOBILE.
        StandIns.Request refused = infos.get(infos.size() - 2), renewed = infos.get(infos.size() - 1);
        assertEquals(token, refused.param("accessToken"));
        assertNotEquals(token, renewed.param("accessToken"));
        assertEquals(MOBILE, AccountStandIn.loginName(renewed.param("accessToken")));
    }
}
