// Part of the stand-in for the app's backend (see BackendServer); not the real server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Book lists, series and articles (activity/BookListActivity, BookListDetailActivity, SeriesBooksActivity,
 * SeriesBookDetailActivity, ArticlesAllActivity, ArticlesInfoActivity via requrest/BookListBiz, RecommendBiz,
 * CollectionBiz, BookSeriesBiz, ArticlesBiz).
 * Tables read: booklists (catids = ages, tabids = types, books), ages, types, books, series (books.series_id), articles;
 * tables written: booklist_recommends {uid, bs_id}, booklist_collects {uid, booklistid}.
 */
public final class BookListActions implements Area {
    static final int LIST_PAGE = 10;
    static final int SERIES_PAGE = 9;

    private final Store store;
    /** Shares the BookLister shape and the id-to-name lookups with the home lists. */
    private final HomeActions home;

    public BookListActions(Store store) {
        this.store = store;
        this.home = new HomeActions(store);
    }

    @Override
    public void register(Map<String, Action> a) {
        a.put("booklistcat", this::categories);
        a.put("searchbooklist", this::search);
        a.put("booklist_remike", this::header);
        a.put("booklist_list", this::books);
        a.put("recommend_book", this::recommend);
        a.put("collect_booklist", this::collect);
        a.put("collect_delist", this::uncollect);
        a.put("series_lists", this::seriesList);
        a.put("series_bookinfo", this::seriesInfo);
        a.put("articlelists", this::articleList);
        a.put("articles_info", this::articleInfo);
    }

    private static List<String> ids(JsonObject row, String key) {
        // An empty field splits to one empty id, so it matches no real id.
        return Arrays.asList(Store.str(row, key).split(","));
    }

    // ---- book lists

    /** type 0: the list groups (ages); type 1: the list types, catnum = how many lists carry the type. */
    private Reply categories(Request r) {
        List<JsonObject> out = new ArrayList<>();
        if ("0".equals(r.get("type"))) {
            for (JsonObject age : store.table("ages")) out.add(Store.pick(age, "id", "title"));
        } else {
            for (JsonObject type : store.table("types")) {
                JsonObject row = Store.pick(type, "id", "title");
                row.addProperty("catnum", String.valueOf(store.filter("booklists",
                        l -> ids(l, "tabids").contains(Store.str(type, "id"))).size()));
                out.add(row);
            }
        }
        return Reply.list(out);
    }

    /** Lists of the group catid and the type tabid ("0" = any), latest update first, paged by pege. */
    private Reply search(Request r) {
        String cat = r.get("catid");
        String tab = r.get("tabid");
        // "0" matches any list; e.g. catid 3 with tabid 0 gives every list whose catids include 3.
        List<JsonObject> hits = store.filter("booklists", l -> ("0".equals(cat) || ids(l, "catids").contains(cat))
                && ("0".equals(tab) || ids(l, "tabids").contains(tab)));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject l : Store.page(Store.sortedDesc(hits, "uptime", true), r.getInt("pege", 1), LIST_PAGE)) {
            out.add(home.bookLister(l));
        }
        return Reply.list(out);
    }

    /** The list's header: its names, and how many users recommended how many of its books. */
    private Reply header(Request r) {
        JsonObject l = store.find("booklists", "booklistid", r.get("booklistid"));
        if (l == null) return Reply.error(521, "书单不存在");
        List<String> books = Store.strings(l, "books");
        Set<String> users = new HashSet<>();
        Set<String> recommended = new HashSet<>();
        for (JsonObject rec : store.table("booklist_recommends")) {
            if (books.contains(Store.str(rec, "bs_id"))) {
                users.add(Store.str(rec, "uid"));
                recommended.add(Store.str(rec, "bs_id"));
            }
        }
        JsonObject out = new JsonObject();
        // book is the number of the list's books with any recommendation; user is the number of
        // users who recommended them.
        out.addProperty("book", recommended.size());
        out.addProperty("user", users.size());
        out.add("list", Store.pick(l, "booklistid", "blid", "bname", "intor", "dec", "uptime", "catids"));
        out.addProperty("cat", home.names("ages", Store.str(l, "catids")));
        out.addProperty("tab", home.names("types", Store.str(l, "tabids")));
        return Reply.ok(out);
    }

    private boolean recommended(String uid, String bsId) {
        return !store.filter("booklist_recommends",
                x -> Store.str(x, "uid").equals(uid) && Store.str(x, "bs_id").equals(bsId)).isEmpty();
    }

    /** A page of the list's books; collect "1" when the user id has recommended the book. */
    private Reply books(Request r) {
        JsonObject l = store.find("booklists", "booklistid", r.get("booklistid"));
        List<JsonObject> out = new ArrayList<>();
        List<String> books = l == null ? new ArrayList<String>() : Store.strings(l, "books");
        for (String id : Store.page(books, r.getInt("page", 1), LIST_PAGE)) {
            JsonObject book = store.find("books", "bs_id", id);
            if (book == null) continue;
            JsonObject row = Store.pick(book, "bs_id", "bs_name", "bs_author", "bs_photo", "pl_name", "bs_evaluate", "bs_lbooknum");
            row.addProperty("collect", recommended(r.get("id"), id) ? "1" : "0");
            row.addProperty("bs_recommend", String.valueOf(store.filter("booklist_recommends", Store.eq("bs_id", id)).size()));
            out.add(row);
        }
        return Reply.list(out);
    }

    /** One recommendation per user and book; a second one is refused. */
    private Reply recommend(Request r) {
        String uid = r.get("id");
        // The string "null" counts as not logged in, as an empty id does.
        if (uid.isEmpty() || "null".equals(uid)) return Reply.error(580, DetailActions.NOT_LOGGED_IN);
        if (store.find("books", "bs_id", r.get("bs_id")) == null) return Reply.error(521, "不存在数据");
        if (recommended(uid, r.get("bs_id"))) return Reply.error(522, "已推荐过");
        JsonObject row = new JsonObject();
        row.addProperty("uid", uid);
        row.addProperty("bs_id", r.get("bs_id"));
        store.insert("booklist_recommends", null, row);
        return Reply.ok(null);
    }

    /** Favourites a list; favouriting it again keeps the one favourite and still answers 200. */
    private Reply collect(Request r) {
        if (store.find("booklists", "booklistid", r.get("booklistid")) == null) return Reply.error(521, "书单不存在");
        // Removing first keeps at most one favourite per user and list.
        uncollect(r);
        JsonObject row = new JsonObject();
        row.addProperty("uid", r.get("id"));
        row.addProperty("booklistid", r.get("booklistid"));
        store.insert("booklist_collects", null, row);
        return Reply.ok(null);
    }

    private Reply uncollect(Request r) {
        store.delete("booklist_collects",
                x -> Store.str(x, "uid").equals(r.get("id")) && Store.str(x, "booklistid").equals(r.get("booklistid")));
        return Reply.ok(null);
    }

    // ---- series

    private List<JsonObject> seriesBooks(String seriesId) {
        return store.filter("books", Store.eq("series_id", seriesId));
    }

    /** Series that hold books, paged by listnumber. */
    private Reply seriesList(Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : store.table("series")) {
            if (!seriesBooks(Store.str(s, "id")).isEmpty()) out.add(Store.pick(s, "id", "name", "img"));
        }
        return Reply.list(Store.page(out, r.getInt("listnumber", 1), SERIES_PAGE));
    }

    /** The series header and its books; the app reads every header field whatever the code. */
    private Reply seriesInfo(Request r) {
        JsonObject s = store.find("series", "id", r.get("seriesid"));
        JsonObject out = new JsonObject();
        JsonArray books = new JsonArray();
        for (JsonObject b : s == null ? new ArrayList<JsonObject>() : seriesBooks(r.get("seriesid"))) {
            books.add(Store.pick(b, "bs_id", "bs_name", "bs_author", "bs_photo", "bs_evaluate", "bs_lbooknum", "pl_name"));
        }
        for (String k : new String[]{"id", "name", "img", "intors"}) out.addProperty(k, s == null ? "" : Store.str(s, k));
        out.addProperty("book_sum", String.valueOf(books.size()));
        out.add("booklist", books);
        return s == null ? Reply.of(521, "系列不存在", out) : Reply.ok(out);
    }

    // ---- articles

    private Reply articleList(Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : Store.page(Store.sortedDesc(store.table("articles"), "intime", true), r.getInt("page", 1), LIST_PAGE)) {
            out.add(HomeActions.article(a));
        }
        return Reply.list(out);
    }

    /** One article: its text (txt), or for an html article its page (source). */
    private Reply articleInfo(Request r) {
        JsonObject a = store.find("articles", "id", r.get("id"));
        if (a == null) return Reply.error(521, "文章不存在");
        return Reply.ok(Store.pick(a, "id", "title", "authorname", "intime", "ishtml", "source", "txt"));
    }
}
