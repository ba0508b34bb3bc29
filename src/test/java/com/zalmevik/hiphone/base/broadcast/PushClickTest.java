/*
 * Sends a push-click broadcast straight to NotificationPushClickReceiver and follows the VIEW
 * intent it starts through the store's link entry to the game's detail page. The test then polls
 * the recorded checkappsignature requests for the click log line and checks its type, package and
 * message id.
 */
package com.zalmevik.hiphone.base.broadcast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import com.zalmevik.cde.store.broadcast.AppStoreThirdPartnerEntry;
import com.zalmevik.hiphone.base.activity.AppDetailActivity;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.StandIns;

/** A tapped push message reaches NotificationPushClickReceiver, which reports the click and opens its target. */
@RunWith(FreshAppRunner.class)
public class PushClickTest {

    @Test
    public void pushClickIsReportedAndOpensTheMessageTarget() throws Exception {
        AppHost host = new AppHost(true);
        host.launch(); // the user accepts the network notice once; from then on the app may go online
        host.waitForView("tv_dlg_confirm", 10);
        host.click("tv_dlg_confirm");
        // Clearing the queue means the next started activity read is the one the receiver starts.
        shadowOf(host.app).clearNextStartedActivities();

        Uri target = Uri.parse("gamecenter://details?appId=1006&id=com.example.game.motodash");
        host.app.sendBroadcast(new Intent(host.app, NotificationPushClickReceiver.class).setData(target)
                .putExtra("parent_msg", "msg-4711")
                .putExtra(NotificationPushClickReceiver.KEY_NOTIFICATION_PUSH_KEY, Intent.ACTION_VIEW));
        host.settle(1);
        Intent jump = shadowOf(host.app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, jump.getAction());
        assertEquals(target, jump.getData());
        // The package is set to the app's own, so the VIEW intent resolves only inside this app.
        assertEquals(host.app.getPackageName(), jump.getPackage());
        assertEquals("msg-4711", jump.getStringExtra("parent_msg"));
        ResolveInfo entry = host.app.getPackageManager().resolveActivity(jump, 0); // the store's link entry
        assertEquals(AppStoreThirdPartnerEntry.class.getName(), entry.activityInfo.name);
        // Opening the entry activity with the same data and extras makes it start the detail page
        // for the package in the link.
        host.open(new Intent(jump).setClassName(host.app, entry.activityInfo.name));
        Intent detail = shadowOf(host.app).getNextStartedActivity();
        assertEquals(AppDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("com.example.game.motodash", detail.getStringExtra("packageName"));

        String[] record = null;
        // Polls up to ten settles. Each request's logdata is JSON with a data array. Its first
        // entry is a pipe-separated record, and the one containing "|53|" is the click report.
        for (int i = 0; i < 10 && record == null; i++) {
            for (StandIns.Request r : StandIns.received("api/checkappsignature")) {
                String log = new JSONObject(r.param("logdata")).getJSONArray("data").getString(0);
                if (log.contains("|53|")) {
                    // The limit of -1 keeps trailing empty fields, so the last index is always the
                    // message id.
                    record = log.split("\\|", -1);
                }
            }
            if (record == null) {
                host.settle(1);
            }
        }
        assertNotNull(record); // the click report (type 53) with the message id
        // In the record, field 1 holds the report type, field 3 the app's package, and the last
        // field the message id from parent_msg.
        assertEquals("53", record[1]);
        assertEquals(host.app.getPackageName(), record[3]);
        assertEquals("msg-4711", record[record.length - 1]);
    }
}
