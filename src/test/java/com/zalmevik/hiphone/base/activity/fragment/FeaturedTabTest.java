/*
 * Drives the main page's featured tab in a fresh app, reading views through AppHost and checking
 * the requests recorded by StandIns.received. The first test loads the feed, checks the banner
 * dots, tag labels and one app row, then scrolls past the short feed into the hot ranking until
 * paging stops. It then delivers a preview intent to the running main page and checks that the
 * feed reloads from the preview call. The second test opens a topic card and then a ranking card
 * from the same feed, and checks each page's request parameters and content.
 */
package com.zalmevik.hiphone.base.activity.fragment;

import static com.zalmevik.hiphone.base.activity.BrowseViews.scrollUntil;
import static com.zalmevik.hiphone.base.activity.BrowseViews.shown;
import static com.zalmevik.hiphone.base.activity.BrowseViews.tap;
import static com.zalmevik.hiphone.base.activity.BrowseViews.text;
import static com.zalmevik.hiphone.base.activity.BrowseViews.texts;
import static com.zalmevik.hiphone.base.activity.BrowseViews.toMainPage;
import static com.zalmevik.hiphone.base.activity.BrowseViews.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;
import androidx.test.platform.app.InstrumentationRegistry;
import com.zalmevik.hiphone.base.activity.BrowseViews;
import com.zalmevik.hiphone.base.activity.GameRankingListActivity;
import com.zalmevik.hiphone.base.activity.MainPageActivity;
import com.zalmevik.hiphone.base.activity.TopicDetailActivity;
import com.zalmevik.hiphone.base.view.LoadMoreListView;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.StandIns;

/** The featured tab of the main page (banners, tag navigation, cards, paging, preview) and its cards. */
@RunWith(FreshAppRunner.class)
public class FeaturedTabTest {

    @Test
    public void featuredTabShowsBannersTagsAndCardsThenPagesIntoTheHotRankingAndReloadsInPreview() throws Exception {
        AppHost host = new AppHost(true);
        toMainPage(host, false);
        LoadMoreListView list = (LoadMoreListView) host.find("refresh_listview");
        // The first feed request must start at offset 0 and ask for 30 rows. The list counts below
        // rely on this page size.
        StandIns.Request first = StandIns.received("api/getnewindexinfo").get(0);
        assertEquals("0", first.param("start"));
        assertEquals("30", first.param("rows"));
        assertEquals(3, ((ViewGroup) host.find("ll_point")).getChildCount()); // a dot for each of the 3 banners
        assertEquals("Rankings", ((TextView) host.find("navigation_tv01")).getText().toString());
        assertEquals("Brain teasers", ((TextView) host.find("navigation_tv02")).getText().toString());
        assertEquals("Fast lanes", ((TextView) host.find("navigation_tv03")).getText().toString());
        assertEquals("Forum", ((TextView) host.find("navigation_tv04")).getText().toString());
        // an app row: name, size (647 bytes, in whole KiB) and downloads of the catalogue; then a topic card
        assertEquals("0K", ((TextView) host.find("app_list_size_tx_new")).getText().toString());
        assertEquals("15.2万次下载", ((TextView) host.find("app_list_download_tx")).getText().toString());
        assertNotNull(host.screen(), text(list, "Weekend picks"));
        // 2 + 15 + 1 = 18 rows. Fifteen cards is fewer than the 30 rows asked for, so this page is
        // the whole feed.
        assertEquals(2 + 15 + 1, list.getAdapter().getCount()); // two headers, the feed's 15 cards, the footer

        // the feed ends before a page of 30 is full: scrolling on loads the hot ranking (list type 1) instead
        scrollUntil(host, list, 20, () -> list.getAdapter().getCount() == 2 + 15 + 11 + 1);
        // Exactly one ranking request was sent. It uses list type 1, starts at 0 and asks for 30
        // rows, the same page size as the feed.
        List<StandIns.Request> ranks = StandIns.received("api/gettopapplist");
        assertEquals(1, ranks.size());
        assertEquals("1", ranks.get(0).param("listtype"));
        assertEquals("0", ranks.get(0).param("start"));
        assertEquals("30", ranks.get(0).param("rows"));
        assertNotNull(host.screen(), text(list, "Word Garden")); // the ranking's last app ends the list
        // Only 11 apps came back for the 30 rows asked, so the list stops offering to load more.
        assertFalse(list.isCanLoadMore());
        // Jumping to the footer once loading is off must not send a new request. Both endpoints
        // stay at one request each.
        list.setSelection(list.getAdapter().getCount() - 1);
        host.settle(1);
        assertEquals(1, StandIns.received("api/gettopapplist").size());
        assertEquals(1, StandIns.received("api/getnewindexinfo").size());

        // preview mode, as a caller asks for it: the feed comes again from the preview call, from the top
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(host.current,
                new Intent(host.app, MainPageActivity.class).putExtra(MainPageActivity.KEY_ACTION,
                        MainPageActivity.IS_PREVIEW_ACTION));
        // The count falls back to 18 rather than growing, which shows that the preview feed
        // replaced the list instead of being appended to it.
        waitUntil(host, 20, () -> list.getAdapter().getCount() == 2 + 15 + 1);
        assertEquals("0", StandIns.received("api/getnewindexinfotmp").get(0).param("start"));
        // The normal feed endpoint still has one request, so the preview reload used only the
        // getnewindexinfotmp call.
        assertEquals(1, StandIns.received("api/getnewindexinfo").size());
        assertNotNull(host.screen(), text(list, "Star Blaster"));
    }

    @Test
    public void feedCardsOpenTheTopicPageAndTheGameRankingPage() throws Exception {
        AppHost host = new AppHost(true);
        // The main activity is kept because host.current moves to each newly opened page, and the
        // test returns to the feed later.
        Activity main = toMainPage(host, false);
        ListView feed = (ListView) host.find("refresh_listview");
        tap(host, text(feed, "Weekend picks"));
        BrowseViews.openStarted(host, TopicDetailActivity.class);
        // The same id now resolves in the topic page, because the opened activity has become
        // host.current.
        ListView list = (ListView) host.find("refresh_listview");
        waitUntil(host, 20, () -> text(list, "Star Blaster") != null);
        // The topic request carries the tapped card's topic id 501 and pages by 15 rows, not the
        // feed's 30.
        StandIns.Request sent = StandIns.received("api/gettopicdetail").get(0);
        assertEquals("501", sent.param("topicid"));
        assertEquals("0", sent.param("start"));
        assertEquals("15", sent.param("rows"));
        assertEquals("Weekend picks", ((TextView) host.find("tv_title")).getText().toString());
        assertEquals("Four games to fill a lazy weekend.",
                ((TextView) host.find("recommend_topic_content")).getText().toString());
        assertEquals(1 + 4 + 1, list.getAdapter().getCount()); // picture header, the topic's four apps, footer
        // Four apps fit in one page of 15, so the list does not offer more.
        assertFalse(((LoadMoreListView) list).isCanLoadMore());
        list.setSelection(list.getAdapter().getCount() - 1);
        host.settle(1);
        assertNotNull(host.screen(), text(list, "Redline Rally")); // the last of the four

        host.current = main; // back on the feed: its sixth card, "Top games", is a ranking card (info type 3)
        // Selecting position 7 skips the two headers and the first five cards. This brings the
        // sixth card on screen so that shown can find its picture.
        feed.setSelection(2 + 5);
        host.settle(1);
        tap(host, shown(feed, "linklist_pic"));
        BrowseViews.openStarted(host, GameRankingListActivity.class);
        View page = host.current.getWindow().getDecorView();
        // The wait ends once exactly one first-place name is on the page, that is, once the
        // ranking has loaded.
        waitUntil(host, 20, () -> texts(page, "list_headview_appname_1").size() == 1);
        assertEquals(Arrays.asList("Bubble Pop Party", "Jewel Cascade", "Idle Farmstead"),
                RankingsTest.topThree(page));
        // Rows below the header are numbered, so fourth place reads "4.Star Blaster".
        assertNotNull(host.screen(), text(page, "4.Star Blaster"));
        // The ranking card opens list type 5.
        assertEquals("5", StandIns.received("api/gettopapplist").get(0).param("listtype"));

        // The third radio button switches the page to list type 7. The top three change, and
        // fourth place stays Star Blaster.
        host.click("sort_radiobutton3"); // its third list
        waitUntil(host, 20, () -> RankingsTest.topThree(page).contains("Block Logic"));
        assertEquals(Arrays.asList("Block Logic", "Word Garden", "Jewel Cascade"), RankingsTest.topThree(page));
        assertNotNull(host.screen(), text(page, "4.Star Blaster"));
        List<StandIns.Request> ranks = StandIns.received("api/gettopapplist");
        assertEquals("7", ranks.get(ranks.size() - 1).param("listtype"));
    }
}
