package com.zalmevik.hitv.hicloud.account;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;
import android.widget.Toast;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hitv.hicloud.account.data.DatabaseUtil;
import java.util.concurrent.Callable;
import org.robolectric.shadows.ShadowToast;

/** What the account tests do as a user: start the app, follow the screens it opens, type, read its messages. */
public final class AccountSteps {
    /** The account stand-in's seed users (stubs/data/account/users.txt). */
    public static final String MOBILE = "13800000000", MOBILE_PASSWORD = "123456";
    public static final String PLAYER = "player@mail.example", PLAYER_PASSWORD = "abc12345";

    private AccountSteps() {
    }

    /**
     * Starts the app from the launcher and accepts the network notice; the start signs on in the background with the
     * login an earlier run saved (name and password, or none: anonymously).
     */
    public static AppHost start(String savedName, String savedPassword) throws Exception {
        AppHost host = new AppHost(true);
        if (savedName != null) {
            DatabaseUtil.getConnection(host.app).insertLogin(savedName, savedPassword);
        }
        host.launch();
        await(host, 6, () -> host.find("tv_dlg_confirm") != null);
        host.click("tv_dlg_confirm");
        int status = savedName != null ? 0 : 2;
        await(host, 10, () -> HiAppBaseStore.mApp.getLoginStatus() == status);
        return host;
    }

    /** Settles until the condition holds, at most the given seconds. */
    public static void await(AppHost host, int seconds, Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < seconds && !condition.call(); i++) {
            host.settle(1);
        }
        assertTrue(host.screen(), condition.call());
    }

    /** Opens the screen of the given class the app started (passing over others it started meanwhile). */
    public static Activity openStarted(AppHost host, Class<? extends Activity> cls) throws Exception {
        for (Intent next; (next = shadowOf(host.app).getNextStartedActivity()) != null; ) {
            if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                return host.open(next);
            }
        }
        fail("the app did not open " + cls.getSimpleName());
        return null;
    }

    /** Types the text into the field with the given id, as the user does. */
    public static void type(AppHost host, String idName, String text) {
        ((TextView) host.find(idName)).setText(text);
    }

    /** The text of the message the app showed last (the account screens' own toast or a plain one), or null. */
    public static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast != null && toast.getView() instanceof TextView) {
            return String.valueOf(((TextView) toast.getView()).getText());
        }
        return ShadowToast.getTextOfLatestToast();
    }
}
