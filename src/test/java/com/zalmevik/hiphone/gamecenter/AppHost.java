package com.zalmevik.hiphone.gamecenter;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import standin.StandIns;

/**
 * Plays the host for the app under Robolectric: starts the stand-in servers, grants what a user grants, launches
 * activities as the system does (following the ones the app starts), lets time pass, clicks, and prints screens.
 */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    public Activity current;
    private final List<ActivityController<? extends Activity>> controllers = new ArrayList<>();

    /** A first run: the user has granted nothing yet. */
    public AppHost() throws Exception {
        this(false);
    }

    /** @param granted the user granted every permission the manifest asks for on an earlier run */
    public AppHost(boolean granted) throws Exception {
        StandIns.start();
        if (granted) {
            PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS);
            shadowOf(app).grantPermissions(info.requestedPermissions);
        }
        shadowOf(Looper.getMainLooper()).idle(); // the app finishes its start-up
    }

    /** The system's permission dialog: the user allows (or denies) what the current activity asked for last. */
    public void answerPermissions(boolean allow) throws Exception {
        ShadowActivity.PermissionsRequest request = shadowOf(current).getLastRequestedPermission();
        int[] results = new int[request.requestedPermissions.length];
        Arrays.fill(results, allow ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (allow) {
            shadowOf(app).grantPermissions(request.requestedPermissions);
        }
        current.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, results);
        settle(1);
    }

    /** Starts the launcher activity as the home screen does. */
    public Activity launch() throws Exception {
        return open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
    }

    @SuppressWarnings("unchecked")
    public Activity open(Intent intent) throws Exception {
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        controllers.add(c);
        current = c.get();
        settle(1);
        return current;
    }

    /** Lets the given seconds pass on the main looper while background threads (network) do their work. */
    public void settle(int seconds) throws Exception {
        for (int i = 0; i < seconds * 4; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(100);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Follows the activity the app started last (the top one), if any; returns it (or the current one). */
    public Activity follow() throws Exception {
        Intent top = shadowOf(app).getNextStartedActivity(); // the newest comes first
        while (shadowOf(app).getNextStartedActivity() != null) {
            // the older ones lie below the top one
        }
        if (top != null && top.getComponent() != null
                && top.getComponent().getPackageName().equals(app.getPackageName())) {
            return open(top);
        }
        return current;
    }

    /** Settles until a shown view has the given id name (in the top dialog or the current activity). */
    public View waitForView(String idName, int seconds) throws Exception {
        for (int i = 0; i < seconds; i++) {
            View v = find(idName);
            if (v != null && v.isShown()) {
                return v;
            }
            settle(1);
        }
        throw new IllegalStateException("no view " + idName + " shown on " + current + "\n" + screen());
    }

    /** Settles until the current activity is of the given class, following started activities. */
    public Activity waitFor(Class<? extends Activity> cls, int seconds) throws Exception {
        for (int i = 0; i < seconds && !cls.isInstance(current); i++) {
            settle(1);
            follow();
        }
        return current;
    }

    /** The view with the given id name in the top dialog, else in the current activity. */
    public View find(String idName) {
        int id = app.getResources().getIdentifier(idName, "id", app.getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        View v = d != null && d.isShowing() ? d.findViewById(id) : null;
        return v != null ? v : current.findViewById(id);
    }

    /** Clicks the view with the given id name, waiting up to 15 seconds for the screen that holds it. */
    public void click(String idName) throws Exception {
        View v = find(idName);
        for (int i = 0; i < 15 && v == null; i++) {
            settle(1);
            v = find(idName);
        }
        if (v == null) {
            throw new IllegalStateException("no view " + idName + " on " + current);
        }
        v.performClick();
        settle(1);
    }

    /** The view tree (class, id, text) of the current activity and its shown dialogs. */
    public String screen() {
        StringBuilder sb = new StringBuilder("== " + current.getClass().getName() + "\n");
        dump(current.getWindow().getDecorView(), "", sb);
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing()) {
                sb.append("== dialog ").append(d.getClass().getName()).append('\n');
                dump(d.getWindow().getDecorView(), "", sb);
            }
        }
        return sb.toString();
    }

    private void dump(View v, String indent, StringBuilder sb) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = "";
        if (v.getId() > 0) {
            try {
                id = " #" + v.getResources().getResourceEntryName(v.getId());
            } catch (Exception ignored) {
                // a generated id has no name
            }
        }
        sb.append(indent).append(v.getClass().getSimpleName()).append(id);
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText()).append('"');
        }
        sb.append('\n');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                dump(((ViewGroup) v).getChildAt(i), indent + "  ", sb);
            }
        }
    }

    /** Draws the current activity (and its top dialog) into a PNG file. */
    public File png(File file) throws Exception {
        View decor = current.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(decor.getWidth(), 1), Math.max(decor.getHeight(), 1),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        decor.draw(canvas);
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            View dv = d.getWindow().getDecorView();
            canvas.translate((decor.getWidth() - dv.getWidth()) / 2f, (decor.getHeight() - dv.getHeight()) / 2f);
            dv.draw(canvas);
        }
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
