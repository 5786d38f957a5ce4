// Part of the stand-in for the app's backend (see BackendServer); not the real server.
package backend;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

/**
 * Browse, search and scan actions: the filter options of requrest/BookTypeBiz, the paged book queries of
 * requrest/BookAttrBiz (category_books from ClassificationFragment, search_books from SearchResultActivity),
 * recommend_books (RecommendBiz), discount_books (DiscountBiz) and isbngetid (ScanIsbnBiz).
 * Tables read: books, ages, themes, discounts (seed-home.json), order_types, masters, awards (seed-browse.json).
 */
public final class BrowseActions implements Area {
    static final int PAGE_SIZE = 10;
    /** LanguageBean ids as SearchResultActivity builds them, and the books' language field. */
    static final String[] LANGUAGES = {"", "中文", "英文", "中英双语", "中文注音"};

    private final Store store;

    public BrowseActions(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, Action> a) {
        a.put("book_type", r -> options("ages", "id", "title", "s_id", "s_name"));
        a.put("book_theme", r -> options("themes", "id", "title", "t_id", "t_name"));
        a.put("book_master", r -> options("masters", "id", "name", "id", "name"));
        a.put("book_award", r -> options("awards", "id", "name", "id", "name"));
        a.put("book_order", r -> Reply.list(store.table("order_types")));
        a.put("category_books", this::books);
        a.put("search_books", this::books);
        a.put("recommend_books", this::recommend);
        a.put("discount_books", this::discount);
        a.put("isbngetid", this::isbn);
    }

    /** Rows of a table renamed to the bean's field names. */
    private Reply options(String table, String idKey, String nameKey, String idField, String nameField) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject row : store.table(table)) {
            JsonObject o = new JsonObject();
            o.addProperty(idField, Store.str(row, idKey));
            o.addProperty(nameField, Store.str(row, nameKey));
            out.add(o);
        }
        return Reply.list(out);
    }

    /**
     * Books matching every non-empty condition (FirstTypeParam as BookAttrBiz sends it): search keyword in name,
     * short name, author, publisher or ISBN; booktype = age group; title = theme; language; masterid (author);
     * awardid; code "1" = copies on the shelf; publish / author contained. Sorted by ordertype
     * (4 newest, 10 most borrowed, else by id), one page of PAGE_SIZE.
     */
    private Reply books(Request r) {
        List<Predicate<JsonObject>> tests = new ArrayList<>();
        // The keyword matches case-insensitively; publish and author below match case-sensitively.
        String keyword = r.get("search").trim().toLowerCase();
        if (!keyword.isEmpty()) {
            tests.add(b -> {
                for (String k : new String[]{"bs_name", "bs_shortname", "bs_author", "pl_name", "isbn"}) {
                    if (Store.str(b, k).toLowerCase().contains(keyword)) return true;
                }
                return false;
            });
        }
        if (!r.get("booktype").isEmpty()) tests.add(Store.eq("age_id", r.get("booktype")));
        if (!r.get("title").isEmpty()) tests.add(Store.eq("theme_id", r.get("title")));
        String language = r.get("language");
        if (!language.isEmpty()) {
            int i = r.getInt("language", 0);
            // A language id outside 1 to 4 filters by "?"; e.g. language 2 keeps the books whose
            // language is 英文.
            String name = i > 0 && i < LANGUAGES.length ? LANGUAGES[i] : "?";
            tests.add(Store.eq("language", name));
        }
        if (!r.get("masterid").isEmpty()) {
            JsonObject master = store.find("masters", "id", r.get("masterid"));
            // An unknown master filters by the author "?", and an unknown award by no books, so
            // the filter is never skipped.
            String name = master == null ? "?" : Store.str(master, "name");
            tests.add(Store.eq("bs_author", name));
        }
        if (!r.get("awardid").isEmpty()) {
            JsonObject award = store.find("awards", "id", r.get("awardid"));
            List<String> ids = award == null ? new ArrayList<String>() : Store.strings(award, "books");
            tests.add(b -> ids.contains(Store.str(b, "bs_id")));
        }
        if ("1".equals(r.get("code"))) tests.add(b -> DetailActions.available(b) > 0);
        String publish = r.get("publish");
        if (!publish.isEmpty()) tests.add(b -> Store.str(b, "pl_name").contains(publish));
        String author = r.get("author");
        if (!author.isEmpty()) tests.add(b -> Store.str(b, "bs_author").contains(author));

        List<JsonObject> rows = store.filter("books", b -> {
            for (Predicate<JsonObject> t : tests) if (!t.test(b)) return false;
            return true;
        });
        switch (r.get("ordertype")) {
            case "4":
                rows = Store.sortedDesc(rows, "bs_intime", true);
                break;
            case "10":
                rows = Store.sortedDesc(rows, "bs_borrow", true);
                break;
            default:
                // Ids compare as numbers, so 10 follows 9.
                rows.sort(Comparator.comparingInt(b -> Store.num(b, "bs_id")));
                break;
        }
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : Store.page(rows, r.getInt("page", 1), PAGE_SIZE)) {
            JsonObject row = Store.pick(b, "bs_id", "bs_name", "bs_photo", "bs_author", "pl_name", "bs_price", "bs_evaluate");
            row.addProperty("bs_code", DetailActions.code(b));
            out.add(row);
        }
        return Reply.list(out);
    }

    /** Recommended books (is_recom "1"), best rated first, in the RecommendBookBean shape; info = the intro. */
    private Reply recommend(Request r) {
        List<JsonObject> rows = Store.sortedDesc(store.filter("books", Store.eq("is_recom", "1")), "bs_evaluate", true);
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : Store.page(rows, r.getInt("page", 1), PAGE_SIZE)) {
            JsonObject row = Store.pick(b, "bs_id", "bs_name", "bs_photo", "bs_shortname", "bs_author", "bs_evaluate");
            row.addProperty("info", Store.str(b, "bs_intor"));
            row.addProperty("bs_code", DetailActions.code(b));
            out.add(row);
        }
        return Reply.list(out);
    }

    /** All books of one discount (or free) campaign, in the DiscountBooksBean shape. */
    private Reply discount(Request r) {
        JsonObject group = store.find("discounts", "did", r.get("did"));
        List<JsonObject> out = new ArrayList<>();
        if (group != null) {
            for (JsonElement e : group.getAsJsonArray("books")) {
                JsonObject entry = e.getAsJsonObject();
                JsonObject b = store.find("books", "bs_id", Store.str(entry, "bs_id"));
                if (b == null) continue;
                JsonObject row = Store.pick(b, "bs_id", "bs_name", "bs_photo", "bs_shortname", "bs_author", "bs_evaluate");
                row.addProperty("pb_bsnum", Store.str(entry, "pb_bsnum"));
                row.addProperty("pb_starttime", Store.str(group, "pb_starttime"));
                row.addProperty("pb_endtime", Store.str(group, "pb_endtime"));
                row.addProperty("bs_code", DetailActions.code(b));
                out.add(row);
            }
        }
        return Reply.list(out);
    }

    /** Every edition with this ISBN, in the ScanResultBean shape (ah_name = author). */
    private Reply isbn(Request r) {
        String isbn = r.get("isbn").trim();
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject b : store.filter("books", Store.eq("isbn", isbn))) {
            JsonObject row = Store.pick(b, "bs_id", "bs_name", "pl_name", "bs_evaluate", "bs_price", "bs_photo");
            row.addProperty("ah_name", Store.str(b, "bs_author"));
            out.add(row);
        }
        return Reply.list(out);
    }
}
