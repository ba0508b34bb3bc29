package com.ju.lib.datareport;

import static org.junit.Assert.assertTrue;

import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.AdLogStandIn;
import standin.StandIns;

/** A report given to the analytics library is queued, and posted once its strategy allows it. */
@RunWith(FreshAppRunner.class)
public class ReportManagerTest {

    @Test
    public void reportIsQueuedThenPostedToTheAddressItsStrategyNames() throws Exception {
        AppHost host = new AppHost(true);
        Reporter reporter = ReportManager.getInstance(host.app, "device-67", "1.0.0").getReporter("appkey-67");
        Map<String, String> event = new HashMap<>();
        event.put("eventType", "2400");
        event.put("eventPos", "01");
        // A unique note value, so the event can be found in the text of whatever was posted.
        event.put("note", "j67");
        reporter.report(event);
        List<String> uploads = AdLogStandIn.uploads("datareport/business");
        // Bounded at 30 settle steps; if nothing is posted, the list stays empty and the last
        // assertion fails, with the uploads as its message.
        for (int i = 0; i < 30 && uploads.isEmpty(); i++) {
            host.settle(1);
            uploads = AdLogStandIn.uploads("datareport/business");
        }
        assertTrue(StandIns.received("get_dotexception_strategy").size() > 0);
        assertTrue(uploads.toString(), uploads.toString().contains("j67"));
    }
}
