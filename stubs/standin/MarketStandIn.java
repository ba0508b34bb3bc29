// Stand-in for the market API: a small working replacement for the game host (game.phone.example/mobilegame/api/...)
// and the comment host (api.comment.example/comment/api/...), vendor variants included. It serves the catalogue in
// stubs/data/market/catalogue.json (MarketCatalogue) and the files under stubs/data/market/files/ (pictures, pages,
// packages and patches, with HTTP Range), and computes each reply from the request in the JSON the app's parsers
// (appstore/sdk/parser/mobile) read: paging by start/rows, search and suggestions, lists by rank, category, label,
// developer and topic, related apps, detail, favourites, gift codes, comments, replies, praise and grades (kept in
// memory per access token, or per account for a signed-on user; the seed accounts of stubs/data/market/accounts.json
// start with their favourites and comments), update lists for the sent package names.
package standin;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.zip.GZIPInputStream;

import standin.MarketCatalogue.Account;
import standin.MarketCatalogue.App;
import standin.MarketCatalogue.Card;
import standin.MarketCatalogue.Category;
import standin.MarketCatalogue.Gift;
import standin.MarketCatalogue.Note;
import standin.MarketCatalogue.Start;
import standin.MarketCatalogue.Topic;

public final class MarketStandIn implements StandIns.Host {
    /** The start page getstartinfonew serves: the first start entry of this type, or the first entry at all (-1). */
    public static volatile int startType = -1;
    /** Bytes a second the packages and patches are sent at, as over a slow network; 0 (each new stand-in): at once. */
    public static volatile int packageRate;

    /** The user key of a signed-on account: this prefix and the login name. */
    private static final String ACCOUNT = "account:";
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
    private static final Set<String> HOSTS = new HashSet<>(Arrays.asList("game.phone.example",
            "game.phone.vendor.example", "app.phone.vendor.example", "api.comment.example", "api.comment.vendor.example"));

    /** What the stand-in keeps per access token. */
    private static final class User {
        final String token, name;
        final LinkedHashMap<Long, Long> favourites = new LinkedHashMap<>();
        final List<String> feedback = new ArrayList<>();

        User(String token, String login) {
            this.token = token;
            this.name = login != null ? login
                    : "user" + (token.length() > 6 ? token.substring(token.length() - 6) : token);
        }
    }

    /** A comment or a reply. */
    private static final class Comment {
        long id, app, time;
        int score, versionCode;
        String token, user, text, device, versionName;
        boolean newReply;
        final Set<String> praised = new HashSet<>();
        final List<Comment> replies = new ArrayList<>();
    }

    /** One request with what its reply is built from. */
    private static final class Call {
        final StandIns.Request r;
        final String base;
        final User user;

        Call(StandIns.Request r, String base, User user) {
            this.r = r;
            this.base = base;
            this.user = user;
        }

        String p(String name) {
            String v = r.param(name);
            return v == null ? "" : v.trim();
        }

        long l(String name, long otherwise) {
            try {
                return Long.parseLong(p(name));
            } catch (NumberFormatException e) {
                return otherwise;
            }
        }
    }

    private final File dir = new File(System.getProperty("standin.data", "stubs/data"), "market");
    private final MarketCatalogue cat;
    private final List<Account> accounts;
    private final Map<String, User> users = new HashMap<>();
    private final List<Comment> comments = new ArrayList<>();
    private final Map<String, Map<String, Integer>> grades = new HashMap<>();
    private final Map<Long, Map<String, String>> claims = new HashMap<>();
    private long ids = 100000;

    public MarketStandIn() {
        packageRate = 0;
        try {
            cat = MarketCatalogue.load(new File(dir, "catalogue.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        try {
            accounts = MarketCatalogue.accounts(new File(dir, "accounts.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        for (Note n : cat.comments) {
            seed(n, "seed:" + n.user);
        }
        for (Account acc : accounts) {
            for (Note n : acc.comments) {
                seed(n, ACCOUNT + acc.login);
            }
        }
        comments.sort((a, b) -> Long.compare(b.time, a.time));
    }

    @Override
    public boolean serves(String host) {
        return HOSTS.contains(host);
    }

    @Override
    public void handle(StandIns.Request r, HttpExchange exchange) throws IOException {
        int files = r.path.indexOf("/files/");
        int api = r.path.indexOf("/api/");
        if (files >= 0) {
            file(r.path.substring(files + 7), exchange);
            return;
        }
        Object reply = null;
        if (api >= 0) {
            String base = "https://" + r.host + r.path.substring(0, api) + "/files/";
            synchronized (this) {
                reply = answer(r.path.substring(api + 5), new Call(r, base, user(r.param("accessToken"))));
            }
        }
        if (r.path.endsWith("/appstoreapi/genre/getAppFilterInfo")) {
            reply = obj("resultcode", 0, "filterapps", cat.systemapps); // the app filter: the system apps
        }
        if (reply == null) {
            StandIns.reply(exchange, 404, "text/plain", "no such call: " + r.path);
        } else {
            StandIns.reply(exchange, 200, "application/json; charset=UTF-8", GSON.toJson(reply));
        }
    }

    /** The reply to one call (the path after "api/"), or null for a call the app does not make. */
    private Object answer(String action, Call c) {
        App a = find(c);
        switch (action) {
            case "getsystemparamlist":
            case "getsysconf":
                return obj("resultcode", 0, "logflag", 1, "objectlists", map(new ArrayList<>(cat.params.entrySet()),
                        e -> obj("paramcode", e.getKey(), "paramvalue", e.getValue())));
            case "getstartinfonew":
                return startInfo(c);
            case "getsystemapplist":
                return obj("resultcode", 0, "systemapplist", cat.systemapps);
            case "gethotsearchwords":
                return obj("resultcode", 0, "totalnum", cat.hotwords.size(), "searchwords",
                        map(cat.hotwords, w -> obj("hotword", w)));
            case "getnewindexinfo":
            case "getnewindexinfotmp":
                return portal(c);
            case "gettopapplist":
                return appList(c, cat.apps(cat.ranks.getOrDefault(c.p("listtype"), new ArrayList<Long>())));
            case "getcategorylist":
                return obj("resultcode", 0, "categorylists", map(cat.categories, k -> obj("categoryid", k.id,
                        "categoryname", k.name, "categorypicture", c.base + k.pic, "objectlists",
                        map(limit(apps(x -> cat.top(x.category) == k), 3), x -> app(c, x)))));
            case "getcategorydetail": {
                Category k = cat.find(c.l("categoryid", -1));
                return appList(c, apps(x -> k != null && (x.category == k.id || cat.top(x.category) == k)));
            }
            case "getlabeldetail":
                return appList(c, apps(x -> contains(x.labels, c.p("labelname"))));
            case "getdeveloper_applist":
                return appList(c, apps(x -> x.developer.equalsIgnoreCase(c.p("developer"))));
            case "gettopicdetail": {
                Topic t = cat.topic(c.l("topicid", -1));
                return t == null ? error(100002, "no such topic") : appList(c, cat.apps(t.apps), "packagename", t.name,
                        "poster", c.base + t.pic, "packagedesc", t.desc);
            }
            case "getsearchresult": {
                Map<String, Object> m = appList(c, search(c.p("keyword")));
                m.put("contextdata", "next=" + (c.l("start", 0) + ((List<?>) m.get("objectlists")).size()));
                return m;
            }
            case "getassociativewordnew":
            case "getassociativeword":
                return appList(c, search(c.p("keyword")));
            case "globalsearch/appsearch":
                return appList(c, limit(search(c.p("keyword")), (int) c.l("searchCount", 10)));
            case "getnecessarystartinfonew": {
                int n = (int) c.l("groupnum", 1);
                MarketCatalogue.Group g = n >= 1 && n <= cat.necessary.size() ? cat.necessary.get(n - 1)
                        : new MarketCatalogue.Group();
                return obj("resultcode", 0, "groupname", g.name, "groupnum", cat.necessary.size(),
                        "totalnum", g.apps.size(), "objectlists", map(cat.apps(g.apps), x -> app(c, x)));
            }
            case "v25/getappdetail":
            case "v25/getthirdappdetail":
            case "getappupgradeinfo": {
                if (a == null) {
                    return error(100001, "no such app");
                }
                Map<String, Object> m = app(c, a);
                m.put("resultcode", 0);
                return m;
            }
            case "v25/getappappendinfo":
            case "v25/getsyncuserinfo":
            case "v25/getappgift":
                return a == null ? error(100001, "no such app") : obj("resultcode", 0, "permissions", a.permissions,
                        "collectionflag", c.user.favourites.containsKey(a.id) ? 1 : 0,
                        "collectid", c.user.favourites.getOrDefault(a.id, 0L), "giftinfo", gifts(c, a));
            case "getapprelated":
                return appList(c, related(a));
            case "getobjectcomments":
                return commentList(c, a);
            case "usercomment":
                return postComment(c, a);
            case "getcommentreplys": {
                Comment top = comment(c.l("commentid", -1));
                if (top == null) {
                    return error(100004, "no such comment");
                }
                top.newReply &= !top.token.equals(c.user.token);
                return obj("resultcode", 0, "totalnum", top.replies.size(), "commentlists",
                        map(page(c, top.replies), k -> commentJson(c, k)));
            }
            case "commentop":
                return commentOp(c);
            case "checkreply":
                return obj("resultcode", 0, "replyflag",
                        filter(comments, k -> k.token.equals(c.user.token) && k.newReply).isEmpty() ? 0 : 1);
            case "getusercomments": {
                List<Comment> own = filter(comments, k -> k.token.equals(c.user.token));
                return obj("resultcode", 0, "totalnum", own.size(), "commentlists", map(page(c, own),
                        k -> obj("appinfo", app(c, cat.app(k.app)), "commentinfo", commentJson(c, k))));
            }
            case "usegrade":
                if (a == null) {
                    return error(100001, "no such app");
                }
                grades.computeIfAbsent(a.pkg, k -> new HashMap<>()).put(c.user.token, stars(c.l("userscore", 0)));
                return obj("resultcode", 0);
            case "getgift":
                return claim(c);
            case "getusergiftlist": {
                List<Object> mine = map(filter(cat.gifts, g -> claimsOf(g).containsKey(c.user.token)),
                        g -> giftJson(c, g));
                return obj("resultcode", 0, "totalnum", mine.size(), "giftlistinfos", obj("giftlistinfo", mine));
            }
            case "getgiftapplist":
                return appList(c, apps(x -> !gifts(c, x).isEmpty()));
            case "appcollect":
                return collect(c, a);
            case "getusercollections": {
                List<App> list = cat.apps(new ArrayList<>(c.user.favourites.keySet()));
                Collections.reverse(list);
                return appList(c, list);
            }
            case "getappointmentappinfo":
                return appList(c, named(c.p("packagenames").split(",")));
            case "cpdappcheck":
                return a == null || a.cpd == null ? obj("resultcode", 0, "downloadurl", "", "source", "")
                        : obj("resultcode", 0, "downloadurl", c.base + a.file + "?from=cpd", "source", a.cpd);
            case "washpackage":
                return a == null || a.wash == null ? obj("resultcode", 0, "downloadurl", "", "attachdata", "")
                        : obj("resultcode", 0, "downloadurl", c.base + a.file + "?from=wash", "attachdata", a.wash);
            case "getupgradeinfo":
                return appList(c, filter(named(packageList(c.p("packagenamelist")).split("\\*")), x -> !waiting(x)));
            case "getwingsinfo":
            case "getwingsinfotmp":
                return appList(c, apps(x -> !waiting(x)));
            case "getcardrecommendgame":
                return appList(c, apps(x -> x.game && !waiting(x)));
            case "userfeedback":
                if (c.p("content").isEmpty()) {
                    return error(100009, "empty feedback");
                }
                c.user.feedback.add(c.p("content"));
                return obj("resultcode", 0);
            case "checkappsignature":
            case "chargelogreport":
            case "cpdchargelogreport":
            case "prizereport":
                return obj("resultcode", 0);
            default:
                return null;
        }
    }

    // ---- pages and lists

    private Map<String, Object> startInfo(Call c) {
        Start s = cat.start.get(0);
        for (Start e : cat.start) {
            if (e.type == startType) {
                s = e;
                break;
            }
        }
        Map<String, Object> m = obj("resultcode", 0, "bootpageid", s.id, "background", c.base + s.pic,
                "bigwidth", 16, "bigheight", 16, "lastupdatedtime", s.updated);
        if (s.type == 0 || s.type == 1) {
            m.put("hrefinfo", obj("objecttype", s.type, "objectid", s.type == 0 ? s.app : s.topic));
        } else if (s.type == 4) {
            m.put("hrefinfo", obj("objecttype", 4, "objectid", s.id, "objecturl", c.base + s.url, "objectname", s.name));
        } else if (s.type == 98) {
            List<Object> rows = new ArrayList<>();
            for (int i = 0; i < s.rows.size(); i++) {
                rows.add(obj("xposition", 0, "yposition", i, "index", i, "index_apps",
                        map(cat.apps(s.rows.get(i)), x -> app(c, x))));
            }
            m.put("applists", rows);
        }
        return m;
    }

    /** The home page: banners and tag navigation with the first page, then the feed by start/rows. */
    private Map<String, Object> portal(Call c) {
        Map<String, Object> m = obj("resultcode", 0, "totalnum", cat.home.feed.size(), "lastupdatetime", cat.updated,
                "serviceprovider", "", "objectlists", map(page(c, cat.home.feed), k -> card(c, k)));
        if (c.l("start", 0) == 0) {
            m.put("bannerinfo", obj("bannerlist", map(cat.home.banners, k -> card(c, k))));
            m.put("tagnavinfo", obj("tagnavlist", map(cat.home.tags, k -> tag(c, k))));
        }
        return m;
    }

    /** An entry of the tag navigation: a card whose tagname is the label shown under its picture. */
    private Map<String, Object> tag(Call c, Card k) {
        Map<String, Object> m = card(c, k);
        m.put("tagname", k.name != null ? k.name : m.get("objectname"));
        return m;
    }

    private Map<String, Object> card(Call c, Card k) {
        Map<String, Object> m;
        if (k.type == 0 || k.type == 2) {
            m = app(c, cat.app(k.id));
        } else if (k.type == 1) {
            Topic t = cat.topic(k.id);
            m = obj("objectid", t.id, "objectname", t.name, "objectdesc", t.desc, "pictureurl", c.base + t.pic,
                    "recommedpic", c.base + t.pic, "displaytype", t.display, "connerflag", t.corner,
                    "displayapplist", map(limit(cat.apps(t.apps), 4), x -> app(c, x)));
        } else {
            m = obj("objectid", k.id, "objectname", k.name, "wingslists", map(k.wings, w -> card(c, w)));
            if (k.url != null) {
                m.put("downloadurl", c.base + k.url);
            }
        }
        m.put("objecttype", k.type);
        if (k.pic != null) {
            m.put("recommedpic", c.base + k.pic);
            if (k.type != 0 && k.type != 2) {
                m.put("pictureurl", c.base + k.pic);
            }
        }
        return m;
    }

    private Map<String, Object> app(Call c, App a) {
        List<Object> gifts = gifts(c, a);
        Map<String, Object> m = obj("objectid", a.id, "objectname", a.name, "packagename", a.pkg,
                "versioncode", a.versionCode, "versionname", a.versionName, "objectsize", a.size, "objectmd5", a.md5,
                "downloadurl", c.base + a.file, "pictureurl", c.base + a.icon, "recommedpic", c.base + a.pic,
                "objectdesc", a.desc, "releasenote", a.notes, "developername", a.developer,
                "permissions", a.permissions, "objectscore", score(a), "downloadtimes", a.downloads,
                "lastupdatedtime", a.updated, "objecttype", 0, "owner", a.owner,
                "realowner", a.cpd != null ? 1 : a.owner, // 1: downloads go through the attribution check
                "connerflag", a.corner, "tagname", a.tag, "recommenddesc", a.recommend, "gameflag", a.game ? 1 : 0,
                "commenttimes", filter(comments, k -> k.app == a.id).size(),
                "labelinfo", map(a.labels, l -> obj("labelname", l)),
                "cutpictures", map(a.shots, s -> obj("cutpictureurl", c.base + s)), "width", 16, "height", 16,
                "collectionflag", c.user.favourites.containsKey(a.id) ? 1 : 0,
                "collectid", c.user.favourites.getOrDefault(a.id, 0L), "ifgiftapp", !gifts.isEmpty(),
                "giftInfo", gifts, "isappointmentapp", waiting(a) ? 1 : 0, "serviceprovider", "");
        if (a.patch != null) {
            m.putAll(obj("diffversioncode", a.patch.from, "diffapkfileurl", c.base + a.patch.file,
                    "diffapkmd5", a.patch.md5, "diffapkfilesize", a.patch.size));
        }
        if (a.appointment != null) {
            m.putAll(obj("appointmenturl", c.base + a.appointment.url, "appointmentcount", a.appointment.count,
                    "appointmentpublishdate", a.appointment.date));
        }
        if (a.forum != null) {
            m.putAll(obj("forumname", a.forum.name, "forumurl", c.base + a.forum.url));
        }
        if (a.scan != null) {
            m.put("scanresultinfo", obj("scanresult", a.scan.result, "partnerInfos",
                    map(a.scan.partners, p -> obj("partnericon", c.base + p.icon, "partnerdesc", p.desc))));
        }
        if (a.prize != null) {
            m.put("prizeflag", 1);
            m.put("prizeinfo", obj("prizeid", a.prize.id, "prizename", a.prize.name, "prizedesc", a.prize.desc,
                    "prizestarttime", a.prize.start, "prizeendtime", a.prize.end));
        }
        return m;
    }

    private Map<String, Object> appList(Call c, List<App> apps, Object... extra) {
        Map<String, Object> m = obj("resultcode", 0, "totalnum", apps.size(), "lastupdatetime", cat.updated,
                "serviceprovider", "", "objectlists", map(page(c, apps), x -> app(c, x)));
        m.putAll(obj(extra));
        return m;
    }

    /** The app a call names by objectid, else by packagename. */
    private App find(Call c) {
        App a = cat.app(c.l("objectid", -1));
        return a != null ? a : cat.app(c.p("packagename"));
    }

    /** The catalogue's apps with the given package names, in their order; unknown names are left out. */
    private List<App> named(String[] packages) {
        List<App> out = new ArrayList<>();
        for (String name : packages) {
            App a = cat.app(name.trim());
            if (a != null) {
                out.add(a);
            }
        }
        return out;
    }

    /** The catalogue's apps that pass the test, most downloaded first. */
    private List<App> apps(Predicate<App> test) {
        List<App> out = filter(cat.apps, test);
        out.sort((x, y) -> Long.compare(y.downloads, x.downloads));
        return out;
    }

    /** Apps whose name, package, developer, labels or category hold the keyword; name matches first. */
    private List<App> search(String keyword) {
        String k = keyword.toLowerCase(Locale.ROOT);
        List<App> hits = apps(x -> !k.isEmpty() && (x.name + " " + x.pkg + " " + x.developer + " " + x.labels + " "
                + cat.find(x.category).name + " " + cat.top(x.category).name).toLowerCase(Locale.ROOT).contains(k));
        Function<App, Integer> rank = x -> x.name.toLowerCase(Locale.ROOT).startsWith(k) ? 0
                : x.name.toLowerCase(Locale.ROOT).contains(k) ? 1 : 2;
        hits.sort((x, y) -> rank.apply(x) - rank.apply(y));
        return hits;
    }

    /** Other apps sharing the sub-category (3), category (2), developer (1) or labels (1 each), closest first. */
    private List<App> related(App of) {
        Function<App, Integer> score = x -> x == of ? 0 : (x.category == of.category ? 3 : 0)
                + (cat.top(x.category) == cat.top(of.category) ? 2 : 0) + (x.developer.equals(of.developer) ? 1 : 0)
                + filter(x.labels, of.labels::contains).size();
        List<App> out = apps(x -> of != null && score.apply(x) > 0);
        out.sort((x, y) -> score.apply(y) - score.apply(x));
        return out;
    }

    /** The catalogue's score blended with the grades users sent, to half stars. */
    private double score(App a) {
        Map<String, Integer> given = grades.getOrDefault(a.pkg, new HashMap<>());
        double sum = a.score * a.votes;
        for (int g : given.values()) {
            sum += g;
        }
        int n = a.votes + given.size();
        return n == 0 ? 0 : Math.round(sum / n * 2) / 2.0;
    }

    /** An appointment game before its release date. */
    private static boolean waiting(App a) {
        return a.appointment != null && a.appointment.date > System.currentTimeMillis();
    }

    /** The package names of an update check: gzip + Base64 as the app sends them, else plain. */
    private static String packageList(String sent) {
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.getDecoder().decode(sent)))) {
            return new String(StandIns.readAll(in), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException | IOException e) {
            return sent;
        }
    }

    // ---- gifts and favourites

    private Map<String, String> claimsOf(Gift g) {
        return claims.computeIfAbsent(g.id, k -> new HashMap<>());
    }

    private List<Object> gifts(Call c, App a) {
        return map(filter(cat.gifts, g -> g.app == a.id), g -> giftJson(c, g));
    }

    /** giftmark: 1 claimed by this user (with its code), 2 ended or none left, 0 to claim. */
    private Map<String, Object> giftJson(Call c, Gift g) {
        App a = cat.app(g.app);
        String code = claimsOf(g).get(c.user.token);
        int mark = code != null ? 1 : g.end < System.currentTimeMillis() || claimsOf(g).size() >= g.codes.size() ? 2 : 0;
        return obj("giftid", g.id, "giftname", g.name, "giftbrife", g.brief, "giftdesc", g.desc,
                "giftinstruction", g.instruction, "pictureurl", c.base + g.pic, "objectpicurl", c.base + a.icon,
                "iconUrl", c.base + a.icon, "appname", a.name, "appName", a.name, "startTime", g.start,
                "endTime", g.end, "giftmark", mark, "giftcode", code == null ? "" : code);
    }

    /** The next free code of a gift; a second claim gets error 100016 with the code claimed before. */
    private Map<String, Object> claim(Call c) {
        Gift g = cat.gift(c.l("giftid", -1));
        if (g == null) {
            return error(100015, "no such gift");
        }
        Map<String, String> taken = claimsOf(g);
        String code = taken.get(c.user.token);
        if (code != null) {
            Map<String, Object> m = error(100016, "gift already claimed");
            m.put("giftcode", code);
            return m;
        }
        if (g.end < System.currentTimeMillis() || taken.size() >= g.codes.size()) {
            return error(100017, "no codes left");
        }
        code = g.codes.get(taken.size());
        taken.put(c.user.token, code);
        return obj("resultcode", 0, "giftcode", code);
    }

    /** optype 1 adds the app to the user's favourites, 2 removes it (named by objectid or collectid). */
    private Map<String, Object> collect(Call c, App a) {
        long optype = c.l("optype", 0);
        if (optype == 1 && a != null) {
            c.user.favourites.putIfAbsent(a.id, ++ids);
            return obj("resultcode", 0, "collectid", c.user.favourites.get(a.id));
        }
        if (optype == 2 && (a != null && c.user.favourites.remove(a.id) != null
                || c.user.favourites.values().remove(c.l("collectid", -1)))) {
            return obj("resultcode", 0);
        }
        return error(100011, "not a favourite");
    }

    // ---- comments

    /** The user behind a token: the account of a signed-on user (AccountStandIn), else the token itself. */
    private User user(String token) {
        String login = AccountStandIn.loginName(token);
        String key = login != null ? ACCOUNT + login : token == null ? "" : token;
        User u = users.get(key);
        if (u == null) {
            u = new User(key, login);
            users.put(key, u);
            for (Account acc : accounts) {
                if (acc.login.equals(login)) {
                    for (Long id : acc.favourites) {
                        u.favourites.put(id, ++ids);
                    }
                }
            }
        }
        return u;
    }

    /** A comment of the seed data with its replies, made by the given user key. */
    private void seed(Note n, String token) {
        Comment c = comment(n.app, token, n.user, n.text, n.device, n.time);
        c.score = n.score;
        c.versionName = n.versionName;
        c.versionCode = n.versionCode;
        c.newReply = n.newReply;
        comments.add(c);
        for (Note r : n.replies) {
            c.replies.add(0, comment(n.app, "seed:" + r.user, r.user, r.text, r.device, r.time));
        }
    }

    private Comment comment(long app, String token, String user, String text, String device, long time) {
        Comment c = new Comment();
        c.id = ++ids;
        c.app = app;
        c.token = token;
        c.user = user;
        c.text = text;
        c.device = device;
        c.time = time;
        return c;
    }

    /** The comment or reply with the given id, or null. */
    private Comment comment(long id) {
        for (Comment k : comments) {
            for (Comment r : k.replies) {
                if (r.id == id) {
                    return r;
                }
            }
            if (k.id == id) {
                return k;
            }
        }
        return null;
    }

    private Map<String, Object> commentJson(Call c, Comment k) {
        return obj("commentid", k.id, "comment", k.text, "commenttime", k.time, "upnum", k.praised.size(),
                "replynum", k.replies.size(), "versionname", k.versionName, "versioncode", k.versionCode,
                "userscore", k.score, "upflag", k.praised.contains(c.user.token) ? 1 : 0,
                "userpictureurl", c.base + "img/grey.png", "username", k.user, "device", k.device,
                "replyflag", k.newReply && k.token.equals(c.user.token) ? 1 : 0);
    }

    /** An app's comments, newest first; scorerange counts the comments given 5, 4, 3, 2 and 1 stars. */
    private Map<String, Object> commentList(Call c, App a) {
        if (a == null) {
            return error(100001, "no such app");
        }
        List<Comment> all = filter(comments, k -> k.app == a.id);
        int[] range = new int[5];
        for (Comment k : all) {
            range[5 - stars(k.score)]++;
        }
        return obj("resultcode", 0, "totalnum", all.size(), "scorerange", range, "commentlists",
                map(page(c, all), k -> commentJson(c, k)));
    }

    /** A new comment (resultcode 1: empty text); coverflag 1 replaces the user's earlier comment on the app. */
    private Map<String, Object> postComment(Call c, App a) {
        if (a == null) {
            return error(100001, "no such app");
        }
        if (c.p("comment").isEmpty()) {
            return obj("resultcode", 1);
        }
        if (c.l("coverflag", 0) == 1) {
            comments.removeIf(k -> k.app == a.id && k.token.equals(c.user.token));
        }
        Comment k = comment(a.id, c.user.token, c.user.name, c.p("comment"), c.p("device"), System.currentTimeMillis());
        k.score = stars(c.l("userscore", 0));
        k.versionName = c.p("versionname");
        k.versionCode = (int) c.l("versioncode", 0);
        comments.add(0, k);
        return obj("resultcode", 0, "commentid", k.id);
    }

    /** optype 1 praises a comment or reply (upflag 1: praised before), 2 replies to a comment, 3 deletes one's own. */
    private Map<String, Object> commentOp(Call c) {
        Comment k = comment(c.l("commentid", -1));
        long optype = c.l("optype", 0);
        if (k == null) {
            return error(100004, "no such comment");
        }
        if (optype == 1) {
            return obj("resultcode", 0, "upflag", k.praised.add(c.user.token) ? 0 : 1, "commentid", k.id);
        }
        if (optype == 2 && comments.contains(k) && !c.p("comment").isEmpty()) {
            Comment r = comment(k.app, c.user.token, c.user.name, c.p("comment"), c.p("device"),
                    System.currentTimeMillis());
            k.replies.add(0, r);
            k.newReply |= !k.token.equals(c.user.token);
            return obj("resultcode", 0, "commentid", r.id);
        }
        if (optype == 3 && k.token.equals(c.user.token)) {
            comments.remove(k);
            for (Comment top : comments) {
                top.replies.remove(k);
            }
            return obj("resultcode", 0, "commentid", k.id);
        }
        return error(100003, "operation not allowed");
    }

    // ---- helpers

    private static int stars(long score) {
        return (int) Math.max(1, Math.min(5, score));
    }

    /** The slice start..start+rows of a list, as the request's paging parameters ask. */
    private static <T> List<T> page(Call c, List<T> all) {
        long rows = c.l("rows", 20);
        int start = (int) Math.min(all.size(), Math.max(0, c.l("start", 0)));
        return new ArrayList<>(all.subList(start, (int) Math.min(all.size(), start + (rows > 0 ? rows : 20))));
    }

    private static <T> List<T> limit(List<T> list, int n) {
        return new ArrayList<>(list.subList(0, Math.max(0, Math.min(n, list.size()))));
    }

    private static <T> List<T> filter(List<T> list, Predicate<T> test) {
        List<T> out = new ArrayList<>();
        for (T t : list) {
            if (test.test(t)) {
                out.add(t);
            }
        }
        return out;
    }

    private static <T> List<Object> map(List<T> list, Function<T, Object> f) {
        List<Object> out = new ArrayList<>();
        for (T t : list) {
            out.add(f.apply(t));
        }
        return out;
    }

    private static boolean contains(List<String> list, String value) {
        return !filter(list, s -> s.equalsIgnoreCase(value)).isEmpty();
    }

    private static Map<String, Object> obj(Object... keysAndValues) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i + 1 < keysAndValues.length; i += 2) {
            m.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return m;
    }

    private static Map<String, Object> error(int code, String desc) {
        return obj("resultcode", 1, "errorcode", code, "errordesc", desc);
    }

    /** A file under stubs/data/market/files/, whole or the byte range the Range header asks for. */
    private void file(String name, HttpExchange exchange) throws IOException {
        File f = new File(dir, "files/" + name);
        if (name.contains("..") || !f.isFile()) {
            StandIns.reply(exchange, 404, "text/plain", "no such file: " + name);
            return;
        }
        byte[] data = Files.readAllBytes(f.toPath());
        String type = name.endsWith(".png") ? "image/png" : name.endsWith(".html") ? "text/html; charset=UTF-8"
                : name.endsWith(".apk") ? "application/vnd.android.package-archive" : "application/octet-stream";
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        String range = exchange.getRequestHeaders().getFirst("Range");
        if (range == null || !range.matches("bytes=(\\d+-\\d*|-\\d+)")) {
            send(exchange, 200, type, data, name);
            return;
        }
        String[] ends = range.substring(6).split("-", -1);
        long from = ends[0].isEmpty() ? Math.max(0, data.length - Long.parseLong(ends[1])) : Long.parseLong(ends[0]);
        long to = ends[0].isEmpty() || ends[1].isEmpty() ? data.length - 1
                : Math.min(data.length - 1, Long.parseLong(ends[1]));
        if (from >= data.length || from > to) {
            exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
            StandIns.reply(exchange, 416, type, new byte[0]);
            return;
        }
        exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
        send(exchange, 206, type, Arrays.copyOfRange(data, (int) from, (int) to + 1), name);
    }

    /** Sends a file's bytes; packages and patches at packageRate when it is set. */
    private static void send(HttpExchange exchange, int code, String type, byte[] body, String name) throws IOException {
        int rate = packageRate;
        if (rate <= 0 || body.length == 0 || !(name.endsWith(".apk") || name.endsWith(".patch"))) {
            StandIns.reply(exchange, code, type, body);
            return;
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        int step = Math.max(1, rate / 10);
        try (OutputStream out = exchange.getResponseBody()) {
            for (int i = 0; i < body.length; i += step) {
                out.write(body, i, Math.min(step, body.length - i));
                out.flush();
                try {
                    Thread.sleep(100);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                    return;
                }
            }
        }
    }
}
