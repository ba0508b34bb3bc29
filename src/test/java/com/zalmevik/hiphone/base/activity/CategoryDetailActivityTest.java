package com.zalmevik.hiphone.base.activity;

import static com.zalmevik.hiphone.base.activity.BrowseViews.openStarted;
import static com.zalmevik.hiphone.base.activity.BrowseViews.tap;
import static com.zalmevik.hiphone.base.activity.BrowseViews.text;
import static com.zalmevik.hiphone.base.activity.BrowseViews.texts;
import static com.zalmevik.hiphone.base.activity.BrowseViews.toMainPage;
import static com.zalmevik.hiphone.base.activity.BrowseViews.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCategoryInfo;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.base.view.LoadMoreListView;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.StandIns;

/** Category lists with sub-category tabs, label and developer lists, and a list that fails to load. */
@RunWith(FreshAppRunner.class)
public class CategoryDetailActivityTest {

    @Test
    public void categoriesTabOpensACategoryListAndSubCategoryTabsNarrowIt() throws Exception {
        AppHost host = new AppHost(true);
        // false marks the recommended apps as already seen; main is kept so that later steps can
        // start pages from it with newIntent.
        Activity main = toMainPage(host, false);
        host.click("tv_tab_category");
        // The first tile of the categories tab must be Action, so the tap below opens category 10.
        View tab = host.find("category_left_view");
        assertEquals("Action", ((TextView) tab.findViewById(tab.getResources().getIdentifier("category_left_name",
                "id", host.app.getPackageName()))).getText().toString());
        // tap climbs from the tile to its nearest ancestor that has a click listener, then settles
        // one second.
        tap(host, tab);
        // openStarted drains the started intents until it finds one for this class, settling up to
        // ten times before it fails.
        openStarted(host, CategoryDetailActivity.class);
        ListView list = (ListView) host.find("refresh_listview");
        // The list fills asynchronously; text only matches shown views, so this waits until the
        // first row is on screen.
        waitUntil(host, 20, () -> text(list, "Star Blaster") != null);
        assertEquals("Action", ((TextView) host.find("tv_title")).getText().toString());
        // the category's apps of both sub-categories, most downloaded first
        assertEquals(Arrays.asList("Star Blaster", "Iron Fist Arena", "Galaxy Siege"), texts(list, "app_list_title"));
        // A category opened from the tab without children shows no sub-category bar.
        assertEquals(View.GONE, host.find("category_list_type_view").getVisibility());
        // The first getcategorydetail request asks for the first page: start 0, rows 15.
        StandIns.Request sent = StandIns.received("api/getcategorydetail").get(0);
        assertEquals("10", sent.param("categoryid"));
        assertEquals("0", sent.param("start"));
        assertEquals("15", sent.param("rows"));
        // With only three apps, fewer than one 15-row page, the list must not offer to load more.
        assertFalse(((LoadMoreListView) list).isCanLoadMore());

        // the same list with its sub-category tabs (as the store build's category page opens it), Fighting chosen
        MobileCategoryInfo action = category(10, "Action");
        // The children become tabs after the all tab, in the order they are added here.
        action.setHasChild(true);
        action.getChildCategoryInfo().add(category(101, "Shooter"));
        action.getChildCategoryInfo().add(category(102, "Fighting"));
        // 102 preselects Fighting, so the first load asks for the sub-category's id rather than
        // 10.
        CategoryDetailActivity.newIntent(main, action, 102L, 0);
        openStarted(host, CategoryDetailActivity.class);
        ListView tabbed = (ListView) host.find("refresh_listview");
        waitUntil(host, 20, () -> text(tabbed, "Iron Fist Arena") != null);
        // Tab views are found by position id: all, then child 1 and child 2.
        assertEquals(Arrays.asList("全部", "Shooter", "Fighting"), Arrays.asList(tabText(host, "item_category_tx_all"),
                tabText(host, "item_category_tx_1"), tabText(host, "item_category_tx_2")));
        assertTrue(host.find("item_category_tx_2").isSelected());
        assertEquals(Arrays.asList("Iron Fist Arena"), texts(tabbed, "app_list_title"));
        // last is needed because the plain list above already recorded a request to the same path.
        assertEquals("102", last("api/getcategorydetail").param("categoryid"));

        // Tapping Shooter reloads the list for 101; of the category's apps only Star Blaster and
        // Galaxy Siege stay, still in download order.
        host.click("item_category_tx_1");
        waitUntil(host, 20, () -> text(tabbed, "Galaxy Siege") != null);
        assertEquals(Arrays.asList("Star Blaster", "Galaxy Siege"), texts(tabbed, "app_list_title"));
        assertEquals("101", last("api/getcategorydetail").param("categoryid"));
        assertTrue(host.find("item_category_tx_1").isSelected());
        assertFalse(host.find("item_category_tx_2").isSelected());
    }

    @Test
    public void labelAndDeveloperOfTheDetailPageOpenTheirAppLists() throws Exception {
        AppHost host = new AppHost(true);
        toMainPage(host, false);
        // Tapping the featured row opens that app's detail page.
        tap(host, text(host.find("refresh_listview"), "Star Blaster"));
        Activity detail = openStarted(host, AppDetailActivity.class);
        // Labels carry the tag tag_label and appear only once the detail has loaded, so this polls
        // until one exists.
        waitUntil(host, 20, () -> detail.getWindow().getDecorView().findViewWithTag("tag_label") != null);
        TextView label = (TextView) detail.getWindow().getDecorView().findViewWithTag("tag_label");
        assertEquals("shooter", label.getText().toString());
        // The label takes the click itself, so it is clicked directly and not through tap.
        label.performClick();
        openStarted(host, CategoryDetailActivity.class);
        ListView labelled = (ListView) host.find("refresh_listview");
        waitUntil(host, 20, () -> text(labelled, "Star Blaster") != null);
        assertEquals("shooter", ((TextView) host.find("tv_title")).getText().toString());
        assertEquals(Arrays.asList("Star Blaster"), texts(labelled, "app_list_title"));
        assertEquals("shooter", StandIns.received("api/getlabeldetail").get(0).param("labelname"));

        // openStarted made the label list current; resetting to the detail page lets host.click
        // find the developer link there.
        host.current = detail;
        host.click("app_detail_developer_all"); // "all products" of the developer
        openStarted(host, CategoryDetailActivity.class);
        ListView developed = (ListView) host.find("refresh_listview");
        waitUntil(host, 20, () -> text(developed, "Galaxy Siege") != null);
        // The developer's list is titled with the developer name and asks getdeveloper_applist for
        // the first 15 rows.
        assertEquals("Nimbus Works", ((TextView) host.find("tv_title")).getText().toString());
        assertEquals(Arrays.asList("Star Blaster", "Iron Fist Arena", "Galaxy Siege"),
                texts(developed, "app_list_title"));
        StandIns.Request sent = StandIns.received("api/getdeveloper_applist").get(0);
        assertEquals("Nimbus Works", sent.param("developer"));
        assertEquals("0", sent.param("start"));
        assertEquals("15", sent.param("rows"));
    }

    @Test
    public void listsThatFailToLoadOfferARetryThatFillsThemOnceTheMarketAnswers() throws Exception {
        AppHost host = new AppHost(true);
        Activity main = toMainPage(host, false);
        // a topic the market no longer has: it answers with an error, which fails the load like no answer
        TopicDetailActivity.newIntent(main, 999L, "5", "0");
        Activity gone = openStarted(host, TopicDetailActivity.class);
        waitUntil(host, 20, () -> !StandIns.received("api/gettopicdetail").isEmpty());
        // One more second lets the app handle that error before the market is stopped.
        host.settle(1);

        StandIns.stop(); // the market stops answering
        CategoryDetailActivity.newIntent(main, CategoryDetailActivity.CATEGORY_LIST_TYPE_LABEL, "relaxing");
        Activity labelled = openStarted(host, CategoryDetailActivity.class);
        // The label and topic 503 pages are both opened while the market is silent; each new page
        // opens above the earlier ones.
        TopicDetailActivity.newIntent(main, 503L, "5", "0");
        Activity other = openStarted(host, TopicDetailActivity.class);
        View labelRetry = labelled.findViewById(R.id.tv_no_data);
        View topicRetry = other.findViewById(R.id.tv_no_data);
        // Sixty seconds leaves room for the app's own retries, and waitUntil counts wall-clock
        // time.
        waitUntil(host, 60, () -> labelRetry.isShown() && topicRetry.isShown() // after the app's own retries
                && gone.findViewById(R.id.tv_no_data).isShown());
        // While the retry view shows, the list is hidden.
        assertEquals(View.GONE, other.findViewById(R.id.refresh_listview).getVisibility());
        // The failed topic never received its detail, so its title stays empty.
        assertEquals("", ((TextView) gone.findViewById(R.id.tv_title)).getText().toString());

        StandIns.start(); // it answers again; the user taps "retry" on both pages
        labelRetry.performClick();
        topicRetry.performClick();
        ListView labelList = (ListView) labelled.findViewById(R.id.refresh_listview);
        // Both pages must refill from their retry taps alone before the checks below run.
        waitUntil(host, 30, () -> text(labelList, "Jewel Cascade") != null && text(
                other.findViewById(R.id.refresh_listview), "Redline Rally") != null);
        assertFalse(labelRetry.isShown());
        assertFalse(topicRetry.isShown());
        assertEquals(Arrays.asList("Bubble Pop Party", "Jewel Cascade", "Block Logic", "Word Garden"),
                texts(labelList, "app_list_title"));
        assertEquals("Fast lanes", ((TextView) other.findViewById(R.id.tv_title)).getText().toString());
        // The retried requests repeat the original label name and topic id.
        assertEquals("relaxing", last("api/getlabeldetail").param("labelname"));
        assertEquals("503", last("api/gettopicdetail").param("topicid"));
    }

    /**
     * Only id and name are set; the tests add children where they need them.
     */
    private static MobileCategoryInfo category(long id, String name) {
        MobileCategoryInfo c = new MobileCategoryInfo();
        c.setCategoryId(id);
        c.setCategoryName(name);
        return c;
    }

    private static String tabText(AppHost host, String idName) {
        return ((TextView) host.find(idName)).getText().toString();
    }

    /**
     * Returns the newest request to path and fails with the path as message when there is none.
     */
    private static StandIns.Request last(String path) {
        List<StandIns.Request> got = StandIns.received(path);
        assertFalse(path, got.isEmpty());
        return got.get(got.size() - 1);
    }
}
