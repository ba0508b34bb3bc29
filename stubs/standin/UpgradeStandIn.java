// Stand-in for the self-upgrade server (upgrade.example, upgrade.phone.example, upgrade.phone.vendor.example): a small
// replacement that answers the app's version and diff-version checks from its data (stubs/data/upgrade/upgrade.properties)
// by comparing the version code the app sends, serves the full packages and the bsdiff patches it holds (HTTP Range:
// 206 + Content-Range, so downloads resume), and takes the event reports and the rest of the upgrade API
// (device upgrade, silent lists, white lists, feedback, virtual device id) with plain replies. Replies are XML
// (format 0) as com.zalmevik.hitv.hicloud.parser.UpgradeReplyParser and AppListReplyParser read them.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsExchange;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class UpgradeStandIn implements StandIns.Host {
    private static final String XML = "text/xml; charset=UTF-8";
    private static final String DOWNLOAD = "/upgrade/download/";
    /** Error code of a request that lacks a parameter the check needs (no retry code of the app). */
    private static final String BAD_PARAMETER = "100001";
    private static final Pattern RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)");

    /** A file the stand-in serves, with the size and MD5 its replies announce. */
    private static final class Served {
        final byte[] bytes;
        final String md5;

        Served(byte[] bytes) {
            this.bytes = bytes;
            this.md5 = md5(bytes);
        }
    }

    private final File dir;
    private String packageName;
    private long appId;
    private int latestVersion;
    private String latestVersionName;
    private String versionDesc;
    private int updateFlag;
    private long ruleId;
    private int logLevel;
    /** Full package of each version held, by version code. */
    private final Map<Integer, String> packages = new HashMap<>();
    /** Patch from an installed version to the newest, by the installed version code. */
    private final Map<Integer, String> diffs = new HashMap<>();
    /** The files served, by name. */
    private final Map<String, Served> files = new HashMap<>();

    public UpgradeStandIn() {
        this(new File(System.getProperty("standin.data", "stubs/data"), "upgrade"));
    }

    public UpgradeStandIn(File dir) {
        this.dir = dir;
    }

    @Override
    public boolean serves(String host) {
        return "upgrade.example".equals(host) || "upgrade.phone.example".equals(host)
                || "upgrade.phone.vendor.example".equals(host);
    }

    @Override
    public void handle(StandIns.Request request, HttpExchange exchange) throws IOException {
        load();
        String path = request.path.startsWith("/") ? request.path.substring(1) : request.path;
        if (request.path.startsWith(DOWNLOAD)) {
            download(request.path.substring(DOWNLOAD.length()), exchange);
        } else if (path.equals("upgrade/check_app_version")) {
            xml(exchange, checkAppVersion(request, exchange, false));
        } else if (path.equals("upgrade/check_app_diff_version")) {
            xml(exchange, checkAppVersion(request, exchange, true));
        } else if (path.equals("upgrade/report_silent_app_upgrade_event")
                || path.equals("upgrade/report_app_upgrade_event")
                || path.equals("upgrade/report_upgrade_event")
                || path.equals("upgrade/report_phone_upgrade_event")
                || path.equals("upgrade/upgrade_result_feedback")) {
            // the event is kept in StandIns.received()
            xml(exchange, success(""));
        } else if (path.equals("upgrade/check_version")) {
            // device firmware: none held, so the device is up to date
            xml(exchange, success(tag("updateFlag", 0) + tag("latestVersion", request.param("currentVersion"))));
        } else if (path.equals("upgrade/detect_version")) {
            xml(exchange, success(tag("upgradeGenre", 0) + tag("updateFlag", 0)
                    + "<upgradePolicyList></upgradePolicyList>"));
        } else if (path.equals("upgrade/check_app_silent_version")
                || path.equals("upgrade/check_silent_app_upgrade")) {
            xml(exchange, success("<appPackageList></appPackageList>"));
        } else if (path.equals("upgrade/check_app_upgrade_list")) {
            xml(exchange, success("<appUpgradeList></appUpgradeList>"));
        } else if (path.equals("appverifysign/getVirtualDeviceId")) {
            String seed = request.param("accessToken") + ":" + request.param("deviceId");
            String id = md5(seed.getBytes(StandardCharsets.UTF_8)).substring(0, 16).toUpperCase();
            xml(exchange, success(tag("deviceId", id)));
        } else if (path.equals("cgi-bin/appstore_index.fcgi")) {
            appStoreAction(request.param("action"), exchange);
        } else {
            StandIns.reply(exchange, 404, "text/plain", "no such upgrade path: " + request.path);
        }
    }

    /**
     * The reply to a version check: the newest version's package (or, for a diff check, the patch from the sent
     * version) when the sent version code is older, else the "no update" reply (updateFlag 0).
     */
    private String checkAppVersion(StandIns.Request request, HttpExchange exchange, boolean diff) {
        String pkg = request.param("packageName");
        int current;
        try {
            current = Integer.parseInt(request.param("currentVersion").trim());
        } catch (RuntimeException e) {
            return error(BAD_PARAMETER, "currentVersion missing or not a number");
        }
        if (pkg == null || pkg.isEmpty()) {
            return error(BAD_PARAMETER, "packageName missing");
        }
        String file = null;
        if (pkg.equals(packageName) && current < latestVersion) {
            file = diff ? diffs.get(current) : packages.get(latestVersion);
        }
        if (file == null) {
            // an unknown package, an up-to-date version, or no patch from the sent version
            return success(tag("appId", pkg.equals(packageName) ? appId : 0)
                    + (pkg.equals(packageName) ? tag("latestVersion", latestVersion)
                    + tag("latestVersionName", latestVersionName) : "")
                    + tag("updateFlag", 0) + tag("logLevel", logLevel));
        }
        Served served = files.get(file);
        String scheme = exchange instanceof HttpsExchange ? "https://" : "http://";
        return success(tag("appId", appId)
                + tag("latestVersion", latestVersion)
                + tag("latestVersionName", latestVersionName)
                + tag("updateFlag", updateFlag)
                + tag("versionDesc", versionDesc)
                + tag("downloadUrl", scheme + request.host + DOWNLOAD + file)
                + tag("checkSum", served.md5)
                + tag("fileSize", served.bytes.length)
                + tag("logLevel", logLevel)
                + tag("ruleId", ruleId));
    }

    /** The store's action interface: the white list answers "allowed", the switch and silent lists are empty. */
    private void appStoreAction(String action, HttpExchange exchange) throws IOException {
        if ("GetAppWhiteList".equals(action) || "GetDeviceSwitch".equals(action)) {
            xml(exchange, success(""));
        } else if ("upgrade_app".equals(action)) {
            xml(exchange, success("<appList></appList>"));
        } else {
            xml(exchange, error(BAD_PARAMETER, "unknown action " + action));
        }
    }

    /** Serves a file the data lists, whole or the part a Range header asks for. */
    private void download(String name, HttpExchange exchange) throws IOException {
        Served served = files.get(name);
        if (served == null) {
            StandIns.reply(exchange, 404, "text/plain", "no such file: " + name);
            return;
        }
        byte[] bytes = served.bytes;
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        int code = 200;
        if (range != null) {
            Matcher m = RANGE.matcher(range.trim());
            long total = bytes.length;
            long start;
            long end;
            if (!m.matches() || (m.group(1).isEmpty() && m.group(2).isEmpty())) {
                start = 0;
                end = total - 1;
            } else if (m.group(1).isEmpty()) {
                // suffix range: the last n bytes
                start = Math.max(0, total - Long.parseLong(m.group(2)));
                end = total - 1;
            } else {
                start = Long.parseLong(m.group(1));
                end = m.group(2).isEmpty() ? total - 1 : Math.min(Long.parseLong(m.group(2)), total - 1);
            }
            if (start >= total || start > end) {
                exchange.getResponseHeaders().set("Content-Range", "bytes */" + total);
                StandIns.reply(exchange, 416, "text/plain", "range not satisfiable: " + range);
                return;
            }
            exchange.getResponseHeaders().set("Content-Range", "bytes " + start + "-" + end + "/" + total);
            bytes = Arrays.copyOfRange(bytes, (int) start, (int) end + 1);
            code = 206;
        }
        if ("HEAD".equals(exchange.getRequestMethod())) {
            exchange.getResponseHeaders().set("Content-Type", "application/octet-stream");
            exchange.sendResponseHeaders(code, -1);
            return;
        }
        StandIns.reply(exchange, code, "application/octet-stream", bytes);
    }

    /** Reads the data file and the files it names once. */
    private synchronized void load() throws IOException {
        if (packageName != null) {
            return;
        }
        Properties p = new Properties();
        try (Reader in = new InputStreamReader(new FileInputStream(new File(dir, "upgrade.properties")),
                StandardCharsets.UTF_8)) {
            p.load(in);
        }
        appId = Long.parseLong(p.getProperty("appId"));
        latestVersion = Integer.parseInt(p.getProperty("latestVersion"));
        latestVersionName = p.getProperty("latestVersionName");
        versionDesc = p.getProperty("versionDesc", "");
        updateFlag = Integer.parseInt(p.getProperty("updateFlag", "1"));
        ruleId = Long.parseLong(p.getProperty("ruleId", "0"));
        logLevel = Integer.parseInt(p.getProperty("logLevel", "0"));
        for (String key : p.stringPropertyNames()) {
            if (key.startsWith("package.")) {
                packages.put(Integer.parseInt(key.substring(8)), p.getProperty(key));
            } else if (key.startsWith("diff.")) {
                diffs.put(Integer.parseInt(key.substring(5)), p.getProperty(key));
            }
        }
        for (Map<Integer, String> names : Arrays.asList(packages, diffs)) {
            for (String name : names.values()) {
                files.put(name, new Served(Files.readAllBytes(new File(dir, name).toPath())));
            }
        }
        if (!packages.containsKey(latestVersion)) {
            throw new IOException("no package for the latest version " + latestVersion + " in " + dir);
        }
        packageName = p.getProperty("packageName");
    }

    private static void xml(HttpExchange exchange, String body) throws IOException {
        StandIns.reply(exchange, 200, XML, "<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body);
    }

    private static String success(String fields) {
        return "<response>" + tag("resultCode", 0) + fields + "</response>";
    }

    /** An error as the parsers read it: a non-zero resultCode first, then errorCode and errordesc. */
    private static String error(String code, String desc) {
        return "<response>" + tag("resultCode", 1) + tag("errorCode", code) + tag("errordesc", desc) + "</response>";
    }

    private static String tag(String name, Object value) {
        String text = value == null ? "" : String.valueOf(value)
                .replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<" + name + ">" + text + "</" + name + ">";
    }

    private static String md5(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(bytes)) {
                hex.append(String.format("%02x", b & 0xff));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
