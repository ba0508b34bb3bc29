/*
 * Builds the app on a catalogue enlarged by 20 party games, so that both the feed and the hot
 * ranking run past one page. The test checks that the feed pages by 30 and, once full, is not
 * followed by the ranking. It then opens the rankings tab and checks the default list, the switch
 * to the hot ranking, and its paging by 15. The topThree helper reads the three header places and
 * is shared with FeaturedTabTest.
 */
package com.zalmevik.hiphone.base.activity.fragment;

import static com.zalmevik.hiphone.base.activity.BrowseViews.scrollUntil;
import static com.zalmevik.hiphone.base.activity.BrowseViews.shown;
import static com.zalmevik.hiphone.base.activity.BrowseViews.text;
import static com.zalmevik.hiphone.base.activity.BrowseViews.texts;
import static com.zalmevik.hiphone.base.activity.BrowseViews.toMainPage;
import static com.zalmevik.hiphone.base.activity.BrowseViews.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import com.zalmevik.hiphone.base.activity.BrowseViews;
import com.zalmevik.hiphone.base.view.LoadMoreListView;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.StandIns;

/** The rankings tab of the main page (top three, lists, paging by 15); the feed paging by 30. */
@RunWith(FreshAppRunner.class)
public class RankingsTest {

    @Test
    public void rankingsTabShowsTheTopThreeAndPagesBy15AsTheFeedPagesBy30() throws Exception {
        // the catalogue with 20 more games: 35 cards in the feed, 16 apps in the hot ranking (more than a page)
        System.setProperty("standin.data", BrowseViews.catalogueWithPartyGames(20).getPath());
        AppHost host;
        try {
            // The property only has to be set while AppHost is being built. The finally block
            // clears it even if construction throws, so later tests get the default catalogue.
            host = new AppHost(true);
        } finally {
            System.clearProperty("standin.data");
        }
        toMainPage(host, false);
        LoadMoreListView feed = (LoadMoreListView) host.find("refresh_listview");
        // 2 + 30 + 1 = 33 rows: a full page of 30 out of the 35 cards.
        assertEquals(2 + 30 + 1, feed.getAdapter().getCount()); // a full first page of the 35 cards
        // The second page adds the remaining 5 cards, giving 38 rows.
        scrollUntil(host, feed, 20, () -> feed.getAdapter().getCount() == 2 + 35 + 1);
        List<StandIns.Request> pages = StandIns.received("api/getnewindexinfo");
        assertEquals(2, pages.size());
        // The second feed request continues at offset 30 with the same 30 rows.
        assertEquals("30", pages.get(1).param("start"));
        assertEquals("30", pages.get(1).param("rows"));
        assertNotNull(host.screen(), text(feed, "Party Pop 20"));
        assertFalse(feed.isCanLoadMore()); // 35 shown: a feed of a page or more is not followed by the ranking
        feed.setSelection(feed.getAdapter().getCount() - 1);
        host.settle(1);
        // No ranking request was sent, and the feed endpoint stays at two requests.
        assertTrue(StandIns.received("api/gettopapplist").isEmpty());
        assertEquals(2, StandIns.received("api/getnewindexinfo").size());

        host.click("tv_tab_sort");
        View tab = host.find("fragment_contioner");
        waitUntil(host, 20, () -> texts(tab, "list_headview_appname_1").size() == 1);
        assertEquals(Arrays.asList("Star Blaster", "Bubble Pop Party", "Jewel Cascade"), topThree(tab));
        assertNotNull(host.screen(), text(tab, "4.Redline Rally"));
        // Only the first place shows a size here, and it reads 0K.
        assertEquals(Arrays.asList("0K"), texts(tab, "list_headview_appsize_1"));
        // The tab opens on list type 3, from offset 0, paging by 15 rows.
        StandIns.Request newest = StandIns.received("api/gettopapplist").get(0);
        assertEquals("3", newest.param("listtype"));
        assertEquals("0", newest.param("start"));
        assertEquals("15", newest.param("rows"));

        host.click("sort_radiobutton2"); // the hot ranking
        // Waiting for Idle Farmstead in the top three shows that the hot list has replaced the
        // default one.
        waitUntil(host, 20, () -> topThree(tab).contains("Idle Farmstead"));
        assertEquals(Arrays.asList("Bubble Pop Party", "Idle Farmstead", "Jewel Cascade"), topThree(tab));
        // The tab holds more than one refresh_listview, so shown picks the one on screen.
        LoadMoreListView list = (LoadMoreListView) shown(tab, "refresh_listview");
        assertTrue(list.isCanLoadMore());
        // A sixteenth row appears only after a second page has loaded.
        scrollUntil(host, list, 20, () -> text(tab, "16.Party Pop 5") != null);
        List<StandIns.Request> hot = StandIns.received("api/gettopapplist");
        // Three ranking requests in all: the default list, then hot pages starting at 0 and at 15.
        assertEquals(3, hot.size());
        assertEquals("1", hot.get(1).param("listtype"));
        assertEquals("0", hot.get(1).param("start"));
        assertEquals("1", hot.get(2).param("listtype"));
        assertEquals("15", hot.get(2).param("start"));
        assertEquals("15", hot.get(2).param("rows"));
        assertFalse(list.isCanLoadMore()); // 16 of 16 shown
        list.setSelection(list.getAdapter().getCount() - 1);
        host.settle(1);
        // Reaching the footer after all 16 apps are shown sends no further ranking request.
        assertEquals(3, StandIns.received("api/gettopapplist").size());
    }

    /** The names in the shown ranking's header: first, second and third place. */
    static List<String> topThree(View root) {
        // Place names are joined in order: first, second, then third. A place with no view on
        // screen leaves the list shorter.
        List<String> names = texts(root, "list_headview_appname_1");
        names.addAll(texts(root, "list_headview_appname_2"));
        names.addAll(texts(root, "list_headview_appname_3"));
        return names;
    }
}
