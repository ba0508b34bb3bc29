// Stand-in for the ad server and the report/log hosts: a plain stand-in that lets the code run, answering each call
// the app makes in the format its parser reads, from the data in stubs/data/adlog/.
// - Ad SDK (com.ju.sdk.cmpm.request.HttpRequest): resource-cmp.adserver.example/adapi/positioninfo gives the ad
//   positions of ads.json; mob-cmp.adserver.example/adapi/getAdPolicy gives the ads of the asked ad code (the ads of
//   a code in turn, per device), with expiry, image, monitor and click URLs, signed as the client checks it
//   (signatureServer: the MD5 of the reply before it, RSA-encrypted with the private half of the project's key pair,
//   stubs/data/hicloud-private-key.txt, see com.ju.sdk.cmpm.request.HiCloudKey). Both need a token (error 4
//   otherwise, the code the client handles by signing in again). The images and landing pages of stubs/data/adlog/res
//   are served under resource-cmp.adserver.example/adres/; the monitor URLs the ads carry
//   (mob-cmp.adserver.example/adapi/monitor) answer "0" for an ad it handed out. The ad sign-in asked on
//   api.adserver.example (aaa/...) is passed on to AccountStandIn.
// - Report strategies: api-gps.cloudlog.example (com.zalmevik.hitv.hicloud.util.ExceptionReport) and strategy.example
//   (com.ju.lib.datareport.StrategyHelper) answer log/get_dotexception_strategy with cloudlog-strategy.xml and
//   datareport-strategy.xml as policyContent (gzip, Base64, AES with each client's key, hex). Their upload addresses
//   point at log.market.example, which takes the uploads (gzip or plain JSON) and keeps them (uploads()).
// - Clock (com.zalmevik.hitv.hicloud.clock.SyncHandler): clock-server.example/t, and the address the client resolved
//   it to, answer {"time":…,"ips":[…]} AES-encrypted with the key the client derives from its device id, lower-case hex.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public final class AdLogStandIn implements StandIns.Host {
    private static final String JSON = "application/json; charset=UTF-8";
    private static final String XML = "text/xml; charset=UTF-8";
    private static final String TEXT = "text/plain; charset=UTF-8";

    private static final String AD_HOST = "api.adserver.example";
    private static final String POLICY_HOST = "mob-cmp.adserver.example";
    private static final String RESOURCE_HOST = "resource-cmp.adserver.example";
    private static final String CLOUDLOG_HOST = "api-gps.cloudlog.example";
    private static final String STRATEGY_HOST = "strategy.example";
    private static final String LOG_HOST = "log.market.example";
    private static final String CLOCK_HOST = "clock-server.example";
    /** The clock client also asks the addresses it resolved the clock host to; the hosts file gives this one. */
    private static final String CLOCK_ADDRESS = "127.0.0.1";

    private static final String RESOURCES = "/adres/";
    private static final String MONITOR = "http://" + POLICY_HOST + "/adapi/monitor";
    /** Error code of a missing or unusable token: the ad client signs in again on it. */
    private static final String INVALID_TOKEN = "4";
    /** Error codes of an ad code the data has no ads for, and of a request without device id. */
    private static final String NO_AD = "2", NO_DEVICE = "3";

    /** AES key and IV of each strategy client (ExceptionReport's AesUtil, datareport's StrategyHelper). */
    private static final String CLOUDLOG_KEY = "YOUR_AES_KEY_16B", CLOUDLOG_IV = "YOUR_AES_IV_16BY";
    private static final String DATAREPORT_KEY = "AES_KEY_16_CHARS", DATAREPORT_IV = "AES_IV_16_CHARS_";
    /** Salt and IV of the clock reply (TimeCrypto): key = MD5(deviceId + salt). */
    private static final String CLOCK_SALT = "SALT_PLACEHOLDER", CLOCK_IV = "IV_PLACEHOLDER16";

    private static final Pattern ADDRESS = Pattern.compile("<(?:ser|dot|exc)Address>([^<]+)</");
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** The uploads received, oldest first: path and body text. */
    private static final List<String[]> UPLOADS = new ArrayList<>();

    private final File dir;
    private boolean loaded;
    private JsonArray positions;
    /** Ad policy of each ad code. */
    private final Map<String, JsonObject> policies = new LinkedHashMap<>();
    /** Ids of the ads the data holds. */
    private final Set<String> adIds = new HashSet<>();
    /** Number of ads handed to each device, to give the ads of a code in turn. */
    private final Map<String, Integer> handedOut = new HashMap<>();
    private String cloudlogStrategy, datareportStrategy;
    /** Paths on the log host that the strategies name as upload addresses. */
    private final Set<String> uploadPaths = new HashSet<>();
    private PrivateKey privateKey;

    public AdLogStandIn() {
        this(new File(System.getProperty("standin.data", "stubs/data")));
    }

    /** @param data the data directory: holds hicloud-private-key.txt and adlog/. */
    public AdLogStandIn(File data) {
        this.dir = data;
    }

    @Override
    public boolean serves(String host) {
        return AD_HOST.equals(host) || POLICY_HOST.equals(host) || RESOURCE_HOST.equals(host)
                || CLOUDLOG_HOST.equals(host) || STRATEGY_HOST.equals(host) || LOG_HOST.equals(host)
                || CLOCK_HOST.equals(host) || CLOCK_ADDRESS.equals(host);
    }

    /** The uploads received on the log host for a path ending in the given text, as text (gzip undone), oldest first. */
    public static List<String> uploads(String pathEnd) {
        List<String> out = new ArrayList<>();
        synchronized (UPLOADS) {
            for (String[] upload : UPLOADS) {
                if (upload[0].endsWith(pathEnd)) {
                    out.add(upload[1]);
                }
            }
        }
        return out;
    }

    /** Forgets the uploads received. */
    public static void reset() {
        synchronized (UPLOADS) {
            UPLOADS.clear();
        }
    }

    @Override
    public void handle(StandIns.Request request, HttpExchange exchange) throws IOException {
        load();
        String host = request.host, path = request.path;
        if (AD_HOST.equals(host) && path.startsWith("/aaa/")) {
            new AccountStandIn().handle(request, exchange);
        } else if (RESOURCE_HOST.equals(host) && path.equals("/adapi/positioninfo")) {
            StandIns.reply(exchange, 200, JSON, positionInfo(request));
        } else if (RESOURCE_HOST.equals(host) && path.startsWith(RESOURCES)) {
            resource(path.substring(RESOURCES.length()), exchange);
        } else if (POLICY_HOST.equals(host) && path.equals("/adapi/getAdPolicy")) {
            StandIns.reply(exchange, 200, JSON, StandIns.signed(adPolicy(request), privateKey));
        } else if (POLICY_HOST.equals(host) && path.equals("/adapi/monitor")) {
            StandIns.reply(exchange, 200, TEXT, monitor(request));
        } else if (CLOUDLOG_HOST.equals(host) && path.equals("/log/get_dotexception_strategy")) {
            StandIns.reply(exchange, 200, XML, strategy(request, cloudlogStrategy, CLOUDLOG_KEY, CLOUDLOG_IV));
        } else if (STRATEGY_HOST.equals(host) && path.equals("/log/get_dotexception_strategy")) {
            StandIns.reply(exchange, 200, XML, strategy(request, datareportStrategy, DATAREPORT_KEY, DATAREPORT_IV));
        } else if (LOG_HOST.equals(host) && uploadPaths.contains(path)) {
            upload(request, exchange);
        } else if ((CLOCK_HOST.equals(host) || CLOCK_ADDRESS.equals(host)) && path.equals("/t")) {
            clock(request, exchange);
        } else {
            StandIns.reply(exchange, 404, TEXT, "no call " + path + " on " + host);
        }
    }

    // ---- ad SDK

    private synchronized String positionInfo(StandIns.Request r) {
        JsonObject reply = new JsonObject();
        if (!hasToken(r.param("token"))) {
            error(reply, "resultCode", INVALID_TOKEN, "token invalid");
        } else if (empty(r.param("deviceId"))) {
            error(reply, "resultCode", NO_DEVICE, "deviceId needed");
        } else {
            reply.addProperty("resultCode", "0");
            reply.add("positionList", positions.deepCopy());
        }
        return GSON.toJson(reply);
    }

    private synchronized String adPolicy(StandIns.Request r) throws IOException {
        JsonObject reply = new JsonObject();
        String code = r.param("adinfo");
        JsonObject policy = code == null ? null : policies.get(code);
        JsonArray ads = policy == null ? null : policy.getAsJsonArray("ads");
        if (!hasToken(r.param("token"))) {
            error(reply, "reply", INVALID_TOKEN, "token invalid");
        } else if (empty(r.param("deviceId"))) {
            error(reply, "reply", NO_DEVICE, "deviceId needed");
        } else if (ads == null || ads.size() == 0) {
            error(reply, "reply", NO_AD, "no ad for code " + code);
        } else {
            String device = r.param("deviceId");
            int n = handedOut.containsKey(device) ? handedOut.get(device) : 0;
            handedOut.put(device, n + 1);
            JsonObject ad = ads.get(n % ads.size()).getAsJsonObject();
            long now = System.currentTimeMillis();

            reply.addProperty("reply", "0");
            reply.addProperty("adCode", code);
            for (String key : new String[] {"maxPopTimes", "owner", "timeout", "reportType", "pollPeriod", "needCache"}) {
                if (policy.has(key)) {
                    reply.addProperty(key, policy.get(key).getAsString());
                }
            }
            reply.addProperty("createdDate", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(now)));

            JsonObject content = new JsonObject();
            content.addProperty("adid", str(ad, "adid"));
            content.addProperty("adText", str(ad, "adText"));
            String image = str(ad, "image");
            content.addProperty("url", resourceUrl(image));
            content.addProperty("md5", md5Hex(Files.readAllBytes(new File(new File(dir, "adlog/res"), image).toPath())));
            content.addProperty("dur", str(ad, "dur"));
            content.addProperty("minDur", str(ad, "minDur"));
            content.addProperty("adLayOut", str(ad, "adLayOut"));
            content.addProperty("textBack", str(ad, "textBack"));
            content.add("monUrl", monitorUrls());
            content.add("clickMonUrl", monitorUrls());
            content.add("skipMonUrl", monitorUrls());
            if ("32".equals(str(ad, "adLinkType")) || "33".equals(str(ad, "adLinkType"))) {
                JsonObject link = new JsonObject();
                link.addProperty("url", resourceUrl(str(ad, "page")));
                link.addProperty("adPackageName", "");
                JsonArray links = new JsonArray();
                links.add(link);
                JsonObject click = new JsonObject();
                click.addProperty("adLinkType", str(ad, "adLinkType"));
                click.add("content", links);
                content.add("clickContent", click);
            }
            JsonArray contents = new JsonArray();
            contents.add(content);

            JsonObject item = new JsonObject();
            item.addProperty("policyId", str(ad, "policyId"));
            item.addProperty("objectId", str(ad, "objectId"));
            item.addProperty("index", "1");
            item.addProperty("adType", str(ad, "adType"));
            item.addProperty("expire", String.valueOf(now / 1000 + ad.get("lifetime").getAsLong()));
            item.add("content", contents);
            JsonArray adContent = new JsonArray();
            adContent.add(item);
            reply.add("adContent", adContent);
        }
        return GSON.toJson(reply);
    }

    /** An error reply; the status member is "resultCode" in the position reply and "reply" in the policy reply. */
    private static void error(JsonObject reply, String status, String code, String name) {
        reply.addProperty(status, "1");
        reply.addProperty("error_code", code);
        reply.addProperty("error_name", name);
    }

    /** Impression, click and skip monitors: the client fills the placeholders and adds its token. */
    private static JsonArray monitorUrls() {
        JsonObject monitor = new JsonObject();
        monitor.addProperty("id", "1");
        monitor.addProperty("code", "hitv");
        monitor.addProperty("url", MONITOR + "?action=${ACTION}&adid=${ADID}&policy=${ADPOLICY}&device=${DEVICEID}&time=${TIME}");
        monitor.addProperty("salt", "");
        JsonArray list = new JsonArray();
        list.add(monitor);
        return list;
    }

    /** "0" for a report of an ad handed out (action 1 shown, 2 clicked, 4 skipped) with a token, else "1". */
    private String monitor(StandIns.Request r) {
        String action = r.param("action");
        boolean ok = adIds.contains(r.param("adid")) && hasToken(r.param("token"))
                && ("1".equals(action) || "2".equals(action) || "4".equals(action));
        return ok ? "0" : "1";
    }

    private void resource(String name, HttpExchange exchange) throws IOException {
        File file = new File(new File(dir, "adlog/res"), name);
        if (name.contains("/") || name.startsWith(".") || !file.isFile()) {
            StandIns.reply(exchange, 404, TEXT, "no resource " + name);
        } else {
            String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=UTF-8" : "application/octet-stream";
            StandIns.reply(exchange, 200, type, Files.readAllBytes(file.toPath()));
        }
    }

    private static String resourceUrl(String name) {
        return "http://" + RESOURCE_HOST + RESOURCES + name;
    }

    private static boolean hasToken(String token) {
        return !empty(token) && !"null".equals(token);
    }

    // ---- report strategies and uploads

    /** The strategy as policyContent (hex of the AES encryption of the Base64 of the gzip of its XML); needs appKey and deviceId. */
    private static String strategy(StandIns.Request r, String xml, String key, String iv) throws IOException {
        if (empty(r.param("appKey")) || empty(r.param("deviceId"))) {
            return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><resultCode>1</resultCode>"
                    + "<errorCode>100001</errorCode><errorDesc>appKey and deviceId needed</errorDesc></response>";
        }
        String base64 = Base64.getEncoder().encodeToString(gzip(xml.getBytes(StandardCharsets.UTF_8)));
        byte[] encrypted = aes(key.getBytes(StandardCharsets.UTF_8), iv, base64.getBytes(StandardCharsets.UTF_8));
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><resultCode>0</resultCode><policyContent>"
                + hex(encrypted).toUpperCase() + "</policyContent></response>";
    }

    private static void upload(StandIns.Request r, HttpExchange exchange) throws IOException {
        if (!"POST".equals(r.method)) {
            StandIns.reply(exchange, 405, TEXT, "POST only");
            return;
        }
        byte[] body = r.body;
        if (body.length > 1 && (body[0] & 0xff) == 0x1f && (body[1] & 0xff) == 0x8b) {
            try (GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(body))) {
                body = StandIns.readAll(in);
            }
        }
        synchronized (UPLOADS) {
            UPLOADS.add(new String[] {r.path, new String(body, StandardCharsets.UTF_8)});
        }
        StandIns.reply(exchange, 200, XML, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><response><resultCode>0</resultCode></response>");
    }

    // ---- clock

    private static void clock(StandIns.Request r, HttpExchange exchange) throws IOException {
        String device = r.param("device_id");
        if (empty(device)) {
            StandIns.reply(exchange, 400, TEXT, "device_id needed");
            return;
        }
        String json = "{\"time\":" + System.currentTimeMillis() + ",\"ips\":[\"" + CLOCK_HOST + "\"]}";
        try {
            byte[] key = MessageDigest.getInstance("MD5").digest((device + CLOCK_SALT).getBytes(StandardCharsets.UTF_8));
            StandIns.reply(exchange, 200, TEXT, hex(aes(key, CLOCK_IV, json.getBytes(StandardCharsets.UTF_8))));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    // ---- data

    private synchronized void load() throws IOException {
        if (loaded) {
            return;
        }
        File data = new File(dir, "adlog");
        JsonObject ads = JsonParser.parseString(read(new File(data, "ads.json"))).getAsJsonObject();
        positions = ads.getAsJsonArray("positions");
        for (JsonElement e : ads.getAsJsonArray("policies")) {
            JsonObject policy = e.getAsJsonObject();
            policies.put(policy.get("adCode").getAsString(), policy);
            for (JsonElement ad : policy.getAsJsonArray("ads")) {
                adIds.add(ad.getAsJsonObject().get("adid").getAsString());
            }
        }
        cloudlogStrategy = compact(read(new File(data, "cloudlog-strategy.xml")));
        datareportStrategy = compact(read(new File(data, "datareport-strategy.xml")));
        for (String xml : new String[] {cloudlogStrategy, datareportStrategy}) {
            Matcher m = ADDRESS.matcher(xml);
            while (m.find()) {
                URI address = URI.create(m.group(1).trim());
                if (LOG_HOST.equals(address.getHost())) {
                    uploadPaths.add(address.getPath());
                }
            }
        }
        privateKey = StandIns.privateKey(dir);
        loaded = true;
    }

    /** The XML without comments and without the white space between tags (the clients' parsers want none). */
    private static String compact(String xml) {
        return xml.replaceAll("(?s)<!--.*?-->", "").replaceAll(">\\s+<", "><").trim();
    }

    private static String read(File file) throws IOException {
        return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
    }

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static boolean empty(String s) {
        return s == null || s.isEmpty();
    }

    private static byte[] gzip(byte[] bytes) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (GZIPOutputStream gz = new GZIPOutputStream(out)) {
            gz.write(bytes);
        }
        return out.toByteArray();
    }

    private static byte[] aes(byte[] key, String iv, byte[] plain) {
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"),
                    new IvParameterSpec(iv.getBytes(StandardCharsets.UTF_8)));
            return cipher.doFinal(plain);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String md5Hex(byte[] bytes) {
        try {
            return hex(MessageDigest.getInstance("MD5").digest(bytes));
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String hex(byte[] bytes) {
        StringBuilder hex = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return hex.toString();
    }
}
