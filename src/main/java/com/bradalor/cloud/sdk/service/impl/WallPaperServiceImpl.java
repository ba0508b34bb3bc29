/*
 * Wraps the theme, wallpaper and mobile-browser label endpoints and turns each response into a
 * typed reply object. Each public method first writes five fixed fields into the caller's map with
 * addCommonParams. It then sends the map through postJson, which issues doGet, or postJsonSigned,
 * which issues doPostForm, and hands the returned string to the matching ThemeReplyParser method.
 * Both senders copy the map, apply system parameters, attach an MD5 signature under X-Sign-For and
 * build the URL the same way; they differ only in the final HTTP call. An IOException from parsing
 * is printed and becomes a null reply.
 */
package com.bradalor.cloud.sdk.service.impl;

import android.text.TextUtils;

import com.bradalor.cloud.sdk.bean.wallpaper.MobilebrowserLableReplay;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeBaseReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeCommentReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeDownloadReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeHotWordReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeOrderCommitReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeOrderReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeRankReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeRecommendReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeResourceDetailReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeResourceReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeScoreReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeSearchReply;
import com.bradalor.cloud.sdk.bean.wallpaper.ThemeTopicReply;
import com.bradalor.cloud.sdk.parser.ThemeReplyParser;
import com.bradalor.cloud.sdk.service.WallPaperService;
import com.ju.lib.datacommunication.network.http.IHttpApi;
import com.ju.lib.datacommunication.network.http.core.signature.HiCloudKey;
import com.ju.lib.datacommunication.network.http.core.signature.JsonSignature;
import com.ju.lib.datacommunication.network.http.utils.HttpLog;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class WallPaperServiceImpl extends WallPaperService {
    /**
     * volatile, so a thread that sees a non-null instance without taking the lock also sees it
     * fully constructed.
     */
    private static volatile WallPaperService instance;
    /**
     * Canned JSON with resultCode 1 and an errorDesc field, passed with networkErrorMessage to
     * both doGet and doPostForm.
     */
    private static String networkErrorResponse = "{\"resultCode\":1,\"errorCode\":\"000000\",\"errorDesc\":\"networkError\"}";
    private static String networkErrorMessage = "networkError";

    protected WallPaperServiceImpl(IHttpApi httpApi) {
        super(httpApi);
    }

    /**
     * Double-checked locking; only the first call's httpApi is kept, and later calls return the
     * existing instance and ignore their argument.
     */
    public static WallPaperService getInstance(IHttpApi httpApi) {
        if (instance == null) {
            synchronized (WallPaperServiceImpl.class) {
                if (instance == null) {
                    instance = new WallPaperServiceImpl(httpApi);
                }
            }
        }
        return instance;
    }

    @Override
    public ThemeRecommendReply getThemeRecommend(String domainName, boolean useDomain, HashMap<String, String> params) {
        // addCommonParams writes into params directly, so params must be non-null (a null map
        // throws NullPointerException), and the caller's map still holds version, timeStamp and
        // the other fields after this method returns.
        addCommonParams(params);

        // json is null when domainName is empty, and it is still handed to the parser; an
        // IOException from parsing leaves recommendReply null, which is what the caller receives.
        final String json = postJson(domainName, useDomain, "theme/recommend", params);
        ThemeRecommendReply recommendReply = null;
        try {
            recommendReply = ThemeReplyParser.parseRecommendReply(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return recommendReply;
    }

    @Override
    public ThemeRankReply getThemeRank(String domainName, boolean useDomain, HashMap<String, String> params) {
        addCommonParams(params);
        // Same flow as getThemeRecommend, with only the path and the parser method changed; the
        // same holds for the resource, detail, hot-word, search, order and download methods below.
        final String json = postJson(domainName, useDomain, "theme/rank", params);
        ThemeRankReply rankReply = null;
        try {
            rankReply = ThemeReplyParser.parseRankReply(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return rankReply;
    }

    @Override
    public ThemeResourceReply getThemeResource(String domainName, boolean useDomain, HashMap<String, String> params) {
        addCommonParams(params);
        final String json = postJson(domainName, useDomain, "theme/resource", params);
        ThemeResourceReply resReply = null;
        try {
            resReply = ThemeReplyParser.parseResourceReply(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resReply;
    }

    @Override
    public ThemeResourceDetailReply getThemeResourceDetail(String domainName, boolean useDomain, HashMap<String, String> params) {
        addCommonParams(params);
        final String json = postJson(domainName, useDomain, "theme/resourceDetail", params);
        ThemeResourceDetailReply detailReply = null;
        try {
            detailReply = ThemeReplyParser.parseResourceDetailReply(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return detailReply;
    }

    @Override
    public ThemeHotWordReply getThemeHotWord(String domainName, boolean useDomain, HashMap<String, String> params) {
        // Hot-word lookups reuse the same five common fields, so timeStamp is refreshed on every
        // call even when the caller passes the same map again.
        addCommonParams(params);
        final String json = postJson(domainName, useDomain, "theme/hotWord", params);
        ThemeHotWordReply hotWordReply = null;
        try {
            hotWordReply = ThemeReplyParser.parseHotWordReply(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return hotWordReply;
    }

    @Override
    public ThemeSearchReply themeSearch(String domainName, boolean useDomain, HashMap<String, String> params) {
        addCommonParams(params);
        final String json = postJson(domainName, useDomain, "theme/search", params);
        ThemeSearchReply searchReply = null;
        try {
            searchReply = ThemeReplyParser.parseSearchReply(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return searchReply;
    }

    @Override
    public ThemeOrderReply getThemeOrder(String domainName, boolean useDomain, HashMap<String, String> params) {
        addCommonParams(params);
        final String json = postJson(domainName, useDomain, "theme/order", params);
        ThemeOrderReply orderReply = null;
        try {
            orderReply = ThemeReplyParser.parseOrderReply(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return orderReply;
    }

    @Override
    public ThemeDownloadReply themeDownload(String domainName, boolean useDomain, HashMap<String, String> params) {
        addCommonParams(params);
        final String json = postJson(domainName, useDomain, "theme/download", params);
        ThemeDownloadReply downloadReply = null;
        try {
            downloadReply = ThemeReplyParser.parseDownloadReply(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return downloadReply;
    }

    @Override
    public ThemeScoreReply uploadThemeScore(String domainName, boolean useDomain, HashMap<String, String> params) {
        addCommonParams(params);
        // Score uploads go through postJsonSigned and therefore doPostForm; the other methods here
        // that use it are uploadThemeComments, commitOrder and mobilebrowserRecommendlog, and
        // every other method uses postJson.
        final String json = postJsonSigned(domainName, useDomain, "theme/score", params);
        ThemeScoreReply scoreReply = null;
        try {
            scoreReply = ThemeReplyParser.parseScoreReply(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return scoreReply;
    }

    @Override
    public ThemeCommentReply themeGetComments(String domainName, boolean useDomain, HashMap<String, String> params) {
        addCommonParams(params);
        // Reading comments uses postJson and doGet, while posting them in uploadThemeComments uses
        // postJsonSigned and doPostForm.
        final String json = postJson(domainName, useDomain, "theme/getComments", params);
        ThemeCommentReply commentReply = null;
        try {
            commentReply = ThemeReplyParser.parseCommentReply(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return commentReply;
    }

    @Override
    public ThemeBaseReply uploadThemeComments(String domainName, boolean useDomain, HashMap<String, String> params) {
        addCommonParams(params);
        final String json = postJsonSigned(domainName, useDomain, "theme/comments", params);
        ThemeScoreReply scoreReply = null;
        try {
            // The reply is parsed with parseScoreReply and returned as its ThemeBaseReply
            // supertype, so callers see only the base type.
            scoreReply = ThemeReplyParser.parseScoreReply(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return scoreReply;
    }

    @Override
    public ThemeOrderCommitReply commitOrder(String domainName, boolean useDomain, HashMap<String, String> params) {
        addCommonParams(params);
        // Order commits are sent with doPostForm and parsed into a ThemeOrderCommitReply; a failed
        // parse returns null, just as an empty domainName does.
        final String json = postJsonSigned(domainName, useDomain, "theme/commitorder", params);
        ThemeOrderCommitReply commitReply = null;
        try {
            commitReply = ThemeReplyParser.parseOrderCommitReply(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return commitReply;
    }

    @Override
    public MobilebrowserLableReplay mobilebrowserLable(String domainName, boolean useDomain, HashMap<String, String> params) {
        addCommonParams(params);
        // Uses the mobilebrowser/lable path rather than a theme path, but the same common fields,
        // postJson flow and null-on-failure handling.
        final String json = postJson(domainName, useDomain, "mobilebrowser/lable", params);
        MobilebrowserLableReplay lableReply = null;
        try {
            lableReply = ThemeReplyParser.parseLableReply(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return lableReply;
    }

    @Override
    public ThemeTopicReply getThemeTopic(String domainName, boolean useDomain, HashMap<String, String> params) {

        addCommonParams(params);
        // Topic replies follow the same postJson flow; the leading blank line in this method has
        // no effect.
        final String json = postJson(domainName, useDomain, "theme/topic", params);
        ThemeTopicReply topicReply = null;
        try {
            topicReply = ThemeReplyParser.parseTopicReply(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return topicReply;
    }

    @Override
    public ThemeBaseReply mobilebrowserRecommendlog(String domainName, boolean useDomain, HashMap<String, String> params) {
        addCommonParams(params);
        // Parsed with parseBaseReply, so only the generic reply fields come back for this log
        // upload.
        final String json = postJsonSigned(domainName, useDomain, "mobilebrowser/recommendlog", params);
        ThemeBaseReply baseReply = null;
        try {
            baseReply = ThemeReplyParser.parseBaseReply(json);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return baseReply;
    }

    /**
     * Sends through doGet. It returns null without touching the network when domainName is null or
     * empty.
     */
    private String postJson(String domainName, boolean useDomain, String path, HashMap<String, String> params) {
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("WallPaperService", "domainName is null");
            return null;
        }
        //set basic parameters
        HashMap<String, String> p = new HashMap<>();
        // Copying keeps applySystemParams from writing into the caller's map, although
        // addCommonParams has already changed that map.
        if (params != null && !params.isEmpty()) {
            p.putAll(params);
        }
        applySystemParams(p);

        // add sign for the parameters
        String signText = HiCloudKey.encyptMapMD5(p);
        // The signature is computed after applySystemParams, so it covers the common fields, the
        // caller's values and the system parameters alike.
        Map<String, String> extSignMap = new HashMap<>();
        extSignMap.put("X-Sign-For", signText);

        String url = buildUrl(domainName, path, useDomain);
        // The X-Sign-For text travels in extSignMap, apart from the parameters in p.
        return doGet(httpApi, url, p, JsonSignature.createJsonSignature(), networkErrorResponse, networkErrorMessage, extSignMap);
    }

    /**
     * Public, and identical to postJson up to the final call, where doPostForm is used instead of
     * doGet; the null check, copy, signing and URL steps are the same.
     */
    public String postJsonSigned(String domainName, boolean useDomain, String path, HashMap<String, String> params) {
        if (TextUtils.isEmpty(domainName)) {
            HttpLog.e("WallPaperService", "domainName is null");
            return null;
        }
        //set basic parameters
        HashMap<String, String> p = new HashMap<>();
        if (params != null && !params.isEmpty()) {
            p.putAll(params);
        }
        applySystemParams(p);

        // add sign for the parameters
        String signText = HiCloudKey.encyptMapMD5(p);
        Map<String, String> extSignMap = new HashMap<>();
        extSignMap.put("X-Sign-For", signText);

        String url = buildUrl(domainName, path, useDomain);
        // Same signature header and canned error values as postJson; only the request method
        // differs.
        return doPostForm(httpApi, url, p, JsonSignature.createJsonSignature(), networkErrorResponse, networkErrorMessage, extSignMap);
    }

    /**
     * Overwrites any value the caller stored under these five keys and returns the same map it was
     * given, not a copy.
     */
    protected HashMap<String, String> addCommonParams(HashMap<String, String> params) {
        params.put("version", "7.4");
        // Current time in whole seconds by long division: 1234567 ms / 1000 gives 1234, and string
        // concatenation turns it into "1234".
        params.put("timeStamp", "" + System.currentTimeMillis() / 1000);
        // String.valueOf(0) yields "0", the same text that languageId receives below.
        params.put("format", String.valueOf(0));
        params.put("languageId", "0");
        params.put("sourceType", "1");
        return params;
    }

}
