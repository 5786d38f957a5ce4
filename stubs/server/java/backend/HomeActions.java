// Part of the stand-in for the app's backend (see BackendServer); not the real server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Home screen actions (fragment/MainFragment via requrest/MainDataBiz, and its version check app_version) and get_sys
 * (requrest/FreightRequest). Tables read: home_sections, app_versions, ads, books, discounts, series, booklists, ages,
 * types, articles, bill_rules, users.
 */
public final class HomeActions implements Area {
    static final int HOME_ROWS = 6;
    static final String[] MAIN_BOOK = {"bs_id", "bs_name", "bs_photo", "bs_shortname"};

    private final Store store;

    public HomeActions(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, Action> a) {
        a.put("home_sys", r -> store.table("home_sections").isEmpty() ? Reply.error(521, "不存在数据")
                : Reply.ok(Store.pick(store.table("home_sections").get(0), "b_new", "b_recommd",
                "b_popularity", "b_discount_free", "b_discount", "series_recommd", "booklist_recommd", "article_home")));
        a.put("home_adver", r -> ads());
        a.put("home_free", r -> discountBooks("free"));
        a.put("discount_home", r -> discountBooks("discount"));
        a.put("home_newest", r -> mainBooks(Store.sortedDesc(store.table("books"), "bs_intime", true)));
        a.put("home_recom", r -> mainBooks(Store.sortedDesc(store.filter("books", Store.eq("is_recom", "1")), "bs_evaluate", true)));
        a.put("home_popularity", r -> popular());
        a.put("home_series", r -> series());
        a.put("home_articles", r -> articles());
        a.put("home_booklist", r -> booklists());
        a.put("get_sys", this::billRule);
        a.put("app_version", r -> Reply.ok(Store.pick(store.table("app_versions").get(0), "version_code", "version_name")));
    }

    /** Banner ads; no ads gives data null, which the app takes as "no banner". */
    private Reply ads() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject ad : store.table("ads")) out.add(Store.pick(ad, "ad_id", "ad_value", "ad_img", "ad_type", "ad_text"));
        return out.isEmpty() ? Reply.error(521, "暂无广告") : Reply.ok(out);
    }

    private Reply mainBooks(List<JsonObject> books) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : Store.first(books, HOME_ROWS)) out.add(Store.pick(b, MAIN_BOOK));
        return Reply.list(out);
    }

    /** Books of the discount groups of a kind ("free" or "discount"), each with the group's id as discountid. */
    private Reply discountBooks(String kind) {
        List<JsonObject> out = new ArrayList<>();
        Set<String> seen = new LinkedHashSet<>();
        for (JsonObject group : store.filter("discounts", Store.eq("type", kind))) {
            for (JsonElement e : group.getAsJsonArray("books")) {
                JsonObject book = store.find("books", "bs_id", Store.str(e.getAsJsonObject(), "bs_id"));
                if (book == null || !seen.add(Store.str(book, "bs_id")) || out.size() >= HOME_ROWS) continue;
                JsonObject row = Store.pick(book, MAIN_BOOK);
                row.addProperty("discountid", Store.str(group, "did"));
                out.add(row);
            }
        }
        return Reply.list(out);
    }

    /** Most borrowed books first; num = times borrowed. */
    private Reply popular() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : Store.first(Store.sortedDesc(store.table("books"), "bs_borrow", true), HOME_ROWS)) {
            JsonObject row = Store.pick(b, MAIN_BOOK);
            row.addProperty("c_bsid", Store.str(b, "bs_id"));
            row.addProperty("num", Store.str(b, "bs_borrow"));
            out.add(row);
        }
        return Reply.list(out);
    }

    /** Series that hold at least one book. */
    private Reply series() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : store.table("series")) {
            if (!store.filter("books", Store.eq("series_id", Store.str(s, "id"))).isEmpty()) out.add(Store.pick(s, "id", "name", "img"));
        }
        return Reply.list(Store.first(out, HOME_ROWS));
    }

    /** Newest articles first, in the ArticlesBean shape. */
    private Reply articles() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : Store.first(Store.sortedDesc(store.table("articles"), "intime", true), 3)) out.add(article(a));
        return Reply.list(out);
    }

    static JsonObject article(JsonObject a) {
        JsonObject row = Store.pick(a, "id", "title", "authorname", "source", "ishtml");
        JsonObject info = new JsonObject();
        info.add("imgarrs", a.has("imgarrs") ? a.get("imgarrs").deepCopy() : new JsonArray());
        info.addProperty("txt", Store.str(a, "txt"));
        row.add("homeinfo", info);
        return row;
    }

    /** Book lists shown on home (home = "1"), latest update first; data null when there are none. */
    private Reply booklists() {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : Store.sortedDesc(store.filter("booklists", Store.eq("home", "1")), "uptime", true)) out.add(bookLister(l));
        return out.isEmpty() ? Reply.error(521, "暂无书单") : Reply.ok(Store.first(out, 3));
    }

    /** A book list in the BookLister shape: names of its ages (catids) and types (tabids), up to 4 covers. */
    JsonObject bookLister(JsonObject l) {
        JsonObject row = Store.pick(l, "booklistid", "blid", "bname", "intor", "catids", "tabids", "intime", "uptime");
        row.addProperty("catnames", names("ages", Store.str(l, "catids")));
        row.addProperty("tabnames", names("types", Store.str(l, "tabids")));
        JsonArray image = new JsonArray();
        for (String id : Store.first(Store.strings(l, "books"), 4)) {
            JsonObject book = store.find("books", "bs_id", id);
            if (book != null) image.add(Store.pick(book, "bs_photo"));
        }
        row.add("image", image);
        return row;
    }

    /** "1,2" -> the titles of those rows of the table, joined by ",". */
    String names(String table, String ids) {
        List<String> out = new ArrayList<>();
        for (String id : ids.split(",")) {
            JsonObject row = store.find(table, "id", id.trim());
            if (row != null) out.add(Store.str(row, "title"));
        }
        return String.join(",", out);
    }

    /** The billing rule of the user's plan (users.plan), else the default rule (plan "0"). */
    private Reply billRule(Request r) {
        JsonObject user = store.find("users", "id", r.get("id"));
        JsonObject rule = user == null ? null : store.find("bill_rules", "plan", Store.str(user, "plan"));
        if (rule == null) rule = store.find("bill_rules", "plan", "0");
        if (rule == null) return Reply.error(521, "没有计费规则");
        return Reply.ok(Store.pick(rule, "m_day", "one_day_m", "max_books", "freight_m", "freight", "one_overdue"));
    }
}
