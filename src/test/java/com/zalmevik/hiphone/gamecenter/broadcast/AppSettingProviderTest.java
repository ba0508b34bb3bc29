/*
 * Drives the app-settings provider through a ContentResolver as an outside app would, and checks
 * each reply against the catalogue the StandIns servers serve and the requests they recorded. One
 * test runs every call in order because later steps feed on earlier ones: the search's two hits
 * become the background-download input, and those tasks are then paused, cancelled, resumed and
 * installed before the network is dropped for the offline update check. The helpers turn cursor
 * rows into column-name maps, and task() reads each task's state and saved file straight from the
 * download context.
 */
package com.zalmevik.hiphone.gamecenter.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.Uri;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileAppInfo;
import com.zalmevik.hiphone.base.util.Const;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.DeviceHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import com.zalmevik.hitv.download.bean.DownloadTask;
import com.zalmevik.hitv.util.HiCommonService;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.MarketStandIn;
import standin.StandIns;

/**
 * Other apps (the phone's settings, global search, the game plugin) ask the app-settings provider, which the
 * system starts on the first call: setting flags, an update check of one package, global search, background
 * downloads and their control, the game plugin list.
 */
@RunWith(FreshAppRunner.class)
public class AppSettingProviderTest {
    /**
     * Every URI is this prefix plus a path such as appsetting, checkupdate or downloadtask, with
     * any query string added after it (globalsearch?limit=2).
     */
    private static final String BASE = "content://" + AppSettingProvider.PROVIDER_NAME + "/";
    /**
     * The two packages the search must return in this order; as download tasks they are controlled
     * at versions 21 and 14.
     */
    private static final String POP = "com.example.game.bubblepop";
    private static final String JEWEL = "com.example.game.jewelcascade";

    @Test
    public void otherAppsReadSettingsCheckSearchDownloadAndControlTasks() throws Exception {
        // Storage is mounted before AppHost starts the app, and Wi-Fi is joined right after, so
        // the background downloads below have 2 GB free and an active network.
        DeviceHost.storage();
        AppHost host = new AppHost(true);
        DeviceHost.network(host.app, true);
        ContentResolver resolver = host.app.getContentResolver();

        Map<String, String> row = first(resolver.query(Uri.parse(BASE + "appsetting"), null, null, null, null));
        assertEquals("1", row.get("NotifyGameApp"));

        // The package to check goes in selectionArgs, not in the selection; every value is
        // compared as a string because row() reads each column with getString.
        row = first(resolver.query(Uri.parse(BASE + "checkupdate"), null, null,
                new String[] {"com.example.game.starblaster"}, null));
        assertEquals("1001", row.get("appId"));
        assertEquals("3", row.get("versionCode")); // the market's newer version
        assertEquals("1.2.0", row.get("version"));
        assertEquals("Star Blaster", row.get("appName"));
        assertTrue(row.get("downloadUrl"), row.get("downloadUrl").endsWith("/apk/com.example.game.starblaster-3.apk"));
        assertEquals("8", StandIns.received("api/getappupgradeinfo").get(0).param("checktype"));

        // limit=2 in the URI becomes searchCount 2 in the recorded request, while the keyword
        // comes from selectionArgs.
        row = first(resolver.query(Uri.parse(BASE + "globalsearch?limit=2"), null, null, new String[] {"game"}, null));
        // The objectlists column holds a JSON object whose own objectlists array is the hit list;
        // that array goes unchanged into the bgdownload insert below.
        JSONArray found = new JSONObject(row.get("objectlists")).getJSONArray("objectlists");
        assertEquals(2, found.length());
        assertEquals(POP, found.getJSONObject(0).getString("packagename")); // the most downloaded first
        assertEquals(JEWEL, found.getJSONObject(1).getString("packagename"));
        StandIns.Request search = StandIns.received("api/globalsearch/appsearch").get(0);
        assertEquals("game", search.param("keyword"));
        assertEquals("2", search.param("searchCount"));

        // the search's hits downloaded in the background, slowly enough to control them while they run
        MarketStandIn.packageRate = 100;
        ContentValues apps = new ContentValues();
        apps.put("appInfos", new JSONObject().put("objectlists", found).toString());
        resolver.insert(Uri.parse(BASE + "bgdownload"), apps);
        Map<String, Map<String, String>> tasks = new HashMap<>();
        // Polls up to ten rounds of one settled second each until the task list holds both
        // packages; the map is keyed by packageName, so duplicate rows collapse.
        for (int i = 0; i < 10 && tasks.size() < 2; i++) {
            host.settle(1);
            tasks = byPackage(resolver.query(Uri.parse(BASE + "downloadtask"), null, null, null, null));
        }
        assertEquals(tasks.toString(), 2, tasks.size());
        assertEquals("Bubble Pop Party", tasks.get(POP).get("appName"));
        assertEquals("21", tasks.get(POP).get("versionCode"));

        // Each control call is expected to report 0 from update, for all four actions used here.
        assertEquals(0, control(resolver, POP, 21, 6)); // pause
        assertEquals(0, control(resolver, JEWEL, 14, 99)); // cancel
        // After one settle the cancelled task is gone from the provider's list and from the
        // download context, while the paused task reports the AppStatusDis_Continue ordinal as its
        // status.
        host.settle(1);
        tasks = byPackage(resolver.query(Uri.parse(BASE + "downloadtask"), null, null, null, null));
        assertEquals(tasks.keySet().toString(), 1, tasks.size());
        assertEquals(String.valueOf(Const.AppStatusDis.AppStatusDis_Continue.ordinal()), tasks.get(POP).get("status"));
        assertNull(task(JEWEL, 14));

        MarketStandIn.packageRate = 0;
        assertEquals(0, control(resolver, POP, 21, 5)); // go on
        // Waits at most ten settled seconds for the task's state value to reach 6, then compares
        // MD5 digests of the saved file and the served apk.
        for (int i = 0; i < 10 && task(POP, 21).getState().getStateValue() != 6; i++) {
            host.settle(1);
        }
        assertEquals(DeviceHost.md5(DeviceHost.marketFile("apk/" + POP + "-21.apk")),
                DeviceHost.md5(task(POP, 21).getSaveFile()));
        // Clearing queued activities first makes getNextStartedActivity return the one the install
        // action starts.
        shadowOf(host.app).clearNextStartedActivities();
        assertEquals(0, control(resolver, POP, 21, 1)); // install: the system installer opens
        Intent installer = shadowOf(host.app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", installer.getType());

        // The plugin result travels in the cursor's extras as a serialized MobileAppListReply
        // under the key reply, not in rows.
        Cursor plugin = resolver.query(Uri.parse(BASE + "hmctjhkgm_plugin"), null, null, null, null);
        MobileAppListReply games = (MobileAppListReply) plugin.getExtras().getSerializable("reply");
        assertTrue(games.getMobileAppInfos().size() > 0);
        for (MobileAppInfo game : games.getMobileAppInfos()) {
            assertTrue(game.getName(), game.getPackageName().startsWith("com.example.game."));
        }

        // offline, a package the market does not know comes back as an empty row
        ConnectivityManager cm = (ConnectivityManager) host.app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The cleared network is followed by the CONNECTIVITY_ACTION broadcast and a settle so the
        // app sees the change before the next query.
        shadowOf(cm).setActiveNetworkInfo(null);
        host.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        host.settle(1);
        row = first(resolver.query(Uri.parse(BASE + "checkupdate"), null, null, new String[] {"com.example.none"}, null));
        assertEquals("com.example.none", row.get("packageName"));
        assertEquals("0", row.get("versionCode"));
        assertEquals("0", row.get("version"));
        for (String empty : new String[] {"releaseNote", "appName", "iconUrl", "downloadUrl", "appDesc"}) {
            assertEquals(empty, "", row.get(empty));
        }
    }

    /** Pauses (6), resumes (5), cancels (99) or installs (1) a task through the provider. */
    private static int control(ContentResolver resolver, String pkg, int versionCode, int status) {
        ContentValues values = new ContentValues();
        values.put("status", status);
        return resolver.update(Uri.parse(BASE + "downloadtask"), values, null,
                new String[] {pkg, String.valueOf(versionCode)});
    }

    /**
     * Bypasses the provider; the test reads null as the task no longer existing.
     */
    private static DownloadTask task(String pkg, int versionCode) {
        return HiCommonService.getInstance().getDownloadContext().getDownloadTaskByPackageNameAndVersionCode(pkg,
                versionCode);
    }

    /**
     * Fails the test on a null cursor or an empty result, reads the first row only and closes the
     * cursor.
     */
    private static Map<String, String> first(Cursor c) {
        assertNotNull(c);
        assertTrue(c.moveToFirst());
        Map<String, String> row = row(c);
        c.close();
        return row;
    }

    private static Map<String, String> row(Cursor c) {
        Map<String, String> row = new HashMap<>();
        for (int i = 0; i < c.getColumnCount(); i++) {
            // BLOB columns are replaced by the marker <blob>; all others are read with getString,
            // so numbers compare as text such as "21".
            row.put(c.getColumnName(i), c.getType(i) == Cursor.FIELD_TYPE_BLOB ? "<blob>" : c.getString(i));
        }
        return row;
    }

    /**
     * Walks rows from the cursor's current position; a later row with the same packageName
     * replaces the earlier one.
     */
    private static Map<String, Map<String, String>> byPackage(Cursor c) {
        Map<String, Map<String, String>> rows = new HashMap<>();
        while (c.moveToNext()) {
            Map<String, String> row = row(c);
            rows.put(row.get("packageName"), row);
        }
        c.close();
        return rows;
    }
}
