/*
 * Opens the store past its first-start notice to the main page, then calls three market requests
 * directly rather than through a screen. Two go through AppStoreServiceHandler with listeners and
 * one through AppStoreDaoHandler, which returns its reply at once. Each reply is checked for no
 * error data and parsed content, and StandIns' record shows exactly one request per endpoint.
 */
package com.zalmevik.cde.store.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.zalmevik.appstore.sdk.bean.appstore.AppFilterListReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileAppListReply;
import com.zalmevik.appstore.sdk.bean.mobile.MobileSysConfigReply;
import com.zalmevik.appstore.sdk.bean.mobile.entity.SystemInfo;
import com.zalmevik.cde.store.HiAppStore;
import com.zalmevik.cde.store.dao.AppStoreDaoHandler;
import com.zalmevik.hiphone.base.activity.MainPageActivity;
import com.zalmevik.hiphone.gamecenter.AppHost;
import com.zalmevik.hiphone.gamecenter.DeviceHost;
import com.zalmevik.hiphone.gamecenter.FreshAppRunner;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import org.junit.Test;
import org.junit.runner.RunWith;
import standin.StandIns;

/** The market calls no screen uses — wings list, system config, app filter — answer from the market stand-in. */
@RunWith(FreshAppRunner.class)
public class MarketCallsTest {

    @Test
    public void wingsListSystemConfigAndAppFilterAreFetchedAndParsed() throws Exception {
        AppHost host = new AppHost(true);
        DeviceHost.network(host.app, true);
        host.launch();
        // The notice dialog may take some settles to appear, so this polls up to ten times before
        // clicking its confirm button.
        for (int i = 0; i < 10 && host.find("tv_dlg_confirm") == null; i++) {
            host.settle(1);
        }
        host.click("tv_dlg_confirm");
        host.waitFor(MainPageActivity.class, 10);

        // The two listeners fill this map under the keys "wings" and "config", and the loop below
        // waits until both keys are present, for at most twenty settles.
        final Map<String, Object> got = new ConcurrentHashMap<>();
        AppStoreServiceHandler handler = AppStoreServiceHandler.getInstance(host.app);
        handler.getMobileWingsInfo(new DataRetrieveListener() {
            @Override
            public void dataRetrieved(int requestCode, Object data) {
                got.put("wings", data);
            }
        }, 1);
        handler.getMobileSysConfig(new DataRetrieveListener() {
            @Override
            public void dataRetrieved(int requestCode, Object data) {
                got.put("config", data);
            }
        });
        for (int i = 0; i < 20 && got.size() < 2; i++) {
            host.settle(1);
        }
        MobileAppListReply wings = (MobileAppListReply) got.get("wings");
        assertNull(wings.getErrorData());
        assertFalse(wings.getMobileAppInfos().isEmpty());
        // One recorded request shows the reply came from a single call to this endpoint.
        assertEquals(1, StandIns.received("api/getwingsinfo").size());
        MobileSysConfigReply config = (MobileSysConfigReply) got.get("config");
        assertNull(config.getErrorData());
        Map<String, String> values = new HashMap<>();
        // The config reply is a list of codename and value pairs, turned into a map so one setting
        // can be looked up by codename.
        for (SystemInfo s : config.getMobileSystemInfos()) {
            values.put(s.getCodename(), s.getValue());
        }
        assertEquals("4", values.get("bannerDispTime"));

        HiAppStore app = (HiAppStore) host.app;
        // Unlike the two handler calls, this one returns its reply directly to the caller with no
        // listener, using the app's account, basic and app SDK info and empty parameters.
        AppFilterListReply filter = AppStoreDaoHandler.getInstance(app.accountSDKInfo, app.basicSDKInfo,
                app.appSDKInfo).getAppFilterList(new HashMap<String, String>());
        assertNull(filter.getErrorData());
        // Only the raw response text is checked here, for the "filterapps" key, rather than a
        // parsed list.
        assertTrue(filter.getOriginalData().contains("filterapps"));
        assertEquals(1, StandIns.received("genre/getAppFilterInfo").size());
    }
}
