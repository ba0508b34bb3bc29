package com.zalmevik.hitv.hicloud.account.login;

import static com.zalmevik.hitv.hicloud.account.AccountSteps.MOBILE;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.MOBILE_PASSWORD;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.await;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.openStarted;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.start;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.toast;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.activity.MainPageActivity;
import com.zalmevik.hiphone.base.common.LoginUtils;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import com.zalmevik.hitv.hicloud.account.R;
import com.zalmevik.hitv.hicloud.account.data.DatabaseUtil;
import com.zalmevik.hitv.hicloud.account.global.Global;
import java.time.Duration;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.StandIns;

/** Silent sign-on at start with its re-sign timer, the login screen, and the rules they rest on. */
@RunWith(FreshAppRunner.class)
public class SignonAndLoginTest {

    private static StandIns.Request last(String path) {
        List<StandIns.Request> all = StandIns.received(path);
        return all.isEmpty() ? null : all.get(all.size() - 1);
    }

    @Test
    public void startSignsOnWithTheSavedLoginAndSignsOnAgainAt90PercentOfTheTokenLife() throws Exception {
        AppHost host = new AppHost(true);
        DatabaseUtil.getConnection(host.app).insertLogin(MOBILE, MOBILE_PASSWORD); // an earlier run's login
        long launched = SystemClock.uptimeMillis();
        host.launch();
        await(host, 6, () -> host.find("tv_dlg_confirm") != null);
        host.click("tv_dlg_confirm");
        await(host, 10, () -> HiAppBaseStore.mApp.getLoginStatus() == 0);
        long signedOn = SystemClock.uptimeMillis();
        host.waitFor(MainPageActivity.class, 10);
        await(host, 5, () -> MOBILE.equals(HiAppBaseStore.mApp.getLoginName())
                && !StandIns.received("api/getnewindexinfo").isEmpty());
        StandIns.Request signon = last("aaa/signon");
        assertEquals(MOBILE, signon.param("loginName"));
        assertFalse(signon.param("signature").isEmpty());
        String token = Global.getToken();
        assertNotNull(token);
        // the account's details and the market calls go with the token the sign-on gave
        assertEquals(token, last("cam/user/get_customer_info").param("accessToken"));
        assertEquals("Tester", HiAppBaseStore.mApp.getNickName());
        assertEquals(token, last("api/getnewindexinfo").param("accessToken"));
        // the token lives 7200 s: the app signs on again 6480 s after it signed on, not before
        int signons = StandIns.received("aaa/signon").size();
        idleUntil(launched + 6479000L);
        host.settle(1);
        assertEquals(signons, StandIns.received("aaa/signon").size());
        idleUntil(signedOn + 6481000L);
        await(host, 5, () -> StandIns.received("aaa/signon").size() == signons + 1);
        assertEquals(MOBILE, last("aaa/signon").param("loginName"));
        await(host, 5, () -> !token.equals(Global.getToken()));
    }

    /** Lets the app's clock run to the given uptime. */
    private static void idleUntil(long uptimeMillis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(uptimeMillis - SystemClock.uptimeMillis()));
    }

    @Test
    public void loginScreenSignsTheUserInAndTheAppTakesTheAccount() throws Exception {
        AppHost host = start(null, null);
        LoginUtils.getInstance().startLogin();
        openStarted(host, LoginRegisterDialog.class);
        type(host, "login_edit", MOBILE);
        type(host, "password_edit", MOBILE_PASSWORD);
        host.click("btn_login");
        await(host, 5, () -> host.current.isFinishing());
        StandIns.Request signon = last("aaa/signon");
        assertEquals(MOBILE, signon.param("loginName"));
        // the login's sign-on carries the app code the app authentication just gave, never the text "null"
        for (StandIns.Request r : StandIns.received("aaa/signon")) {
            assertNotEquals("null", r.param("appCode"));
        }
        // the login screen announces the new customer; on that the app signs on with the saved login
        assertTrue(shadowOf(host.app).getBroadcastIntents().stream()
                .anyMatch(i -> MOBILE.equals(i.getStringExtra("Name"))));
        await(host, 8, () -> HiAppBaseStore.mApp.getLoginStatus() == 0
                && MOBILE.equals(HiAppBaseStore.mApp.getLoginName()));
        assertEquals("Tester", HiAppBaseStore.mApp.getNickName());
        assertEquals("Tester", Global.getCustomerInfo().getNickName());
    }

    @Test
    public void loginRefusesBadInputAndShowsTheServerErrorItMaps() throws Exception {
        AppHost host = start(null, null);
        LoginUtils.getInstance().startLogin();
        openStarted(host, LoginRegisterDialog.class);
        int signons = StandIns.received("aaa/signon").size();
        // a too-short name or password is refused before anything is sent
        type(host, "login_edit", "ab");
        type(host, "password_edit", MOBILE_PASSWORD);
        host.click("btn_login");
        assertEquals(host.app.getString(R.string.loginnameVal), toast());
        type(host, "login_edit", MOBILE);
        type(host, "password_edit", "12345");
        host.click("btn_login");
        assertEquals(host.app.getString(R.string.passwordVal), toast());
        assertEquals(signons, StandIns.received("aaa/signon").size());
        // a wrong password and an unknown name come back as the server's codes, shown as their texts
        type(host, "password_edit", "1234567");
        host.click("btn_login");
        await(host, 5, () -> (host.app.getString(R.string.loginFailed)
                + host.app.getString(R.string.error_code_202012)).equals(toast()));
        type(host, "login_edit", "nobody@mail.example");
        host.click("btn_login");
        await(host, 5, () -> (host.app.getString(R.string.loginFailed)
                + host.app.getString(R.string.error_code_202011)).equals(toast()));
        assertFalse(host.current.isFinishing());
        assertEquals(2, HiAppBaseStore.mApp.getLoginStatus());
    }

    @Test
    public void loginScreenTakesTheCallersKeysAndClosesQuietlyWithoutAny() throws Exception {
        AppHost host = new AppHost(); // nothing granted: the account SDK is not set up, its keys are empty
        host.open(new Intent(host.app, LoginRegisterDialog.class));
        assertTrue(host.current.isFinishing());
        LoginUtils.getInstance().startLogin(); // gives the app's key and secret with the intent
        openStarted(host, LoginRegisterDialog.class);
        assertFalse(host.current.isFinishing());
        assertNotNull(host.find("btn_login"));
    }
}
