package com.bradalor.cloud.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import com.bradalor.cloud.sdk.bean.basp.CallCenterReplyInfo;
import com.bradalor.cloud.sdk.bean.account.DevSerialReply;
import com.bradalor.cloud.sdk.bean.upgrade.DevUpgradeReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeRecommendReply;
import com.bradalor.cloud.sdk.factory.HiCloudServiceFactory;
import com.bradalor.cloud.sdk.service.ElecManualService;
import com.zalmevik.hitv.hicloud.SdkRunner;
import java.util.HashMap;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import standin.StandIns;

/** Each bradalor service, got from the factory, asks its stand-in (api.service.example) and reads the reply. */
@RunWith(SdkRunner.class)
@Config(application = Application.class) // no app start: the SDK alone
public class BradalorSdkTest {
    private static final String HOST = "api.service.example";

    @Before
    public void standIns() throws Exception {
        StandIns.start();
    }

    /**
     * Builds a new map on each call, so changes one call makes to its map never reach another.
     */
    private static HashMap<String, String> params() {
        HashMap<String, String> p = new HashMap<>();
        p.put("deviceId", "dev-9");
        return p;
    }

    /** The path a raw JSON reply names: the reply came through the JSON signature check when the service has one. */
    private static String path(String reply) throws Exception {
        // A reply without response.path makes getJSONObject or getString throw JSONException,
        // which fails the test rather than returning null.
        return new JSONObject(reply).getJSONObject("response").getString("path");
    }

    @Test
    public void wallpaperServiceParsesTheThemeRecommendations() {
        ThemeRecommendReply reply = HiCloudServiceFactory.getWallPaperService()
                .getThemeRecommend(HOST, false, params());
        assertNull(reply.getError());
        assertEquals(7L, reply.getRecommends().get(0).getId());
    }

    @Test
    public void messageServiceGetsTheMessages() throws Exception {
        String reply = HiCloudServiceFactory.getMessageService().getMsg(HOST, false, params());
        // substring(1) drops the received path's leading slash ("/x/y" gives "x/y") to match the
        // echoed form; get(0) assumes this call made the test's only request.
        assertEquals(StandIns.received().get(0).path.substring(1), path(reply));
    }

    @Test
    public void fkNowServiceGetsTheHomePagePattern() throws Exception {
        // Compares against a fixed path rather than the received one, so the test also pins the
        // endpoint this service uses.
        assertEquals("homepage/pattern",
                path(HiCloudServiceFactory.getFKNowService().homepagePattern(HOST, false, params())));
    }

    @Test
    public void ecifServiceListsTheDevices() throws Exception {
        String reply = HiCloudServiceFactory.getHiVipEcifService().devList(HOST, false, params());
        assertEquals(StandIns.received().get(0).path.substring(1), path(reply));
    }

    @Test
    public void electronicManualServiceQueries() throws Exception {
        // This service is built from the factory's iHttpApi through its own getService, not
        // through a factory getter.
        String reply = ElecManualService.getService(HiCloudServiceFactory.iHttpApi).elecQuery(HOST, false, params());
        assertEquals(StandIns.received().get(0).path.substring(1), path(reply));
    }

    @Test
    public void liveServiceListsTheCategories() throws Exception {
        String reply = HiCloudServiceFactory.getLiveApiService().getCategoryList(HOST, false, params());
        assertEquals(StandIns.received().get(0).path.substring(1), path(reply));
    }

    @Test
    public void shoppingGuideServiceGetsTheModules() throws Exception {
        String reply = HiCloudServiceFactory.getShoppingGuiderApiService().getModuleInfos(HOST, false, params());
        assertEquals(StandIns.received().get(0).path.substring(1), path(reply));
    }

    @Test
    public void vipCloudServiceQueriesTheFavourites() throws Exception {
        String reply = HiCloudServiceFactory.getVIPCloudService().favoriteQuery(HOST, false, params());
        assertEquals(StandIns.received().get(0).path.substring(1), path(reply));
    }

    @Test
    public void voiceBoxServiceGetsTheHotWords() throws Exception {
        assertEquals("searchApi/mamSearch/hotword",
                path(HiCloudServiceFactory.getVoiceBoxApiService().gethotword(HOST, false, params())));
    }

    @Test
    public void webAppStoreServiceGetsTheAppDetail() throws Exception {
        String reply = HiCloudServiceFactory.getWebAppStoreApiService().getWebAppDetail(HOST, false, params());
        assertEquals(StandIns.received().get(0).path.substring(1), path(reply));
    }

    @Test
    public void xmlSignedServicesAskTheirPathsAndRejectAnUnsignedReply() {
        // BASP, account and upgrade check the reply with XmlSignature, whose key pair the project does not hold
        CallCenterReplyInfo basp = HiCloudServiceFactory.getBaspService().getCallCenter(HOST, false, params());
        DevSerialReply serial = HiCloudServiceFactory.getHiCloudAccountService().getDevSerial(HOST, false, params());
        DevUpgradeReply upgrade = HiCloudServiceFactory.getUpgradeService().checkVersion(HOST, false, params());
        // One request to getCallCenter and three in all: each of the three services sent exactly
        // one request even though its reply is then rejected.
        assertEquals(1, StandIns.received("pds/getCallCenter").size());
        assertEquals(3, StandIns.received().size());
        // A rejected reply may surface as null or as a non-zero reply code; the test accepts
        // either form.
        assertTrue(basp == null || basp.getReply() != 0);
        assertTrue(serial == null || serial.getReply() != 0);
        assertTrue(upgrade == null || upgrade.getReply() != 0);
    }
}
