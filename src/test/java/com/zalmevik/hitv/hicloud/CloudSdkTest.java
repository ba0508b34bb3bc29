/*
 * Checks the hitv cloud SDK on its own under a plain Application, so the game app never starts:
 * each test gets a service from HiCloudServiceFactory, calls it against the StandIns servers, and
 * asserts both the parsed reply and the request the server recorded. HiSDKInfo carries the domain,
 * token and reply format; info builds a default one, and signedOn runs the account sign-on chain
 * to put a real token in it. Several services return raw JSON that echoes the request path and
 * parameters. The clock test polls with sleeps because its request, cache update and time sync
 * arrive asynchronously.
 */
package com.zalmevik.hitv.hicloud;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import com.zalmevik.hitv.hicloud.bean.basp.CallCenterReplyInfo;
import com.zalmevik.hitv.hicloud.bean.global.HiSDKInfo;
import com.zalmevik.hitv.hicloud.bean.account.CustomerInfo;
import com.zalmevik.hitv.hicloud.bean.account.ReplyInfo;
import com.zalmevik.hitv.hicloud.bean.account.SignonReplyInfo;
import com.zalmevik.hitv.hicloud.bean.upgrade.DeviceReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeDownloadReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeRecommendReply;
import com.zalmevik.hitv.hicloud.bean.wallpaper.ThemeSearchReply;
import com.zalmevik.hitv.hicloud.clock.SystemTime;
import com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory;
import com.zalmevik.hitv.hicloud.http.HttpRequestUtil;
import com.zalmevik.hitv.hicloud.parser.ResponseParser;
import com.zalmevik.hitv.hicloud.service.HiCloudAccountService;
import com.zalmevik.hitv.hicloud.service.UpgradeService;
import com.zalmevik.hitv.hicloud.service.WallPaperService;
import java.time.Instant;
import java.util.HashMap;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import standin.AccountStandIn;
import standin.StandIns;

/** Each hitv service family, got from its factory, asks its stand-in and parses the reply. */
@RunWith(SdkRunner.class)
@Config(application = Application.class) // no app start: the SDK alone
public class CloudSdkTest {
    /**
     * Domain for most services; URLs the tests expect, such as the theme file and the call-centre
     * request, are built on it.
     */
    private static final String CLOUD = "cloud.service.example";

    @Before
    public void standIns() throws Exception {
        // Runs before every test; each test then reads what the servers recorded for its paths,
        // taking get(0) as the first request to that path.
        StandIns.start();
    }

    /**
     * Builds a fresh HiSDKInfo on each call with token tok-1 and format 1, so a caller that
     * changes the format or token changes only its own copy.
     */
    private static HiSDKInfo info(String domain) {
        HiSDKInfo info = new HiSDKInfo();
        info.setDomainName(domain);
        info.setToken("tok-1");
        info.setVersion("1.0");
        info.setFormat("1");
        info.setLanguageId("0");
        return info;
    }

    /** Signs on to the account stand-in through the SDK, as the app does (app code, then name and password). */
    private static HiSDKInfo signedOn(String loginName, String password) {
        HiSDKInfo account = info("accounts.example");
        account.setFormat("0"); // the account parser reads the XML replies
        HiCloudAccountService service = HiCloudServiceFactory.getHiCloudAccountService(account);
        // The order matters: appAuth yields the app code that signon needs, and signon's token
        // then replaces tok-1 so that later calls act as that customer; a sign-on error fails the
        // test at once.
        String appCode = service.appAuth("app-key", "app-secret").getCode();
        SignonReplyInfo signon = service.signon(appCode, "dev-9", loginName, password);
        assertNull(signon.getError());
        account.setToken(signon.getToken());
        return account;
    }

    @Test
    public void accountServiceReadsTheSignedOnCustomer() {
        HiSDKInfo account = signedOn("player@mail.example", "abc12345");
        // A new service built from the same HiSDKInfo is asked for the customer with the token
        // signedOn stored.
        CustomerInfo customer = HiCloudServiceFactory.getHiCloudAccountService(account)
                .getCustomerInfo(account.getToken());
        assertEquals("Player", customer.getNickName());
        assertEquals("player@mail.example", customer.getEmail());
    }

    @Test
    public void phoneCardDepositSendsTheAmountInThousandths() {
        HiSDKInfo account = signedOn("player@mail.example", "abc12345");
        // 2.01 must arrive as 2010, the amount in thousandths, read back from the recorded deposit
        // request.
        HiCloudServiceFactory.getHiCloudAccountService(account).phoneCardDeposit(account.getToken(), "card-1", "pin-1", 2.01);
        assertEquals("2010", StandIns.received("cam/user/deposit_phone_card").get(0).param("amount"));
    }

    @Test
    public void emailAndMobileAreVerifiedWithTheCodesSent() {
        HiSDKInfo player = signedOn("player@mail.example", "abc12345");
        assertNull(HiCloudServiceFactory.getHiCloudAccountService(player).verifyEmail().getError());
        assertNotNull(AccountStandIn.lastEmailCode("player@mail.example")); // the check mail went out

        HiSDKInfo mobile = signedOn("13800000000", "123456");
        HiCloudAccountService service = HiCloudServiceFactory.getHiCloudAccountService(mobile);
        assertNull(service.verifyMobileCode().getError());
        HashMap<String, String> wrong = new HashMap<>();
        // The wrong code is picked to differ from the last SMS code sent: 111111 if that code
        // happens to be 000000, otherwise 000000.
        wrong.put("checkCode", "000000".equals(AccountStandIn.lastSmsCode("13800000000")) ? "111111" : "000000");
        assertNotNull(service.verifyMobile(wrong).getError()); // a wrong code is refused
        HashMap<String, String> right = new HashMap<>();
        // The right code is the one the account server recorded for its last SMS to that number,
        // so the test needs no fixed code.
        right.put("checkCode", AccountStandIn.lastSmsCode("13800000000"));
        assertNull(service.verifyMobile(right).getError());
    }

    @Test
    public void upgradeServiceGetsTheVirtualDeviceId() {
        DeviceReply reply = HiCloudServiceFactory.getUpgradeService(info("upgrade.example")).getDeviceId("dev-9");
        assertNull(reply.getError());
        // Only the length of the returned id is checked (16 characters), along with the device id
        // the request carried.
        assertEquals(16, reply.getDeviceId().length());
        assertEquals("dev-9", StandIns.received("appverifysign/getVirtualDeviceId").get(0).param("deviceId"));
        // a success reply carries no error
        UpgradeService upgrade = HiCloudServiceFactory.getUpgradeService(info("upgrade.example"));
        assertNull(upgrade.checkAppUpgradeList("stat", "post", "ext").getError());
        assertNull(upgrade.checkSilentSppUpgrade("stat", "post", "ext").getError());
    }

    private static HashMap<String, String> ask(String... pairs) {
        HashMap<String, String> params = new HashMap<>();
        // Reads the arguments as key, value pairs: ask("keyword", "sea") gives {keyword=sea}, and
        // ask() gives an empty map.
        for (int i = 0; i < pairs.length; i += 2) {
            params.put(pairs[i], pairs[i + 1]);
        }
        return params;
    }

    @Test
    public void themeServiceSearchesDetailsCommentsAndDownloadsFromTheThemeServer() {
        WallPaperService themes = HiCloudServiceFactory.getWallPaperService(info(CLOUD));
        ThemeRecommendReply recommended = themes.getThemeRecommend(ask());
        assertEquals("Sea", recommended.getRecommends().get(0).getMeta().get(0).getName());
        // The recommendation request must carry the HiSDKInfo token as accessToken.
        assertEquals("tok-1", StandIns.received("theme/recommend").get(0).param("accessToken"));

        ThemeSearchReply kestrel = themes.themeSearch(ask("keyword", "kestrel"));
        ThemeSearchReply osprey = themes.themeSearch(ask("keyword", "osprey"));
        // Different keywords must give different first hits, ids 9 and 12, and an unknown keyword
        // a count of 0 rather than an error.
        assertEquals(9L, kestrel.getResource().get(0).getId());
        assertEquals(12L, osprey.getResource().get(0).getId());
        assertEquals(0, themes.themeSearch(ask("keyword", "nothing")).getCount());

        // A failed lookup comes back as a parsed reply carrying an error code rather than as an
        // exception: resource id 404 must give 200001.
        assertEquals("200001", themes.getThemeResourceDetail(ask("resourceId", "404")).getError().getErrorCode());
        assertNull(themes.uploadThemeComments(ask("resourceId", "12", "comment", "calm")).getError());
        // A comment uploaded for resource 12 is read back first in its list, while resource 7 has
        // an empty list.
        assertEquals("calm", themes.themeGetComments(ask("resourceId", "12")).getComments().get(0).getComment());
        assertTrue(themes.themeGetComments(ask("resourceId", "7")).getComments().isEmpty());

        // Resource 9 must come back with error 200002 and no final URL, while resource 12 gives a
        // file URL on the same domain.
        ThemeDownloadReply priced = themes.themeDownload(ask("resourceId", "9"));
        assertEquals("200002", priced.getError().getErrorCode());
        assertNull(priced.getFinalUrl());
        assertEquals("http://" + CLOUD + "/theme/file/12.zip",
                themes.themeDownload(ask("resourceId", "12")).getFinalUrl());
    }

    @Test
    public void adEngineParsesTheAdAuthorisationAndItsRefusal() {
        // The same call must answer reply 0 with no error for a given third-party code, and reply
        // 1 with error 100002 for an empty one.
        ReplyInfo reply = HiCloudServiceFactory.getAdEngineService(info(CLOUD)).getAdAuthResultInfo("tc-3");
        assertEquals(0, reply.getReply());
        assertNull(reply.getError());
        assertEquals("tc-3", StandIns.received("getadauthinfo").get(0).param("thirdcode"));
        ReplyInfo refused = HiCloudServiceFactory.getAdEngineService(info(CLOUD)).getAdAuthResultInfo("");
        assertEquals(1, refused.getReply());
        assertEquals("100002", refused.getError().getErrorCode());
    }

    @Test
    public void adServerReturnsThePersonalInfoReply() throws Exception {
        HashMap<String, String> params = ask("deviceId", "dev-9");
        String reply = HiCloudServiceFactory.getAdServerService(info(CLOUD)).getPersonalinfo(params);
        // The reply is a raw string; the server echoes the request path and parameters under
        // response, so the test checks both the path reached and the parameter passed.
        JSONObject response = new JSONObject(reply).getJSONObject("response");
        assertEquals("adserver/personalinfo", response.getString("path"));
        assertEquals("dev-9", response.getJSONObject("params").getString("deviceId"));
    }

    @Test
    public void vodServiceReturnsTheSearchReply() throws Exception {
        HashMap<String, String> params = ask("keyword", "sea");
        String reply = HiCloudServiceFactory.getVodAppTvService(info(CLOUD)).search(params);
        JSONObject response = new JSONObject(reply).getJSONObject("response");
        assertEquals("vodapptv/vod/search", response.getString("path"));
        assertEquals("sea", response.getJSONObject("params").getString("keyword"));
    }

    @Test
    public void chatTvServiceReturnsTheLiveCategories() throws Exception {
        String reply = HiCloudServiceFactory.getWeChatTvService(info(CLOUD))
                .cibnLiveCategory(new HashMap<String, String>());
        assertEquals("weixintv/cibn/live/category",
                new JSONObject(reply).getJSONObject("response").getString("path"));
    }

    @Test
    public void baspCallCentreReplyIsParsed() throws Exception {
        // The call-centre reply is fetched with HttpRequestUtil directly, asking for format=0, and
        // handed to the XML parser without going through a factory.
        String xml = HttpRequestUtil.request("http://" + CLOUD + "/pds/getCallCenter?format=0", "UTF-8");
        CallCenterReplyInfo reply = ResponseParser.parseCallCenterReply(xml);
        assertEquals(0, reply.getReply());
        assertEquals("400-000-0000", reply.getCallcenterlist().get(0).getHotline());
    }

    @Test
    public void serverClockSyncsWithTheClockHost() throws Exception {
        Application app = RuntimeEnvironment.application;
        // no fixed address of the code: the host cache names the clock stand-in before the clock starts
        app.getSharedPreferences("clockhostcache", Context.MODE_PRIVATE).edit()
                .putString("lbgs.hismarttv.com", "clock-server.example").commit();
        // The host cache entry is written before getInstance so the clock finds its host; the loop
        // then waits up to ten seconds for the first /t request.
        SystemTime clock = SystemTime.getInstance(app, "dev-9");
        for (int i = 0; i < 100 && StandIns.received("/t").isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertFalse(StandIns.received("/t").isEmpty());
        assertEquals("dev-9", StandIns.received("/t").get(0).param("device_id"));
        // a reply the client decrypted and read: it keeps the hosts the reply names ("ips"), ';'-ended
        SharedPreferences cache = app.getSharedPreferences("clockhostcache", Context.MODE_PRIVATE);
        // Waits up to ten seconds more for the cache to hold the host the reply names, ended by a
        // semicolon, which shows the reply was read.
        for (int i = 0; i < 100 && !"clock-server.example;".equals(cache.getString("lbgs.hismarttv.com", "")); i++) {
            Thread.sleep(100);
        }
        assertEquals("clock-server.example;", cache.getString("lbgs.hismarttv.com", ""));
        long now = 0;
        // Retries for up to ten seconds until the clock is within a minute of the JVM's real time,
        // taking now afresh each round so the final assert uses the last sample.
        for (int i = 0; i < 100; i++) {
            now = Instant.now().toEpochMilli();
            if (Math.abs(clock.currentTimeMillis() - now) < 60000) {
                break;
            }
            Thread.sleep(100);
        }
        assertTrue(Math.abs(clock.currentTimeMillis() - now) < 60000); // the stand-in's (real) time, not the sandbox's
    }
}
