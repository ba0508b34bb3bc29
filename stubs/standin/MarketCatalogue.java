// Stand-in for the market API: the catalogue MarketStandIn serves, read from stubs/data/market/catalogue.json
// (apps and games with their package files, categories, topics, rank lists, home page, gifts, start pages ...).
// File names in it are relative to stubs/data/market/files/; sizes and md5s are those of the files.
package standin;

import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

final class MarketCatalogue {
    static final class Category {
        long id;
        String name, pic;
        List<Category> subs = new ArrayList<>();
    }

    /** A bsdiff patch from the installed version {@code from} to the app's package file. */
    static final class Patch {
        int from;
        long size;
        String file, md5;
    }

    static final class Link {
        String name, url;
    }

    static final class Scan {
        String result;
        List<Partner> partners = new ArrayList<>();
    }

    static final class Partner {
        String icon, desc;
    }

    static final class Prize {
        long id, start, end;
        String name, desc;
    }

    /** A game not yet released: users pre-register until {@code date}. */
    static final class Appointment {
        long date, count;
        String url;
    }

    static final class App {
        long id, category, size, downloads, updated;
        @SerializedName("package")
        String pkg;
        int versionCode, votes, owner, corner;
        double score;
        boolean game;
        String name, versionName, file, md5, icon, pic, desc, notes, developer, tag, recommend, permissions;
        /** Paid-attribution source ("0" or "1") when downloads go through the attribution URL. */
        String cpd;
        /** Attach data of the wash download URL, when the app has one. */
        String wash;
        List<String> shots = new ArrayList<>(), labels = new ArrayList<>();
        Patch patch;
        Link forum;
        Scan scan;
        Prize prize;
        Appointment appointment;
    }

    static final class Topic {
        long id;
        int display, corner;
        String name, pic, desc;
        List<Long> apps = new ArrayList<>();
    }

    /** An entry of the home page: 0 app, 1 topic, 2 big app, 3 rankings, 4 web page, 5 two pictures. */
    static final class Card {
        long id;
        int type;
        String name, pic, url;
        List<Card> wings = new ArrayList<>();
    }

    static final class Home {
        List<Card> banners = new ArrayList<>(), tags = new ArrayList<>(), feed = new ArrayList<>();
    }

    static final class Gift {
        long id, app, start, end;
        String name, brief, desc, instruction, pic;
        List<String> codes = new ArrayList<>();
    }

    static final class Group {
        String name;
        List<Long> apps = new ArrayList<>();
    }

    /** A start page: 0 app, 1 topic, 4 web page, 98 grid of apps (rows), 99 picture only. */
    static final class Start {
        long id, updated, app, topic;
        int type;
        String pic, name, url;
        List<List<Long>> rows = new ArrayList<>();
    }

    /** A comment (with its replies) the catalogue starts with. */
    static final class Note {
        long app, time;
        int score, versionCode;
        String user, text, device, versionName;
        /** Someone else replied and the author has not read the replies yet. */
        boolean newReply;
        List<Note> replies = new ArrayList<>();
    }

    /** What a seed account (by its login name) holds in the market: favourite app ids and its comments. */
    static final class Account {
        String login;
        List<Long> favourites = new ArrayList<>();
        List<Note> comments = new ArrayList<>();
    }

    long updated;
    Map<String, String> params;
    List<String> hotwords = new ArrayList<>(), systemapps = new ArrayList<>();
    List<Category> categories = new ArrayList<>();
    List<App> apps = new ArrayList<>();
    List<Topic> topics = new ArrayList<>();
    Map<String, List<Long>> ranks;
    Home home = new Home();
    List<Gift> gifts = new ArrayList<>();
    List<Group> necessary = new ArrayList<>();
    List<Start> start = new ArrayList<>();
    List<Note> comments = new ArrayList<>();

    static MarketCatalogue load(File file) throws IOException {
        return StandIns.json(file, MarketCatalogue.class);
    }

    /** The seed accounts of the given file (none when it is missing). */
    static List<Account> accounts(File file) throws IOException {
        if (!file.isFile()) {
            return new ArrayList<>();
        }
        return Arrays.asList(StandIns.json(file, Account[].class));
    }

    App app(long id) {
        for (App a : apps) {
            if (a.id == id) {
                return a;
            }
        }
        return null;
    }

    App app(String pkg) {
        for (App a : apps) {
            if (a.pkg.equals(pkg)) {
                return a;
            }
        }
        return null;
    }

    List<App> apps(List<Long> ids) {
        List<App> out = new ArrayList<>();
        for (Long id : ids) {
            App a = app(id);
            if (a != null) {
                out.add(a);
            }
        }
        return out;
    }

    Topic topic(long id) {
        for (Topic t : topics) {
            if (t.id == id) {
                return t;
            }
        }
        return null;
    }

    Gift gift(long id) {
        for (Gift g : gifts) {
            if (g.id == id) {
                return g;
            }
        }
        return null;
    }

    /** The category or sub-category with the given id, or null. */
    Category find(long id) {
        Category top = top(id);
        if (top != null && top.id != id) {
            for (Category s : top.subs) {
                if (s.id == id) {
                    return s;
                }
            }
        }
        return top;
    }

    /** The top category holding the given (sub-)category id, or null. */
    Category top(long id) {
        for (Category c : categories) {
            if (c.id == id) {
                return c;
            }
            for (Category s : c.subs) {
                if (s.id == id) {
                    return c;
                }
            }
        }
        return null;
    }
}
