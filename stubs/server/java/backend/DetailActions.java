// Part of the stand-in for the app's backend (see BackendServer); not the real server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Book detail, comments, favourites, guides and the book's read list (activity/NewBookAttrDetailActivity,
 * AllCommentActivity, EditCommentActivity, CommentDetailActivity, GuideDetailActivity, requrest/CommentBiz,
 * CollectionBiz, GuideBiz, ReadBiz, IsDoingBiz.searchIsDoing, InBookBiz).
 * Tables read: books, types, themes, users (nickname, name, money, plan), bill_rules, orders (il_user, il_code, il_id),
 * guides, readlist, long_reviews; tables written: book_reviews, review_likes, collects, book_clicks, inbooks
 * (books a user holds now: {uid, bs_id, renew}; the order flow adds and removes its rows).
 */
public final class DetailActions implements Area {
    static final String NOT_LOGGED_IN = "请先登录";

    private final Store store;

    public DetailActions(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, Action> a) {
        a.put("books", this::book);
        a.put("books_html", this::bookHtml);
        a.put("samebooks", this::sameBooks);
        a.put("setbook_click_user", this::click);
        a.put("page_show", this::orderDoing);
        a.put("user_inbook", this::inBooks);
        a.put("getuser_review", this::comments);
        a.put("user_review", this::addComment);
        a.put("reviews_good", this::like);
        a.put("del_review", this::deleteComment);
        a.put("reviews", this::longReviews);
        a.put("collect_book", this::collect);
        a.put("collect_del", this::uncollect);
        a.put("my_collect", this::myCollect);
        a.put("introduction_list", this::guides);
        a.put("user_readlist", this::readList);
    }

    static String now() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    // ---- book

    /** Copies left on the shelf. */
    static int available(JsonObject book) {
        return Store.num(book, "bs_stock") - Store.num(book, "bs_lent");
    }

    /** 1 on the shelf, 2 all lent out, 3 no stock. */
    static int code(JsonObject book) {
        return Store.num(book, "bs_stock") <= 0 ? 3 : available(book) <= 0 ? 2 : 1;
    }

    private boolean holds(String uid, String bsId) {
        return !store.filter("inbooks", r -> Store.str(r, "uid").equals(uid) && Store.str(r, "bs_id").equals(bsId)).isEmpty();
    }

    private boolean collected(String uid, String bsId) {
        return !store.filter("collects", r -> Store.str(r, "uid").equals(uid) && Store.str(r, "bs_id").equals(bsId)).isEmpty();
    }

    private String title(String table, String id) {
        JsonObject row = store.find(table, "id", id);
        return row == null ? "" : Store.str(row, "title");
    }

    /** A book in the DetailBook shape, as the user uid sees it. */
    JsonObject detail(JsonObject book, String uid) {
        String id = Store.str(book, "bs_id");
        JsonObject out = Store.pick(book, "bs_id", "bs_name", "pl_name", "bs_price", "bs_photo", "bs_evaluate");
        out.addProperty("ah_name", Store.str(book, "bs_author"));
        out.addProperty("bs_typeid", title("types", Store.str(book, "type_id")));
        out.addProperty("bs_title", title("themes", Store.str(book, "theme_id")));
        out.addProperty("bs_code", code(book));
        out.addProperty("number", Math.max(0, available(book)));
        out.addProperty("dispatching", holds(uid, id) ? 1 : 0);
        out.addProperty("iscollect", collected(uid, id) ? 1 : 0);
        return out;
    }

    private Reply book(Request r) {
        if (r.get("address").isEmpty()) return Reply.error(520, "地区id不存在");
        JsonObject book = store.find("books", "bs_id", r.get("books"));
        if (book == null) return Reply.error(521, "不存在数据");
        return Reply.ok(detail(book, r.get("id")));
    }

    /** The description page that the detail screen's WebView loads. */
    private Reply bookHtml(Request r) {
        JsonObject book = store.find("books", "bs_id", r.get("books"));
        String body = book == null ? "<p>暂无图书介绍</p>"
                : "<h3>" + esc(Store.str(book, "bs_name")) + "</h3>"
                + "<p>作者：" + esc(Store.str(book, "bs_author")) + "　出版社：" + esc(Store.str(book, "pl_name")) + "</p>"
                + "<p>" + esc(Store.str(book, "bs_intor")) + "</p>";
        return Reply.html("<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>图书介绍</title></head><body>"
                + body + "</body></html>");
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }

    /** Other editions: the other books of the same name. */
    private Reply sameBooks(Request r) {
        JsonObject book = store.find("books", "bs_id", r.get("books"));
        List<JsonObject> out = new ArrayList<>();
        if (book != null) {
            for (JsonObject b : store.filter("books", Store.eq("bs_name", Store.str(book, "bs_name")))) {
                if (b != book) out.add(detail(b, ""));
            }
        }
        return Reply.list(out);
    }

    /** Counts a view of the book (bs_click) and records who looked, where and when. */
    private Reply click(Request r) {
        JsonObject book = store.find("books", "bs_id", r.get("books"));
        if (book == null) return Reply.error(521, "不存在数据");
        book.addProperty("bs_click", String.valueOf(Store.num(book, "bs_click") + 1));
        JsonObject row = new JsonObject();
        row.addProperty("bs_id", r.get("books"));
        row.addProperty("uid", r.get("id"));
        row.addProperty("address", r.get("address"));
        row.addProperty("time", now());
        store.insert("book_clicks", null, row);
        return Reply.ok(null);
    }

    /** 200 with the order id when the user has an active order (il_code "0"), else 521. */
    private Reply orderDoing(Request r) {
        for (JsonObject o : store.filter("orders", Store.eq("il_user", r.get("id")))) {
            if ("0".equals(Store.str(o, "il_code"))) return Reply.ok(Store.str(o, "il_id"));
        }
        return Reply.error(521, "没有进行中的订单");
    }

    /** The books the user holds now (and those of them renewed), with the balance and the rule's borrow days. */
    private Reply inBooks(Request r) {
        String uid = r.get("id");
        if (uid.isEmpty()) return Reply.error(580, NOT_LOGGED_IN);
        JsonArray books = new JsonArray();
        JsonArray renew = new JsonArray();
        for (JsonObject held : store.filter("inbooks", Store.eq("uid", uid))) {
            JsonObject book = store.find("books", "bs_id", Store.str(held, "bs_id"));
            if (book == null) continue;
            JsonObject row = Store.pick(book, "bs_id", "bs_name", "bs_photo", "bs_price");
            books.add(row);
            if ("1".equals(Store.str(held, "renew"))) renew.add(row);
        }
        JsonObject user = store.find("users", "id", uid);
        JsonObject rule = user == null ? null : store.find("bill_rules", "plan", Store.str(user, "plan"));
        if (rule == null) rule = store.find("bill_rules", "plan", "0");
        JsonObject data = new JsonObject();
        data.add("books", books);
        data.add("renew", renew);
        data.addProperty("money", user == null || Store.str(user, "money").isEmpty() ? "0" : Store.str(user, "money"));
        data.add("sys", new JsonObject());
        data.addProperty("day", rule == null ? 0 : Store.num(rule, "m_day"));
        data.addProperty("cycle", 0);
        return Reply.ok(data);
    }

    // ---- comments

    /** A short comment in the BookComment shape as the viewer sees it: names from users, likes counted. */
    private JsonObject comment(JsonObject c, String viewer) {
        JsonObject out = Store.pick(c, "re_id", "re_uid", "intor", "score", "atime", "uname", "nickname", "u_header");
        JsonObject user = store.find("users", "id", Store.str(c, "re_uid"));
        if (user != null && !(Store.str(user, "name") + Store.str(user, "nickname")).isEmpty()) {
            out.addProperty("uname", Store.str(user, "name"));
            out.addProperty("nickname", Store.str(user, "nickname"));
        }
        List<JsonObject> likes = store.filter("review_likes", Store.eq("re_id", Store.str(c, "re_id")));
        out.addProperty("number", String.valueOf(likes.size()));
        boolean liked = false;
        for (JsonObject l : likes) liked |= !viewer.isEmpty() && Store.str(l, "uid").equals(viewer);
        out.addProperty("is_good", liked ? 1 : 0);
        return out;
    }

    /** A book's comments, newest first: {count, review: first listnumber (all when "")}; without listnumber a plain array. */
    private Reply comments(Request r) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject c : Store.sortedDesc(store.filter("book_reviews", Store.eq("bs_id", r.get("bs_id"))), "atime", true)) {
            rows.add(comment(c, r.get("id")));
        }
        if (!r.params.containsKey("listnumber")) return Reply.list(rows);
        if (rows.isEmpty()) return Reply.list(rows);
        int n = r.getInt("listnumber", rows.size());
        JsonObject data = new JsonObject();
        data.addProperty("count", rows.size());
        data.add("review", Reply.GSON.toJsonTree(Store.first(rows, n)));
        return Reply.ok(data);
    }

    /** The book's score: the rounded mean of its comments' scores above 0 (kept as it is when there are none). */
    private void rescore(String bsId) {
        JsonObject book = store.find("books", "bs_id", bsId);
        int sum = 0;
        int n = 0;
        for (JsonObject c : store.filter("book_reviews", Store.eq("bs_id", bsId))) {
            if (Store.num(c, "score") > 0) {
                sum += Store.num(c, "score");
                n++;
            }
        }
        if (book != null && n > 0) book.addProperty("bs_evaluate", String.valueOf(Math.round((float) sum / n)));
    }

    private Reply addComment(Request r) {
        String uid = r.get("uid");
        if (uid.isEmpty()) return Reply.error(580, NOT_LOGGED_IN);
        if (store.find("books", "bs_id", r.get("bsid")) == null) return Reply.error(521, "不存在数据");
        if (r.get("intor").isEmpty()) return Reply.error(522, "评价内容不能为空");
        int score = Math.max(0, Math.min(5, r.getInt("score", 0)));
        JsonObject c = new JsonObject();
        c.addProperty("bs_id", r.get("bsid"));
        c.addProperty("re_uid", uid);
        c.addProperty("uname", "用户" + uid);
        c.addProperty("nickname", "");
        c.addProperty("u_header", "");
        c.addProperty("intor", r.get("intor"));
        c.addProperty("score", String.valueOf(score));
        c.addProperty("atime", now());
        store.insert("book_reviews", "re_id", c);
        rescore(r.get("bsid"));
        return Reply.ok(comment(c, uid));
    }

    /** Likes the comment, or takes the like back when the user already liked it. */
    private Reply like(Request r) {
        String uid = r.get("id");
        String reId = r.get("review");
        if (uid.isEmpty()) return Reply.error(580, NOT_LOGGED_IN);
        JsonObject c = store.find("book_reviews", "re_id", reId);
        if (c == null) return Reply.error(521, "评论不存在");
        int removed = store.delete("review_likes", l -> Store.str(l, "re_id").equals(reId) && Store.str(l, "uid").equals(uid));
        if (removed == 0) {
            JsonObject like = new JsonObject();
            like.addProperty("re_id", reId);
            like.addProperty("uid", uid);
            store.insert("review_likes", null, like);
        }
        return Reply.ok(comment(c, uid));
    }

    /** Only the author deletes a comment (523 otherwise); its likes go with it. */
    private Reply deleteComment(Request r) {
        JsonObject c = store.find("book_reviews", "re_id", r.get("review"));
        if (c == null) return Reply.error(521, "评论不存在");
        if (r.get("id").isEmpty() || !Store.str(c, "re_uid").equals(r.get("id"))) return Reply.error(523, "该评价不是您的评价");
        store.delete("book_reviews", Store.eq("re_id", r.get("review")));
        store.delete("review_likes", Store.eq("re_id", r.get("review")));
        rescore(Store.str(c, "bs_id"));
        return Reply.ok(null);
    }

    /** Long reviews of a book (books, first listnumber) or one review (longreviews = le_id): {count, reviews}. */
    private Reply longReviews(Request r) {
        List<JsonObject> rows = r.params.containsKey("longreviews")
                ? store.filter("long_reviews", Store.eq("le_id", r.get("longreviews")))
                : Store.sortedDesc(store.filter("long_reviews", Store.eq("le_books", r.get("books"))), "le_intime", true);
        if (rows.isEmpty()) return Reply.list(rows);
        JsonObject data = new JsonObject();
        data.addProperty("count", rows.size());
        data.add("reviews", Reply.GSON.toJsonTree(Store.first(rows, r.getInt("listnumber", rows.size()))));
        return Reply.ok(data);
    }

    // ---- favourites

    private Reply collect(Request r) {
        String uid = r.get("id");
        if (uid.isEmpty()) return Reply.error(580, NOT_LOGGED_IN);
        if (store.find("books", "bs_id", r.get("bs_id")) == null) return Reply.error(521, "不存在数据");
        if (!collected(uid, r.get("bs_id"))) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("bs_id", r.get("bs_id"));
            row.addProperty("time", now());
            store.insert("collects", null, row);
        }
        return Reply.ok(null);
    }

    private Reply uncollect(Request r) {
        String uid = r.get("id");
        if (uid.isEmpty()) return Reply.error(580, NOT_LOGGED_IN);
        store.delete("collects", c -> Store.str(c, "uid").equals(uid) && Store.str(c, "bs_id").equals(r.get("bs_id")));
        return Reply.ok(null);
    }

    /** The user's favourite books, last added first, in the BookCollection shape. */
    private Reply myCollect(Request r) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject c : Store.sortedDesc(store.filter("collects", Store.eq("uid", r.get("id"))), "time", true)) {
            JsonObject book = store.find("books", "bs_id", Store.str(c, "bs_id"));
            if (book == null) continue;
            JsonObject row = Store.pick(book, "bs_id", "bs_photo", "bs_name", "pl_name", "bs_evaluate", "bs_price");
            row.addProperty("ah_name", Store.str(book, "bs_author"));
            row.addProperty("bs_code", code(book));
            out.add(row);
        }
        return Reply.list(out);
    }

    // ---- guides and read list

    /** A book's guides (books), or one guide (intr_id), in the GuideBean shape. */
    private Reply guides(Request r) {
        List<JsonObject> rows = r.params.containsKey("intr_id")
                ? store.filter("guides", Store.eq("intr_id", r.get("intr_id")))
                : store.filter("guides", Store.eq("bs_id", r.get("books")));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : rows) out.add(Store.pick(g, "intr_id", "intr_name", "intr_author"));
        return Reply.list(out);
    }

    /** A book's storyteller recordings in the ReadBean shape (bs_name from the book). */
    private Reply readList(Request r) {
        JsonObject book = store.find("books", "bs_id", r.get("books"));
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject t : store.filter("readlist", Store.eq("bs_id", r.get("books")))) {
            JsonObject row = Store.pick(t, "ur_id", "ur_author", "ur_url");
            row.addProperty("bs_name", book == null ? "" : Store.str(book, "bs_name"));
            out.add(row);
        }
        return Reply.list(out);
    }
}
