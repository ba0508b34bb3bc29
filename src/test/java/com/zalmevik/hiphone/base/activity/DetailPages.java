package com.zalmevik.hiphone.base.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcel;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;
import com.zalmevik.hiphone.base.HiAppBaseStore;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hitv.hicloud.account.login.LoginRegisterDialog;
import java.util.function.BooleanSupplier;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowToast;

/** What the detail-page tests do as a user does: start the app, open an app's page, log in, find and tap rows. */
final class DetailPages {
    private DetailPages() {
    }

    /** A returning user (permissions granted, recommended apps seen before) starts the app up to the main page. */
    static AppHost mainPage() throws Exception {
        AppHost host = new AppHost(true);
        SettingUtils.setHaveShowHotApps(host.app);
        host.launch();
        until(host, 20, () -> host.find("tv_dlg_confirm") != null);
        host.click("tv_dlg_confirm");
        host.waitFor(MainPageActivity.class, 20);
        assertTrue(host.current instanceof MainPageActivity);
        return host;
    }

    /** The intent as a started activity gets it: its own copy, through a parcel (AppHost hands on the same one). */
    static Intent delivered(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    /** The device has storage with free space (Robolectric's has none). */
    static void storage() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 1 << 20, 1 << 19, 1 << 19);
        ShadowStatFs.registerStats(Environment.getDataDirectory(), 1 << 20, 1 << 19, 1 << 19);
    }

    /** The package installer has installed an app: the package manager lists it and PACKAGE_ADDED goes out. */
    static void installed(AppHost host, String packageName, int versionCode) throws Exception {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionCode = versionCode;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        shadowOf(host.app.getPackageManager()).installPackage(info);
        host.app.sendBroadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:" + packageName)));
        host.settle(1);
    }

    /** Opens an app's detail page as a list row does (UtilTools.clickToDetail) and waits for its detail. */
    static AppDetailActivity openDetail(AppHost host, long appId, String packageName, int owner) throws Exception {
        Intent intent = new Intent(host.app, AppDetailActivity.class).putExtra("appId", appId)
                .putExtra("packageName", packageName).putExtra("owner", owner).putExtra("parent_type", "36")
                .putExtra("parent_msg", "0").putExtra("from", -1).putExtra("iswash", false);
        AppDetailActivity detail = (AppDetailActivity) host.open(intent);
        until(host, 15, () -> loaded(host));
        return detail;
    }

    static boolean loaded(AppHost host) {
        TextView name = (TextView) host.current.findViewById(R.id.app_detail_name);
        return name.getText().length() > 0;
    }

    /** Lets time pass (one second a step) until the condition holds; fails when it does not within the seconds. */
    static void until(AppHost host, int seconds, BooleanSupplier condition) throws Exception {
        for (int i = 0; i < seconds && !condition.getAsBoolean(); i++) {
            host.settle(1);
        }
        assertTrue("waited " + seconds + " s in vain on\n" + host.screen(), condition.getAsBoolean());
    }

    /** The first shown view under root whose text is the given one. */
    static View withText(View root, String text) {
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = withText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static View withText(Activity activity, String text) {
        return withText(activity.getWindow().getDecorView(), text);
    }

    /** Taps the row that holds the view: the nearest ancestor that takes clicks. */
    static void tapRow(AppHost host, View inRow) throws Exception {
        View v = inRow;
        while (v != null && !v.hasOnClickListeners()) {
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertTrue("no tappable row around " + inRow, v != null);
        v.performClick();
        host.settle(1);
    }

    /** The text of the toast shown last (the app shows its own toast layout). */
    static String toast() {
        Toast toast = ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) {
            return null;
        }
        return ((TextView) toast.getView().findViewById(R.id.toast_text)).getText().toString();
    }

    /**
     * The app has just sent the user to its login screen: the seed user logs in there, and the host returns to the
     * screen that asked for it.
     */
    static void logIn(AppHost host) throws Exception {
        Activity asking = host.current;
        host.follow();
        assertTrue(host.screen(), host.current instanceof LoginRegisterDialog);
        ((EditText) host.find("login_edit")).setText("13800000000");
        ((EditText) host.find("password_edit")).setText("123456");
        host.click("btn_login");
        until(host, 15, () -> HiAppBaseStore.mApp.getLoginStatus() == 0 && host.current.isFinishing());
        host.current = asking;
        host.settle(1);
    }
}
