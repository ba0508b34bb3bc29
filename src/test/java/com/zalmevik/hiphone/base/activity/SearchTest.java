package com.zalmevik.hiphone.base.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.zalmevik.hiphone.base.ui.recommand.RecommandAppsActivity;
import com.zalmevik.hiphone.base.view.LoadMoreListView;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.StandIns;

/** Search from the main page's search box: hot words, suggestions, results with paging, hot apps, detail. */
@RunWith(FreshAppRunner.class)
public class SearchTest {

    @Test
    public void searchBoxShowsHotWordsSuggestionsAndResultsThatOpenTheDetailPage() throws Exception {
        AppHost host = new AppHost();
        toMainPage(host);
        CharSequence hint = ((TextView) host.find("tv_main_search")).getHint();
        // The hint is the main page's current hot word; the leading ".*" lets any prefix stand
        // before one of the catalogue's hot words.
        assertTrue(String.valueOf(hint), String.valueOf(hint).matches(".*(Star Blaster|puzzle|racing|idle|space)"));
        host.click("tv_main_search");
        openStarted(host, AppSearchActivity.class);
        // One settle lets the hot words load before their view is checked.
        host.settle(1);
        EditText box = (EditText) host.find("actionbar_search");
        assertEquals(hint, box.getHint()); // the hot word the main page showed
        assertEquals(View.VISIBLE, host.find("search_hot_view").getVisibility());
        assertTrue(host.screen(), host.screen().contains("\"racing\"")); // the catalogue's hot words

        box.setText("ra"); // typing asks for suggestions
        // Suggestions arrive asynchronously, so the test polls instead of checking at once.
        waitUntil(host, () -> host.find("connect_listview").getVisibility() == View.VISIBLE);
        String suggestions = host.screen();
        assertTrue(suggestions, suggestions.contains("Redline Rally") && suggestions.contains("Galaxy Siege"));
        // The latest suggestion request must carry the box's full text.
        assertEquals("ra", lastParam("api/getassociativeword", "keyword"));

        host.click("app_search_top_bar_btn_search");
        LoadMoreListView results = (LoadMoreListView) host.find("refresh_listview");
        waitUntil(host, () -> host.screen().contains("Moto Dash"));
        assertEquals(View.GONE, host.find("connect_listview").getVisibility());
        assertEquals(View.GONE, host.find("search_hot_view").getVisibility());
        // The first search request asks for the first page: start 0 and 30 rows.
        StandIns.Request sent = StandIns.received("api/getsearchresult").get(0);
        assertEquals("ra", sent.param("keyword"));
        assertEquals("0", sent.param("start"));
        assertEquals("30", sent.param("rows"));
        // The adapter counts the load-more footer as a row, so 4 matches give 5.
        assertEquals(4 + 1, results.getAdapter().getCount()); // four matches and the footer
        // Four matches are fewer than the 30 rows asked for, so no further page is offered.
        assertFalse(results.isCanLoadMore()); // all matches on the first page: paging ends

        View first = results.getChildAt(0);
        // Redline Rally is listed above Moto Dash, so child 0 is the app with id 1003 checked
        // below.
        assertTrue(host.screen(), host.screen().indexOf("Redline Rally") < host.screen().indexOf("Moto Dash"));
        first.performClick();
        Intent detail = openStarted(host, AppDetailActivity.class).getIntent();
        assertEquals(1003L, detail.getLongExtra("appId", -1));
        assertEquals("com.example.game.redlinerally", detail.getStringExtra("packageName"));
        waitUntil(host, () -> host.screen().contains("Redline Rally"));
    }

    @Test
    public void resultsPageByContextDataUntilTheTotalIsReached() throws Exception {
        // Adds 45 copies of app 1003, so "rally cup" has more matches than one 30-row page holds.
        File data = catalogueWithRallyCups(45);
        // The property is set only around the constructor and cleared in finally, so later tests
        // in the same JVM don't see it, even when construction throws.
        System.setProperty("standin.data", data.getPath());
        AppHost host;
        try {
            host = new AppHost();
        } finally {
            System.clearProperty("standin.data");
        }
        toMainPage(host);
        host.click("tv_main_search");
        openStarted(host, AppSearchActivity.class);
        EditText box = (EditText) host.find("actionbar_search");
        box.setText("rally cup");
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH); // the keyboard's search key
        LoadMoreListView results = (LoadMoreListView) host.find("refresh_listview");
        // A count above 1 means at least one result row besides the footer.
        waitUntil(host, () -> results.getAdapter().getCount() > 1);
        // 31 is the full first page plus the footer; if the list already grew past that, it asked
        // for the next page by itself and no scroll is needed.
        if (results.getAdapter().getCount() == 30 + 1) { // the list did not reach its end by itself
            assertTrue(results.isCanLoadMore());
            results.setSelection(results.getAdapter().getCount() - 1); // the user scrolls to the end
        }
        // 30 rows from the first page, 15 from the second and the footer make 46.
        waitUntil(host, () -> results.getAdapter().getCount() == 45 + 1);
        List<StandIns.Request> pages = StandIns.received("api/getsearchresult");
        // Exactly two requests: no third page is asked for once all 45 are shown.
        assertEquals(2, pages.size());
        assertEquals(null, pages.get(0).param("contextdata"));
        assertEquals("30", pages.get(1).param("start"));
        assertEquals("next=30", pages.get(1).param("contextdata")); // the cursor of the first reply
        assertEquals("rally cup", pages.get(1).param("keyword"));
        assertFalse(results.isCanLoadMore()); // 45 of 45 shown

        // Scrolling to the end again after the total is reached must send no further request; two
        // settles give it time to.
        results.setSelection(results.getAdapter().getCount() - 1);
        host.settle(2);
        assertEquals(2, StandIns.received("api/getsearchresult").size());
    }

    @Test
    public void noMatchShowsHotAppsAndAnEmptyKeywordBringsBackTheHotWords() throws Exception {
        AppHost host = new AppHost();
        toMainPage(host);
        host.click("tv_main_search");
        openStarted(host, AppSearchActivity.class);
        EditText box = (EditText) host.find("actionbar_search");
        box.setText("zzzz");
        host.click("app_search_top_bar_btn_search");
        AdapterView<?> hotApps = (AdapterView<?>) host.find("hot_app_gridview");
        // Bubble Pop Party shows only once the hot-app list has been fetched and drawn.
        waitUntil(host, () -> host.screen().contains("Bubble Pop Party")); // first of rank list 1
        assertEquals(View.VISIBLE, host.find("search_view_faild").getVisibility());
        assertEquals(View.VISIBLE, host.find("search_view_faild_neterror").getVisibility());
        assertEquals(View.VISIBLE, host.find("search_hot_app_view").getVisibility());
        assertEquals(View.GONE, host.find("refresh_listview").getVisibility());
        assertEquals(View.GONE, host.find("layout_loading").getVisibility());
        // The hot apps come from rank list 1, sixteen of them.
        StandIns.Request top = StandIns.received("api/gettopapplist").get(0);
        assertEquals("1", top.param("listtype"));
        assertEquals("16", top.param("rows"));

        hotApps.performItemClick(hotApps.getChildAt(0), 0, 0);
        // openStarted makes the detail page current; the search page is saved here and restored so
        // later checks look at it again.
        Activity search = host.current;
        assertEquals(1007L, openStarted(host, AppDetailActivity.class).getIntent().getLongExtra("appId", -1));
        host.current = search;

        box.setText(""); // clearing the box drops the keyword and shows the hot words again
        host.settle(1);
        assertEquals(View.VISIBLE, host.find("search_hot_view").getVisibility());
        assertEquals(View.GONE, host.find("search_hot_app_view").getVisibility());
        assertEquals(View.GONE, host.find("search_view_faild").getVisibility());
        // Neither the search button nor the keyboard's search key sends a request for an empty
        // box; the one request logged is the earlier "zzzz" search.
        host.click("app_search_top_bar_btn_search"); // an empty keyword is not sent
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        host.settle(1);
        assertEquals(1, StandIns.received("api/getsearchresult").size());
        assertEquals(View.VISIBLE, host.find("search_hot_view").getVisibility());
        assertEquals(View.GONE, host.find("layout_loading").getVisibility());
        // Only the footer is left in the results adapter.
        assertEquals(0, ((ListView) host.find("refresh_listview")).getAdapter().getCount() - 1);
        assertFalse(host.current.isFinishing());
    }

    /** From the launcher through the network notice and permissions to the main page; skips the recommended apps. */
    static Activity toMainPage(AppHost host) throws Exception {
        // The start path is the network notice dialog, then the permission screen, then granting
        // permissions.
        host.launch();
        waitUntil(host, () -> host.find("tv_dlg_confirm") != null);
        host.click("tv_dlg_confirm");
        waitUntil(host, () -> host.find("button_sure") != null);
        host.click("button_sure");
        host.answerPermissions(true);
        Activity main = host.waitFor(MainPageActivity.class, 10);
        assertTrue(String.valueOf(main), main instanceof MainPageActivity);
        // The recommended-apps screen appears on the first run and is skipped with tx_skip; the
        // main page is then made current again.
        host.waitFor(RecommandAppsActivity.class, 10); // shown once on the first run
        host.click("tx_skip");
        host.current = main;
        // Drains every activity the start path queued, so a later openStarted only finds
        // activities started after this point.
        while (shadowOf(host.app).getNextStartedActivity() != null) {
            // what the main page started besides is left unopened
        }
        return main;
    }

    /** Opens the activity of the given class the app started (the one on top), as the system would. */
    static Activity openStarted(AppHost host, Class<? extends Activity> cls) throws Exception {
        // Up to 10 rounds: each round pops queued intents looking for the class; if none matches,
        // the host settles once and the round repeats, and after 10 misses an AssertionError names
        // the class.
        for (int i = 0; i < 10; i++) {
            Intent next;
            while ((next = shadowOf(host.app).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(cls.getName())) {
                    // Intents popped before the match and those still queued after it are dropped,
                    // so the next openStarted starts from an empty queue.
                    while (shadowOf(host.app).getNextStartedActivity() != null) {
                        // older ones lie below it
                    }
                    return host.open(next);
                }
            }
            host.settle(1);
        }
        throw new AssertionError("not started: " + cls.getSimpleName());
    }

    interface Condition {
        boolean holds() throws Exception;
    }

    static void waitUntil(AppHost host, Condition c) throws Exception {
        // Polls at most 20 settles; the final assertion carries the screen text, so a timeout
        // shows what was displayed.
        for (int i = 0; i < 20 && !c.holds(); i++) {
            host.settle(1);
        }
        assertTrue(host.screen(), c.holds());
    }

    private static String lastParam(String path, String name) {
        List<StandIns.Request> got = StandIns.received(path);
        // Fails if no request reached that path; otherwise returns the parameter of the most
        // recent one.
        assertFalse(path, got.isEmpty());
        return got.get(got.size() - 1).param(name);
    }

    /** The market's data with n more racing games named "Rally Cup i", so a search has more than one page. */
    private static File catalogueWithRallyCups(int n) throws Exception {
        // Builds a data directory under target where market/files and upgrade are symbolic links
        // to stubs/data, and only market/catalogue.json is rewritten.
        File real = new File("stubs/data").getAbsoluteFile();
        File dir = Files.createTempDirectory(new File("target").toPath(), "search-data").toFile();
        File market = new File(dir, "market");
        market.mkdirs();
        Files.createSymbolicLink(new File(market, "files").toPath(), new File(real, "market/files").toPath());
        Files.createSymbolicLink(new File(dir, "upgrade").toPath(), new File(real, "upgrade").toPath());
        JSONObject cat = new JSONObject(new String(Files.readAllBytes(new File(real, "market/catalogue.json").toPath()),
                StandardCharsets.UTF_8));
        JSONArray apps = cat.getJSONArray("apps");
        JSONObject base = null;
        for (int i = 0; i < apps.length(); i++) {
            // If several entries had id 1003, the last one found would be used.
            if (apps.getJSONObject(i).getLong("id") == 1003) {
                base = apps.getJSONObject(i);
            }
        }
        assertNotNull(base);
        for (int i = 1; i <= n; i++) {
            // Round-tripping through toString gives a deep copy, so base and earlier copies stay
            // unchanged.
            JSONObject app = new JSONObject(base.toString());
            // Ids run 3001 to 3000+n, and downloads fall as i rises (999 for Rally Cup 1, 955 for
            // Rally Cup 45).
            app.put("id", 3000 + i).put("name", "Rally Cup " + i).put("package", "com.example.game.rallycup" + i)
                    .put("downloads", 1000 - i);
            apps.put(app);
        }
        Files.write(new File(market, "catalogue.json").toPath(), cat.toString().getBytes(StandardCharsets.UTF_8));
        return dir;
    }
}
