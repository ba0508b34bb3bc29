package com.zalmevik.hiphone.base.activity;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListView;
import android.widget.TextView;
import com.zalmevik.hiphone.base.util.SettingUtils;
import com.zalmevik.hiphone.gamecenter.AppHost;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/** What the browse tests do as the user: reach the main page, find, scroll and tap rows, wait. */
public final class BrowseViews {
    private BrowseViews() {
    }

    public interface Condition {
        boolean holds() throws Exception;
    }

    /**
     * From the launcher through the first-run network notice to the main page with its featured list filled.
     * The recommended apps count as seen on an earlier run unless {@code firstRecommendation}.
     */
    public static Activity toMainPage(AppHost host, boolean firstRecommendation) throws Exception {
        if (!firstRecommendation) {
            SettingUtils.setHaveShowHotApps(host.app);
        }
        host.launch();
        waitUntil(host, 20, () -> host.find("tv_dlg_confirm") != null);
        host.click("tv_dlg_confirm");
        waitUntil(host, 30, () -> host.current instanceof MainPageActivity || host.follow() instanceof MainPageActivity);
        waitUntil(host, 20, () -> text(host.find("refresh_listview"), "Star Blaster") != null);
        return host.current;
    }

    /**
     * Settles a second at a time until the condition holds; fails with the screen once the given seconds have passed
     * on the clock (the app's network threads wait in real time).
     */
    public static void waitUntil(AppHost host, int seconds, Condition c) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!c.holds() && System.currentTimeMillis() < end) {
            host.settle(1);
        }
        assertTrue(host.screen(), c.holds());
    }

    /** The user scrolls the list to its end, again and again, until the condition holds (bounded). */
    public static void scrollUntil(AppHost host, ListView list, int seconds, Condition c) throws Exception {
        long end = System.currentTimeMillis() + seconds * 1000L;
        while (!c.holds() && System.currentTimeMillis() < end) {
            list.setSelection(list.getAdapter().getCount() - 1);
            host.settle(1);
        }
        assertTrue(host.screen(), c.holds());
    }

    /** Opens the activity of the given class the app started, as the system does; the current one stays below. */
    public static Activity openStarted(AppHost host, Class<? extends Activity> cls) throws Exception {
        for (int i = 0; i < 10; i++) {
            Intent next;
            while ((next = shadowOf(host.app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    return host.open(next);
                }
            }
            host.settle(1);
        }
        throw new AssertionError("not started: " + cls.getSimpleName() + "\n" + host.screen());
    }

    /** The first shown TextView under root with exactly this text, or null. */
    public static TextView text(View root, String text) {
        if (root == null || !root.isShown()) {
            return null;
        }
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = text(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The texts of the shown views with this id name under root, in screen order. */
    public static List<String> texts(View root, String idName) {
        List<String> out = new ArrayList<>();
        collect(root, root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName()), out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        if (!v.isShown()) {
            return;
        }
        if (v.getId() == id && v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** The first shown view with this id name under root (of several lists, the one on screen), or null. */
    public static View shown(View root, String idName) {
        int id = root.getResources().getIdentifier(idName, "id", root.getContext().getPackageName());
        return shown(root, id);
    }

    private static View shown(View v, int id) {
        if (!v.isShown()) {
            return null;
        }
        if (v.getId() == id) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View found = shown(((ViewGroup) v).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Taps what holds the view: the row or tile that takes the click. */
    public static void tap(AppHost host, View v) throws Exception {
        while (v != null && !v.hasOnClickListeners()) {
            ViewParent p = v.getParent();
            v = p instanceof View ? (View) p : null;
        }
        assertTrue("nothing to tap", v != null);
        v.performClick();
        host.settle(1);
    }

    /**
     * The market's data with n more party games ("Party Pop i", copies of Bubble Pop Party) at the end of the featured
     * feed, the first five of them also at the end of the hot ranking (list type 1): lists longer than one page.
     * Pass the directory as system property standin.data before the AppHost starts the stand-ins.
     */
    public static File catalogueWithPartyGames(int n) throws Exception {
        File real = new File("stubs/data").getAbsoluteFile();
        File dir = Files.createTempDirectory(new File("target").toPath(), "browse-data").toFile();
        File market = new File(dir, "market");
        market.mkdirs();
        for (File f : real.listFiles()) {
            if (!f.getName().equals("market")) {
                Files.createSymbolicLink(new File(dir, f.getName()).toPath(), f.toPath());
            }
        }
        for (File f : new File(real, "market").listFiles()) {
            if (!f.getName().equals("catalogue.json")) {
                Files.createSymbolicLink(new File(market, f.getName()).toPath(), f.toPath());
            }
        }
        JSONObject cat = new JSONObject(new String(Files.readAllBytes(new File(real, "market/catalogue.json").toPath()),
                StandardCharsets.UTF_8));
        JSONArray apps = cat.getJSONArray("apps");
        JSONObject base = null;
        for (int i = 0; i < apps.length(); i++) {
            if (apps.getJSONObject(i).getLong("id") == 1007) {
                base = apps.getJSONObject(i);
            }
        }
        JSONArray feed = cat.getJSONObject("home").getJSONArray("feed");
        JSONArray hot = cat.getJSONObject("ranks").getJSONArray("1");
        for (int i = 1; i <= n; i++) {
            JSONObject app = new JSONObject(base.toString());
            app.put("id", 4000 + i).put("name", "Party Pop " + i).put("package", "com.example.game.partypop" + i)
                    .put("downloads", 1000 - i).remove("wash");
            apps.put(app);
            feed.put(new JSONObject().put("type", 0).put("id", 4000 + i));
            if (i <= 5) {
                hot.put(4000 + i);
            }
        }
        Files.write(new File(market, "catalogue.json").toPath(), cat.toString().getBytes(StandardCharsets.UTF_8));
        return dir;
    }
}
