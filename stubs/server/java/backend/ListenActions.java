// Part of the stand-in for the app's backend (see BackendServer); not the real server.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * The picture-book reader (activity/ListenActivity via requrest/ReadBiz.getPage). A recording (readlist row, also
 * listed for its book by DetailActions' user_readlist) has pages in readpages {ur_id, bm_id, bm_page, bm_name, bm_pic}:
 * bm_pic is the page image and bm_name its audio ("a,b" for a page with A and B clips), files under
 * /Bookadmin/Public/bookvox/. Tables read: readlist, readpages, books.
 */
public final class ListenActions implements Area {
    private final Store store;

    public ListenActions(Store store) {
        this.store = store;
    }

    @Override
    public void register(Map<String, Action> a) {
        a.put("get_readlist", this::pages);
    }

    /** The recording's book and its pages in order; on errors data is empty. */
    private Reply pages(Request r) {
        JsonObject rec = store.find("readlist", "ur_id", r.get("ur_id"));
        JsonObject book = rec == null ? null : store.find("books", "bs_id", Store.str(rec, "bs_id"));
        List<JsonObject> pages = store.filter("readpages", Store.eq("ur_id", r.get("ur_id")));
        if (book == null || pages.isEmpty()) return Reply.of(521, "没有这本书的讲书", "");
        pages.sort(Comparator.comparingInt(p -> Store.num(p, "bm_page")));
        JsonArray music = new JsonArray();
        for (JsonObject p : pages) music.add(Store.pick(p, "bm_id", "bm_page", "bm_name", "bm_pic"));
        JsonObject books = Store.pick(book, "bs_id", "bs_photo", "bs_name");
        books.addProperty("ah_name", Store.str(book, "bs_author"));
        JsonObject out = new JsonObject();
        out.add("books", books);
        out.add("music", music);
        return Reply.ok(out);
    }
}
