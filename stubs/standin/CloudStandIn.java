// Stand-in for the cloud SDK's service families that no other stand-in serves: a small working replacement of the theme
// server, and a plain stand-in, not a rebuilt service, for the others.
// - hitv services (com.zalmevik.hitv.hicloud.factory.HiCloudServiceFactory: wallpaper/themes, ad engine, ad server, VOD,
//   chat-TV) and the BASP replies (hitv.hicloud.parser.ResponseParser) on cloud.service.example, the domain the caller
//   gives in its HiSDKInfo: theme/* and mobilebrowser/lable are computed from stubs/data/cloud/themes.json and the
//   request (lists, search, detail, hot words, topic, labels; scores and comments kept while it runs; orders stay
//   unpaid, so a priced theme's download is refused) in the JSON {"response":{…}} WallPaperParser reads,
//   getadauthinfo the JSON AdAuthResultParser reads (no thirdcode: refused), pds/getCallCenter a call-centre list in
//   the XML <response><resultCode>… the BASP parsers read; the calls that hand back the raw reply (adserver, vodapptv,
//   weixintv, the other ad-engine paths) get {"response":{"resultCode":0,…}} naming the path and the parameters sent.
// - bradalor services (com.bradalor.cloud.sdk.factory.HiCloudServiceFactory) on api.service.example, the BASP default
//   domain, which the caller gives the other services too: the same replies, with the JSON ones signed as
//   JsonSignature checks them (signatureServer: the MD5 of the reply before it, RSA-encrypted with the private half
//   of the project's key pair, stubs/data/hicloud-private-key.txt). The XML calls (BASP, account, upgrade) are checked
//   by XmlSignature with a key the project does not hold: they get the unsigned reply and take their failure path on
//   the client, although the stand-in did the work.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.File;
import java.io.IOException;
import java.security.PrivateKey;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;

public final class CloudStandIn implements StandIns.Host {
    private static final String JSON = "application/json; charset=UTF-8";
    private static final String XML = "text/xml; charset=UTF-8";
    private static final String HITV_HOST = "cloud.service.example";
    private static final String BRADALOR_HOST = "api.service.example";

    private final File dir;
    private PrivateKey privateKey;
    private Themes themes;
    private final Map<Long, List<Integer>> scores = new HashMap<>();
    private final Map<Long, List<String>> comments = new HashMap<>();
    private int orders;

    public CloudStandIn() {
        this(new File(System.getProperty("standin.data", "stubs/data")));
    }

    /** @param data the data directory: holds hicloud-private-key.txt and cloud/themes.json. */
    public CloudStandIn(File data) {
        this.dir = data;
    }

    @Override
    public boolean serves(String host) {
        return HITV_HOST.equals(host) || BRADALOR_HOST.equals(host);
    }

    @Override
    public void handle(StandIns.Request request, HttpExchange exchange) throws IOException {
        String path = request.path.startsWith("/") ? request.path.substring(1) : request.path;
        boolean sign = BRADALOR_HOST.equals(request.host);
        if (path.equals("pds/getCallCenter")) {
            StandIns.reply(exchange, 200, XML, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response>"
                    + "<resultCode>0</resultCode><callcenterlist><callcenter><market>CN</market><country>CN</country>"
                    + "<hotline>400-000-0000</hotline><faxnum>000-0000</faxnum><email>care@service.example</email>"
                    + "<altcontactlist><contact>care2@service.example</contact></altcontactlist></callcenter>"
                    + "</callcenterlist></response>");
            return;
        }
        String json;
        if (path.startsWith("theme/") || path.equals("mobilebrowser/lable")) {
            json = theme(path.substring(path.indexOf('/') + 1), request);
        } else if (path.equals("getadauthinfo")) {
            // a call without a thirdcode is refused; any other is authorised
            String thirdcode = value(request.param("thirdcode"));
            json = thirdcode.isEmpty()
                    ? "{\"response\":{\"resultCode\":1,\"errorCode\":\"100002\",\"errorDesc\":\"thirdcode missing\"}}"
                    : "{\"response\":{\"resultCode\":0,\"authFlag\":1,\"thirdcode\":\"" + thirdcode + "\"}}";
        } else {
            StringBuilder params = new StringBuilder();
            for (Map.Entry<String, String> e : request.params.entrySet()) {
                params.append(params.length() == 0 ? "" : ",").append('"').append(value(e.getKey())).append("\":\"")
                        .append(value(e.getValue())).append('"');
            }
            json = "{\"response\":{\"resultCode\":0,\"path\":\"" + value(path) + "\",\"params\":{" + params + "}}}";
        }
        StandIns.reply(exchange, 200, JSON, sign ? signed(json) : json);
    }

    /** The theme server's data (stubs/data/cloud/themes.json); pictures are file names under /theme/pic/. */
    static final class Themes {
        long lastUpdateTime;
        int topicType;
        List<Theme> themes = new ArrayList<>();
        List<String> hotWords = new ArrayList<>();
        List<Long> topics = new ArrayList<>();
        List<Label> labels = new ArrayList<>();
    }

    static final class Theme {
        long id, size, downloadTimes, lastModify;
        int resourceType, freeFlag, price, displayOrder;
        String name, picture, designer, producer, version, desc;
    }

    /** A browser label: a named link. */
    static final class Label {
        long id;
        int type, displayOrder;
        String name, url, picture;
    }

    /**
     * A theme call answered from the data and the request ({@code resourceType}, {@code resourceId}, {@code keyword},
     * {@code score}, {@code comment}, {@code lastUpdateTime}) in the JSON the theme parsers read.
     */
    private synchronized String theme(String call, StandIns.Request request) throws IOException {
        if (themes == null) {
            themes = StandIns.json(new File(dir, "cloud/themes.json"), Themes.class);
        }
        String pictures = "http://" + request.host + "/theme/pic/";
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", 0);
        r.addProperty("updateFlag", 1);
        r.addProperty("lastUpdateTime", themes.lastUpdateTime);
        List<Theme> list = new ArrayList<>(themes.themes);
        String listName = "resource";
        switch (call) {
            case "lable":
                boolean newer = number(request.param("lastUpdateTime")) < themes.lastUpdateTime;
                r.addProperty("updateFlag", newer ? 1 : 0);
                r.addProperty("count", newer ? themes.labels.size() : 0);
                if (newer) {
                    JsonArray labels = new JsonArray();
                    for (Label l : themes.labels) {
                        JsonObject o = new JsonObject();
                        o.addProperty("id", l.id);
                        o.addProperty("type", l.type);
                        o.addProperty("displayOrder", l.displayOrder);
                        o.addProperty("url", l.url);
                        o.add("meta", meta(l.name, null, pictures + l.picture));
                        labels.add(o);
                    }
                    r.add("objectInfos", labels);
                }
                return response(r);
            case "hotWord":
                return texts(r, "hotWords", "hotWord", themes.hotWords);
            case "order": // orders are never paid here: no paid theme to list
                r.addProperty("count", 0);
                r.add("orderList", new JsonArray());
                return response(r);
            case "recommend":
                list.sort(Comparator.comparingInt((Theme t) -> t.displayOrder));
                listName = "recommends";
                break;
            case "rank":
                list.sort(Comparator.comparingLong((Theme t) -> t.downloadTimes).reversed());
                listName = "ranks";
                break;
            case "resource":
                r.addProperty("resourceType", number(request.param("resourceType")));
                list.removeIf(t -> t.resourceType != number(request.param("resourceType")));
                break;
            case "search":
                String keyword = Objects.toString(request.param("keyword"), "").toLowerCase(Locale.ROOT);
                list.removeIf(t -> !t.name.toLowerCase(Locale.ROOT).contains(keyword));
                break;
            case "topic":
                list.clear();
                for (long id : themes.topics) {
                    list.add(find(id));
                }
                r.addProperty("topicType", themes.topicType);
                listName = "contents";
                break;
            default:
                return resourceCall(call, request, r, pictures);
        }
        JsonArray items = new JsonArray();
        for (Theme t : list) {
            items.add(item(t, pictures));
        }
        r.addProperty("count", items.size());
        r.add(listName, items);
        return response(r);
    }

    /** The calls about one theme, the asked {@code resourceId}: an unknown one is refused. */
    private String resourceCall(String call, StandIns.Request request, JsonObject r, String pictures) {
        Theme t = find(number(request.param("resourceId")));
        if (t == null) {
            return refusal("200001", "resource " + request.param("resourceId") + " not found");
        }
        List<Integer> scores = this.scores.computeIfAbsent(t.id, k -> new ArrayList<>());
        List<String> comments = this.comments.computeIfAbsent(t.id, k -> new ArrayList<>());
        switch (call) {
            case "resourceDetail":
                JsonObject d = item(t, pictures);
                d.addProperty("resourcetId", t.id);
                d.addProperty("isPurchased", 0); // orders stay unpaid
                d.addProperty("size", t.size);
                d.addProperty("designer", t.designer);
                d.addProperty("producer", t.producer);
                d.addProperty("downloadTimes", t.downloadTimes);
                d.addProperty("version", t.version);
                int sum = 0;
                for (int s : scores) {
                    sum += s;
                }
                d.addProperty("score", scores.isEmpty() ? 0 : Math.round((float) sum / scores.size()));
                d.addProperty("customerscore", scores.size());
                JsonArray shots = new JsonArray();
                JsonObject shot = new JsonObject();
                shot.addProperty("picture", pictures + t.picture);
                shots.add(shot);
                d.add("pictureInfo", shots);
                r.add("detail", d);
                return response(r);
            case "download":
                if (t.freeFlag != 1) {
                    return refusal("200002", "theme " + t.id + " is not purchased");
                }
                JsonObject descriptor = new JsonObject();
                descriptor.addProperty("descriptor", "http://" + request.host + "/theme/file/" + t.id + ".zip");
                return descriptor.toString();
            case "score":
                scores.add((int) number(request.param("score")));
                return response(r);
            case "comments":
                comments.add(Objects.toString(request.param("comment"), ""));
                return response(r);
            case "getComments":
                return texts(r, "comments", "comment", comments);
            case "commitorder": // the order is made, and stays unpaid
                r.addProperty("ordersn", "TO" + (++orders));
                r.addProperty("goodsName", t.name);
                r.addProperty("goodsDesc", t.desc);
                r.addProperty("totalFee", String.valueOf(t.price));
                r.addProperty("notifyUrl", "http://" + request.host + "/theme/notify");
                return response(r);
            default:
                return refusal("200000", "no such call: theme/" + call);
        }
    }

    private Theme find(long id) {
        for (Theme t : themes.themes) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    private static JsonObject item(Theme t, String pictures) {
        JsonObject o = new JsonObject();
        o.addProperty("id", t.id);
        o.addProperty("type", t.resourceType);
        o.addProperty("resourceType", t.resourceType);
        o.addProperty("freeFlag", t.freeFlag);
        o.addProperty("price", t.price);
        o.addProperty("picture", pictures + t.picture);
        o.addProperty("displayOrder", t.displayOrder);
        o.addProperty("lastModify", t.lastModify);
        o.add("meta", meta(t.name, t.desc, null));
        return o;
    }

    private static JsonArray meta(String name, String desc, String picture) {
        JsonObject m = new JsonObject();
        m.addProperty("languageId", 0);
        m.addProperty("name", name);
        m.addProperty("desc", desc);
        m.addProperty("picture", picture);
        JsonArray meta = new JsonArray();
        meta.add(m);
        return meta;
    }

    /** The reply with the texts as its counted list of {key: text} objects. */
    private static String texts(JsonObject r, String list, String key, List<String> texts) {
        JsonArray items = new JsonArray();
        for (String text : texts) {
            JsonObject o = new JsonObject();
            o.addProperty(key, text);
            items.add(o);
        }
        r.addProperty("count", items.size());
        r.add(list, items);
        return response(r);
    }

    private static String response(JsonObject r) {
        JsonObject o = new JsonObject();
        o.add("response", r);
        return o.toString();
    }

    private static String refusal(String code, String desc) {
        JsonObject r = new JsonObject();
        r.addProperty("resultCode", 1);
        r.addProperty("errorCode", code);
        r.addProperty("errorDesc", desc);
        return response(r);
    }

    private static long number(String s) {
        try {
            return Long.parseLong(s);
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static String value(String s) {
        return s == null ? "" : s.replace("\\", "\\\\").replace("\"", "\\\"");
    }

    private synchronized String signed(String json) throws IOException {
        if (privateKey == null) {
            privateKey = StandIns.privateKey(dir);
        }
        return StandIns.signed(json, privateKey);
    }
}
