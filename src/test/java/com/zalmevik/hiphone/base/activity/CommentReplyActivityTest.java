/*
 * Opens Block Logic's detail page through DetailPages, goes to its comments and opens one
 * comment's thread, where it checks paged loading of replies, replying after a login, praising,
 * and the counts handed back to the detail page. rowOf and listOf climb from any view in a row up
 * to its ListView. comments reads adapter items instead of views, so it also covers rows that are
 * off screen.
 */
package com.zalmevik.hiphone.base.activity;

import static com.zalmevik.hiphone.base.activity.DetailPages.delivered;
import static com.zalmevik.hiphone.base.activity.DetailPages.mainPage;
import static com.zalmevik.hiphone.base.activity.DetailPages.openDetail;
import static com.zalmevik.hiphone.base.activity.DetailPages.until;
import static com.zalmevik.hiphone.base.activity.DetailPages.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import com.zalmevik.appstore.sdk.bean.mobile.entity.MobileCommentInfo;
import com.zalmevik.hiphone.base.R;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowActivity;
import standin.StandIns;

/** A comment's thread: its replies page by page, replying and praising; the counts go back to the list. */
@RunWith(FreshAppRunner.class)
public class CommentReplyActivityTest {

    /** The list the view sits in, and the row (list child) holding it. */
    private static View rowOf(View v) {
        // The view must sit inside a ListView; otherwise the climb runs past the root and fails
        // with a NullPointerException.
        while (!(v.getParent() instanceof ListView)) {
            v = (View) v.getParent();
        }
        return v;
    }

    private static ListView listOf(View v) {
        return (ListView) rowOf(v).getParent();
    }

    private static List<String> comments(ListView list) {
        List<String> texts = new ArrayList<>();
        // Starts after the header views, so entry 0 is the first data item; every item past the
        // headers is read as a MobileCommentInfo.
        for (int i = list.getHeaderViewsCount(); i < list.getCount(); i++) {
            texts.add(((MobileCommentInfo) list.getItemAtPosition(i)).getComment());
        }
        return texts;
    }

    @Test
    public void threadPagesItsRepliesTakesAReplyAndPraiseAndReportsThemBack() throws Exception {
        AppHost host = mainPage();
        Activity detail = openDetail(host, 1005, "com.example.game.blocklogic", 0);
        host.click("app_detail_tab_comment");
        // The rating header appears once the comments tab has loaded, and its list is the comment
        // list.
        until(host, 10, () -> host.find("app_comment_list_header_rating") != null);
        ListView comments = listOf(host.find("app_comment_list_header_rating"));
        // List positions count the headers first: with one header and the comment third in the
        // data, the position is 1 + 2 = 3.
        int position = comments.getHeaderViewsCount() + comments(comments).indexOf("Best sliding puzzle I know.");
        // Scrolling there gives the row a view; withText only finds views that exist and are
        // visible.
        comments.setSelection(position);
        until(host, 5, () -> withText(host.current, "Best sliding puzzle I know.") != null);
        View commentRow = rowOf(withText(host.current, "Best sliding puzzle I know."));
        commentRow.findViewById(R.id.app_comment_list_item_msg_icon).performClick();
        // delivered hands the thread its own parcelled copy of the intent, as a real activity
        // start does.
        host.open(delivered(shadowOf(host.app).getNextStartedActivity()));
        assertTrue(host.current instanceof CommentReplyActivity);

        // the comment on top, then its replies, 15 a page, until all 16 are there
        until(host, 10, () -> host.find("comment_reply_comment_list") != null
                && ((ListView) host.find("comment_reply_comment_list")).getCount() == 1 + 15);
        ListView thread = (ListView) host.find("comment_reply_comment_list");
        assertEquals("Best sliding puzzle I know.", ((MobileCommentInfo) thread.getItemAtPosition(0)).getComment());
        // Scrolling to the end loads the second page, which holds the last of the 16 replies.
        thread.setSelection(thread.getCount() - 1);
        until(host, 10, () -> thread.getCount() == 1 + 16);
        thread.setSelection(thread.getCount() - 1);
        // Two more seconds at the end must not bring a third request, so the starts are exactly 0
        // and 15.
        host.settle(2);
        List<String> starts = new ArrayList<>();
        for (StandIns.Request r : StandIns.received("comment/api/getcommentreplys")) {
            starts.add(r.param("start"));
        }
        assertEquals(Arrays.asList("0", "15"), starts);
        // Index 0 is the comment; sixteen distinct texts show that no reply was loaded twice
        // across the two pages.
        List<String> replies = comments(thread).subList(1, 17);
        assertEquals(16, new HashSet<>(replies).size());
        assertEquals("Reply 1: agreed.", replies.get(15)); // the first reply comes last

        // replying needs a login; the reply then goes out and shows under the comment
        ((EditText) host.find("comment_reply_bottom_comment_et")).setText("Thanks, all of you.");
        // Without a login the first commit goes to the login screen; logIn returns to this page,
        // and the second commit sends the reply.
        host.click("comment_reply_bottom_commit_btn");
        DetailPages.logIn(host);
        host.click("comment_reply_bottom_commit_btn");
        // The reply shows right under the comment before its request is seen, since this check
        // comes before the wait.
        assertEquals("Thanks, all of you.", ((MobileCommentInfo) thread.getItemAtPosition(1)).getComment());
        until(host, 10, () -> !StandIns.received("comment/api/commentop").isEmpty());
        StandIns.Request reply = StandIns.received("comment/api/commentop").get(0);
        // optype 2 is the reply; its comment id is kept to compare with the praise.
        assertEquals("2", reply.param("optype"));
        assertEquals("Thanks, all of you.", reply.param("comment"));
        String commentId = reply.param("commentid");

        // praising the comment
        thread.setSelection(0);
        host.settle(1);
        // The comment's row is found through the current-version label it shows.
        View head = rowOf(withText(host.current, host.app.getString(R.string.comment_list_item_current_version)));
        head.findViewById(R.id.app_comment_list_item_praise_icon).performClick();
        assertEquals("1", ((TextView) head.findViewById(R.id.app_comment_list_item_praise_count)).getText().toString());
        until(host, 10, () -> StandIns.received("comment/api/commentop").size() == 2);
        StandIns.Request praise = StandIns.received("comment/api/commentop").get(1);
        // The praise goes out with optype 1 and the same comment id as the reply.
        assertEquals("1", praise.param("optype"));
        assertEquals(commentId, praise.param("commentid"));

        // back on the detail page the comment's row counts the reply and the praise
        Activity replyPage = host.current;
        host.click("actionbar_left");
        ShadowActivity shadowReply = shadowOf(replyPage);
        assertTrue(replyPage.isFinishing());
        // Robolectric delivers no activity result by itself, so the reply page's result code and
        // intent are handed to the detail page here.
        shadowOf(detail).receiveResult(replyPage.getIntent(), shadowReply.getResultCode(),
                shadowReply.getResultIntent());
        host.current = detail;
        host.settle(1);
        View row = rowOf(withText(host.current, "Best sliding puzzle I know."));
        // 17 is the 16 loaded replies plus the new one.
        assertEquals("17", ((TextView) row.findViewById(R.id.app_comment_list_item_msg_count)).getText().toString());
        assertEquals("1", ((TextView) row.findViewById(R.id.app_comment_list_item_praise_count)).getText().toString());
    }
}
