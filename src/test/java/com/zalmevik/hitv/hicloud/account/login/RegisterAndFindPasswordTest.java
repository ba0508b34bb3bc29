/*
 * Drives the login screen's register and find-password flows from an anonymous start. askCode
 * fills in the number, confirms sending, waits for the code field and reads the code that
 * AccountStandIn recorded for that number, so no test guesses it. password fills both password
 * fields and submits them. Checks pair toasts for refusals made locally with server error texts
 * that arrive later, and read the StandIns request log to tell which server call a flow used.
 */
package com.zalmevik.hitv.hicloud.account.login;

import static com.zalmevik.hitv.hicloud.account.AccountSteps.MOBILE;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.PLAYER;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.await;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.openStarted;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.start;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.toast;
import static com.zalmevik.hitv.hicloud.account.AccountSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.common.LoginUtils;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import com.zalmevik.hitv.hicloud.account.R;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AccountStandIn;
import standin.StandIns;

/** Register by mobile with an SMS code, find the password by e-mail and by mobile, and their input rules. */
@RunWith(FreshAppRunner.class)
public class RegisterAndFindPasswordTest {
    /**
     * Unlike MOBILE, which the refusal test shows as already taken, this number registers
     * successfully.
     */
    private static final String NEW_MOBILE = "13900000001";

    /** The login screen of an anonymous start. */
    private static AppHost loginScreen() throws Exception {
        // An anonymous start ends at login status 2, and startLogin then opens the login screen.
        AppHost host = start(null, null);
        LoginUtils.getInstance().startLogin();
        openStarted(host, LoginRegisterDialog.class);
        return host;
    }

    /** Asks for an SMS code for the number on the screen (register_edit, btn_register) and waits for the code page. */
    private static String askCode(AppHost host, String mobile) throws Exception {
        type(host, "register_edit", mobile);
        host.click("btn_register");
        host.click("btn_confirm"); // "send the code to <number>?"
        // vertify_edit appears only once the code has been sent, so the code read next is already
        // recorded.
        await(host, 5, () -> host.find("vertify_edit") != null);
        // A null here would mean that no code was sent to this number.
        String code = AccountStandIn.lastSmsCode(mobile);
        assertNotNull(code);
        return code;
    }

    /**
     * On the password page, old_password holds the first entry and new_password the repeat; both
     * are filled in before next is clicked.
     */
    private static void password(AppHost host, String password, String again) throws Exception {
        type(host, "old_password", password);
        type(host, "new_password", again);
        host.click("next");
    }

    @Test
    public void registerByMobileWithTheSmsCodeSignsTheNewUserIn() throws Exception {
        AppHost host = loginScreen();
        // btn_regist switches to registration. The agreement box must be ticked before a code can
        // be asked for, as the next test shows.
        host.click("btn_regist");
        host.click("check_regist_rule"); // agrees to the user agreement
        String code = askCode(host, NEW_MOBILE);
        type(host, "vertify_edit", code);
        host.click("btn_register");
        await(host, 5, () -> host.find("new_password") != null);
        password(host, "pass1234", "pass1234");
        await(host, 5, () -> host.current.isFinishing());
        assertEquals(NEW_MOBILE, StandIns.received("cam/user/mobile_auth_code_regist").get(0).param("mobilephone"));
        // the app takes the new account as after a login
        await(host, 8, () -> HiAppBaseStore.mApp.getLoginStatus() == 0
                && NEW_MOBILE.equals(HiAppBaseStore.mApp.getLoginName()));
    }

    /**
     * Each refusal is checked in flow order: missing agreement and a bad number (both local), a
     * wrong code (server), mismatched passwords (local) and a taken number (server). The user
     * stays anonymous throughout.
     */
    @Test
    public void registerRefusesMissingAgreementBadNumberWrongCodeAndATakenNumber() throws Exception {
        AppHost host = loginScreen();
        host.click("btn_regist");
        type(host, "register_edit", NEW_MOBILE);
        host.click("btn_register");
        assertEquals(host.app.getString(R.string.agree_account_agreement), toast());
        host.click("check_regist_rule");
        // A five-digit number fails the local format check, so no send_mobile_tm_auth_code request
        // is recorded.
        type(host, "register_edit", "12345");
        host.click("btn_register");
        assertEquals(host.app.getString(R.string.account_phonerecharge_phonelimit), toast());
        assertTrue(StandIns.received("cam/mobile/send_mobile_tm_auth_code").isEmpty());
        // a number already registered gets its code, but a wrong code is refused by the server
        String code = askCode(host, MOBILE);
        // This code always differs from the real one: 111111, or 222222 when the real code happens
        // to be 111111.
        type(host, "vertify_edit", code.equals("111111") ? "222222" : "111111");
        host.click("btn_register");
        await(host, 5, () -> host.app.getString(R.string.error_code_201061).equals(toast()));
        type(host, "vertify_edit", code);
        host.click("btn_register");
        await(host, 5, () -> host.find("new_password") != null);
        password(host, "pass1234", "pass4321");
        assertEquals(host.app.getString(R.string.psw_not_same), toast());
        password(host, "pass1234", "pass1234");
        // The server refuses MOBILE as already registered only at this final submit, with the
        // 201016 text.
        await(host, 5, () -> host.app.getString(R.string.error_code_201016).equals(toast()));
        // Status 2 shows that no sign-in happened.
        assertEquals(2, HiAppBaseStore.mApp.getLoginStatus());
    }

    /**
     * An unknown address gets the server's 202011 text. The account's own address gets the
     * emailsend1 text with the address filled in, and an e-mail code is recorded for it.
     */
    @Test
    public void findPasswordByEmailSendsTheMailToTheAccountsAddress() throws Exception {
        AppHost host = loginScreen();
        host.click("btn_forget_password");
        host.click("text_by_email");
        type(host, "old_password", "nobody@mail.example");
        host.click("next");
        await(host, 5, () -> host.app.getString(R.string.error_code_202011).equals(toast()));
        type(host, "old_password", PLAYER);
        host.click("next");
        // screen() gives the visible text, which is searched for the formatted sent-mail message.
        await(host, 5, () -> host.screen().contains(host.app.getString(R.string.emailsend1, PLAYER)));
        assertNotNull(AccountStandIn.lastEmailCode(PLAYER));
    }

    /**
     * The mobile flow reuses askCode and the password page, but must end in change_pwd_bycheckCode
     * rather than the registration call.
     */
    @Test
    public void findPasswordByMobileSetsTheNewPasswordTheAppThenSignsOnWith() throws Exception {
        AppHost host = loginScreen();
        host.click("btn_forget_password");
        host.click("text_by_mobile");
        String code = askCode(host, MOBILE);
        type(host, "vertify_edit", code);
        host.click("btn_register");
        await(host, 5, () -> host.find("new_password") != null);
        password(host, "newpass1", "newpass1");
        // This is awaited because the request goes out only after the local password check passes.
        await(host, 5, () -> !StandIns.received("cam/user/change_pwd_bycheckCode").isEmpty());
        // the reset goes to the find-password call, not to registration
        assertTrue(StandIns.received("cam/user/mobile_auth_code_regist").isEmpty());
        // the app kept the new password: its next sign-on signs the user in with it
        new Thread(() -> HiAppBaseStore.mApp.getSignOnInfo(0)).start();
        await(host, 8, () -> HiAppBaseStore.mApp.getLoginStatus() == 0
                && MOBILE.equals(HiAppBaseStore.mApp.getLoginName()));
    }
}
