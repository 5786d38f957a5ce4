/*
 * Walks the booklist, series, article and guide screens through Robolectric, starting from
 * MainActivity, against the shared test server. Each test shapes what the app fetches by editing
 * the server's store, or by adding request names to server.dropped to make those fetches fail.
 * Screens are built with full setup by open and recorded newest first in a static list. next reads
 * the intent the previous screen started and builds that activity from it, and an @After hook
 * destroys every recorded screen. Row helpers find list children by visible text, and pull and
 * touch send raw touch sequences to trigger refresh, load-more and taps.
 */
package com.example.bookadmin.booklist;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.TextView;

import com.example.bookadmin.AppTestBase;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.ArticlesAllActivity;
import com.example.bookadmin.activity.ArticlesInfoActivity;
import com.example.bookadmin.activity.BookListActivity;
import com.example.bookadmin.activity.BookListDetailActivity;
import com.example.bookadmin.activity.GuideDetailActivity;
import com.example.bookadmin.activity.MainActivity;
import com.example.bookadmin.activity.NewBookAttrDetailActivity;
import com.example.bookadmin.activity.SeriesBookDetailActivity;
import com.example.bookadmin.activity.SeriesBooksActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** B1-B9: booklists, series, articles and a book's guide, reached from the home page. */
public class BookListTest extends AppTestBase {

    // ---- helpers: the user's taps, from the home page on

    /** Screens opened by a test; closed after it, so that none is left listening on the EventBus. */
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /**
     * setup takes the activity through create, start and resume until it is visible. Its
     * controller goes in at index 0, so closeAll works newest first, and the screen is settled
     * before it is returned.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        ActivityController<T> screen = Robolectric.buildActivity(cls, intent).setup();
        opened.add(0, screen);
        settle();
        return screen.get();
    }

    /** The user leaves the screen (back): it is paused, stopped and destroyed. */
    public static void leave(Activity activity) {
        // A copy is iterated because matching controllers are removed from opened inside the loop;
        // every controller holding this activity is closed, not only the first.
        for (ActivityController<?> screen : new ArrayList<>(opened)) {
            if (screen.get() == activity) {
                opened.remove(screen);
                screen.pause().stop().destroy();
            }
        }
        settle();
    }

    @After
    public void leaveAll() {
        closeAll();
    }

    /**
     * Always leaves the newest recorded screen; each leave removes it from opened, which is what
     * lets the loop end.
     */
    public static void closeAll() {
        while (!opened.isEmpty()) {
            leave(opened.get(0).get());
        }
    }

    /**
     * Builds a fresh MainActivity with no intent on every call.
     */
    public static MainActivity home() {
        return open(MainActivity.class, null);
    }

    /** Follows the activity that `from` started last; it must be a `cls`. */
    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        // Fails if the last started activity has another class; if nothing was started, the intent
        // is null and this line throws instead of asserting.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return open(cls, intent);
    }

    /**
     * Clicks the view id on from, then follows the screen that click started, which must be a cls.
     */
    public static <T extends Activity> T click(Activity from, int id, Class<T> cls) {
        from.findViewById(id).performClick();
        return next(from, cls);
    }

    /** The row (direct child of a list) with a text that holds `text`. */
    public static View row(View list, String text) {
        ViewGroup g = (ViewGroup) list;
        for (int i = 0; i < g.getChildCount(); i++) {
            // Rows are searched in child order and the first match wins, so a text shared by two
            // rows picks the upper one; only rows currently laid out as children are searched.
            for (String s : texts(g.getChildAt(i))) {
                if (s.contains(text)) return g.getChildAt(i);
            }
        }
        // The failure lists every text in the list, to show what was there instead.
        throw new AssertionError("no row " + text + " in " + texts(list));
    }

    /** Taps the row that shows `text`, as a list item or as a clickable row. */
    @SuppressWarnings("rawtypes")
    public static void tap(View list, String text) {
        View row = row(list, text);
        if (list instanceof AdapterView) {
            AdapterView a = (AdapterView) list;
            // For an AdapterView, the row's position and item id are looked up so the item-click
            // listener gets the arguments a real tap would give; other lists, such as a
            // RecyclerView, get the row's own click.
            int pos = a.getPositionForView(row);
            a.performItemClick(row, pos, a.getItemIdAtPosition(pos));
        } else {
            row.performClick();
        }
        settle();
    }

    /**
     * Collects every text under the window's decor view, so titles, lists and panels are searched
     * together.
     */
    public static List<String> screen(Activity a) {
        return texts(a.getWindow().getDecorView());
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The user pulls the list's content up past its end. */
    private static void pullUp(View refreshLayout) {
        pull(refreshLayout, 0.8f, -300);
    }

    /** The user pulls the list's content down from its top. */
    private static void pullDown(View refreshLayout) {
        pull(refreshLayout, 0.2f, 300);
    }

    /**
     * Sends DOWN, MOVE and UP at the layout's horizontal middle, 50 ms apart, starting at the
     * given fraction of its height and moving by dy. On a 1000-pixel-high layout, pullUp goes from
     * y 800 to 500 and pullDown from 200 to 500.
     */
    private static void pull(View refreshLayout, float from, int dy) {
        long t = SystemClock.uptimeMillis();
        float x = refreshLayout.getWidth() / 2f, y = refreshLayout.getHeight() * from;
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y + dy, 0));
        refreshLayout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y + dy, 0));
        settle();
    }

    /** A finger's tap on a view, as the touch screen delivers it. */
    private static void touch(View v) {
        long t = SystemClock.uptimeMillis();
        // DOWN and UP land at the view's centre, so the view's own touch handling decides whether
        // the tap counts, unlike performClick.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle();
    }

    /** Makes the booklist hold these books (ids), or none. */
    private static void booksOfList(String booklistid, String... ids) {
        com.google.gson.JsonArray books = new com.google.gson.JsonArray();
        for (String id : ids) books.add(id);
        // add replaces any books member already there, so calling this with no ids leaves an empty
        // array.
        server.store().find("booklists", "booklistid", booklistid).add("books", books);
    }

    /**
     * Counts the adapter's items, not the children laid out on screen.
     */
    private static int rows(Activity a, int listId) {
        return ((RecyclerView) a.findViewById(listId)).getAdapter().getItemCount();
    }

    /** Book 1 (小熊的月亮船, one guide and one storyteller's recording) from the home page's 推荐 row. */
    public static NewBookAttrDetailActivity book1() {
        MainActivity main = home();
        // The click goes to the row's drawee_view, not to the row itself.
        row(main.findViewById(R.id.recycler_recommend), "小熊的月亮船").findViewById(R.id.drawee_view).performClick();
        return next(main, NewBookAttrDetailActivity.class);
    }

    private static BookListDetailActivity booklistFromHome(String name) {
        MainActivity main = home();
        tap(main.findViewById(R.id.list_book), name);
        return next(main, BookListDetailActivity.class);
    }

    private static View recommendButton(BookListDetailActivity a, String book) {
        // Returns the recommend button in the row of one book; the tests read its text to tell
        // whether the book is already recommended.
        return row(a.findViewById(R.id.recycler_booklister_detail), book).findViewById(R.id.tv_recommend_sel);
    }

    // ---- jobs

    @Test
    public void b1_booklistsFromTheHomeEntry_filterByCategory() {
        BookListActivity lists = click(home(), R.id.ll_list_select, BookListActivity.class);
        List<String> shown = screen(lists);
        assertTrue(shown.containsAll(Arrays.asList("全部", "0-3岁", "科普", "睡前温馨故事", "科学启蒙书单", "入园准备书单")));
        // Picking the 科普 tab leaves only 科学启蒙书单 of the three booklists, and the no-list panel
        // stays hidden.
        tap(lists.findViewById(R.id.horList_type), "科普");
        RecyclerView list = (RecyclerView) lists.findViewById(R.id.recycle_booklist);
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(texts(list).contains("科学启蒙书单"));
        assertEquals(View.GONE, lists.findViewById(R.id.tv_nolist).getVisibility());
    }

    @Test
    public void b2_booklistFromTheHomeRow_showsHeaderAndBooks() {
        BookListDetailActivity detail = booklistFromHome("睡前温馨故事");
        assertEquals("睡前温馨故事", text(detail, R.id.tv_title));
        // The header counts the seeded data: 2 people recommended 2 books.
        assertEquals("2人推荐了2本书", text(detail, R.id.tv_recommend));
        assertTrue(screen(detail).containsAll(Arrays.asList("小熊的月亮船", "下雨天的小蜗牛", "小兔子学说话", "恐龙爷爷的大书包")));
        row(detail.findViewById(R.id.recycler_booklister_detail), "下雨天的小蜗牛").performClick();
        // Tapping a book row starts its page with the book's bs_id, which is 3 for 下雨天的小蜗牛.
        assertEquals("3", shadowOf(detail).getNextStartedActivity().getStringExtra("bs_id"));
    }

    @Test
    public void b3_recommendABookInTheBooklist() {
        // Recommending and collecting are done as a logged-in user, here user 7.
        logIn("7", null, 1);
        BookListDetailActivity detail = booklistFromHome("睡前温馨故事");
        TextView button = (TextView) recommendButton(detail, "下雨天的小蜗牛");
        button.performClick();
        settle();
        assertEquals("推荐成功", ShadowToast.getTextOfLatestToast());
        assertEquals("已推荐", button.getText().toString());
        assertTrue(texts(row(detail.findViewById(R.id.recycler_booklister_detail), "下雨天的小蜗牛")).contains("2人推荐了这本书"));
        // The book now shows 2 recommenders and the header goes from 2 people to 3, while the book
        // count stays at 2.
        assertEquals("3人推荐了2本书", text(detail, R.id.tv_recommend));
        // Exactly one stored recommendation links user 7 with book 3.
        assertEquals(1, server.store().filter("booklist_recommends",
                r -> r.get("uid").getAsString().equals("7") && r.get("bs_id").getAsString().equals("3")).size());
    }

    @Test
    public void b4_favouriteAndUnfavouriteTheBooklist() {
        logIn("7", null, 1);
        BookListDetailActivity detail = booklistFromHome("科学启蒙书单");
        View collect = detail.findViewById(R.id.ctv_collection);
        collect.performClick();
        settle();
        // The toggle shows its state through isSelected. Each click adds or removes the row in
        // booklist_collects, and this booklist is id 2.
        assertTrue(collect.isSelected());
        List<JsonObject> saved = server.store().table("booklist_collects");
        assertEquals(1, saved.size());
        assertEquals("2", saved.get(0).get("booklistid").getAsString());
        assertEquals("7", saved.get(0).get("uid").getAsString());
        collect.performClick();
        settle();
        assertFalse(collect.isSelected());
        assertTrue(server.store().table("booklist_collects").isEmpty());
    }

    @Test
    public void b5_b6_seriesFromTheHomeEntry_thenOneSeries() {
        SeriesBooksActivity all = click(home(), R.id.ll_series_select, SeriesBooksActivity.class);
        assertTrue(screen(all).containsAll(Arrays.asList("恐龙爷爷系列", "小兔子成长系列")));
        assertEquals(View.GONE, all.findViewById(R.id.rl_nodata).getVisibility());
        tap(all.findViewById(R.id.recycler_view), "恐龙爷爷系列");
        SeriesBookDetailActivity series = next(all, SeriesBookDetailActivity.class);
        assertEquals("恐龙爷爷系列", text(series, R.id.tv_name));
        assertEquals("系列共包含4册", text(series, R.id.tv_book_num));
        // Tapping the intro expands it, so the switch label turns to 折叠.
        series.findViewById(R.id.rl_intor_long).performClick();
        assertEquals("折叠", text(series, R.id.tv_swith));
        tap(series.findViewById(R.id.recycler), "恐龙爷爷过新年");
        // 恐龙爷爷过新年 opens with bs_id 6.
        assertEquals("6", shadowOf(series).getNextStartedActivity().getStringExtra("bs_id"));
    }

    @Test
    public void b7_b8_articlesFromHome_thenATextArticle() {
        for (int i = 0; i < 10; i++) { // older articles, for a second page
            JsonObject a = new JsonObject();
            a.addProperty("id", String.valueOf(100 + i));
            a.addProperty("title", "旧文章" + i);
            a.addProperty("ishtml", "0");
            a.addProperty("intime", String.valueOf(i));
            server.store().insert("articles", null, a);
        }
        ArticlesAllActivity all = click(home(), R.id.tv_articles_all, ArticlesAllActivity.class);
        assertTrue(screen(all).containsAll(Arrays.asList("如何陪孩子读好一本绘本", "借书小贴士：一次借几本最合适？")));
        tap(all.findViewById(R.id.recycle_articles), "这个秋天，带孩子去认识种子");
        ArticlesInfoActivity article = next(all, ArticlesInfoActivity.class);
        assertEquals("这个秋天，带孩子去认识种子", text(article, R.id.tv_title));
        assertTrue(text(article, R.id.tv_txt).startsWith("捡一片落叶"));
        // The pull goes to the list screen, which is still open under the article.
        pullUp(all.findViewById(R.id.refresh_view));
        // 13 articles exist: 3 seeded and 10 added. With ten a page, page one holds 10 and page
        // two holds 3, so after the pull-up the adapter holds all 13.
        assertEquals(13, ((RecyclerView) all.findViewById(R.id.recycle_articles)).getAdapter().getItemCount());
    }

    @Test
    public void b8_anHtmlArticleOpensItsPage() {
        ArticlesAllActivity all = click(home(), R.id.tv_articles_all, ArticlesAllActivity.class);
        tap(all.findViewById(R.id.recycle_articles), "如何陪孩子读好一本绘本");
        ArticlesInfoActivity article = next(all, ArticlesInfoActivity.class);
        WebView web = (WebView) article.findViewById(R.id.webview);
        assertEquals(View.VISIBLE, web.getVisibility());
        // An article marked as html shows the WebView and loads its page address instead of the
        // text view.
        assertEquals("http://www.library-demo.example/Public/article/reading-tips.html", shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void b9_aGuideFromTheBooksReadTab() {
        NewBookAttrDetailActivity book = book1();
        // 共读前 is a guide row in the book page's read list; the guide shows the title in 《》 and the
        // guide's text.
        tap(book.findViewById(R.id.lv_read), "共读前");
        GuideDetailActivity guide = next(book, GuideDetailActivity.class);
        assertEquals("《小熊的月亮船》", text(guide, R.id.tv_title));
        assertTrue(text(guide, R.id.tv_content).startsWith("共读前，可以先和孩子一起看看封面上的月亮"));
    }

    // ---- rules

    @Test
    public void seriesOrArticleThatCannotBeFetchedIsShownSo() {
        // Dropping series_lists makes the series fetch fail; the screen must then show rl_nodata
        // and leave no dialog showing.
        server.dropped.add("series_lists");
        SeriesBooksActivity all = click(home(), R.id.ll_series_select, SeriesBooksActivity.class);
        assertEquals(View.VISIBLE, all.findViewById(R.id.rl_nodata).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        // The article list still loads; only opening one article fails, which toasts 文章获取失败.
        server.dropped.add("articles_info");
        ArticlesAllActivity articles = click(home(), R.id.tv_articles_all, ArticlesAllActivity.class);
        tap(articles.findViewById(R.id.recycle_articles), "这个秋天，带孩子去认识种子");
        next(articles, ArticlesInfoActivity.class);
        assertEquals("文章获取失败", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyFilterShowsTheNoListPanel() {
        BookListActivity lists = click(home(), R.id.tv_booklist_all, BookListActivity.class);
        lists.findViewById(R.id.radiobtn4).performClick(); // 6岁以上: only 科学启蒙书单
        settle();
        assertEquals(1, ((RecyclerView) lists.findViewById(R.id.recycle_booklist)).getAdapter().getItemCount());
        // 绘本 together with the 6岁以上 filter matches no booklist, so the no-list panel shows.
        tap(lists.findViewById(R.id.horList_type), "绘本");
        assertEquals(View.VISIBLE, lists.findViewById(R.id.tv_nolist).getVisibility());
    }

    @Test
    public void recommendingIsOncePerUserAndBook() {
        // The seeded store already holds 3 recommendations, one of them user 9002's for 小熊的月亮船, so
        // that button starts as 已推荐.
        logIn("9002", null, 1);
        BookListDetailActivity detail = booklistFromHome("睡前温馨故事");
        TextView done = (TextView) recommendButton(detail, "小熊的月亮船");
        assertEquals("已推荐", done.getText().toString());
        done.performClick(); // an already recommended book takes no tap
        settle();
        // Still 3 rows: tapping an already recommended book sent nothing.
        assertEquals(3, server.store().table("booklist_recommends").size());
        JsonObject meanwhile = new JsonObject(); // recommended elsewhere after the list was shown
        meanwhile.addProperty("uid", "9002");
        meanwhile.addProperty("bs_id", "7");
        server.store().insert("booklist_recommends", null, meanwhile);
        TextView again = (TextView) recommendButton(detail, "小兔子学说话");
        again.performClick();
        settle();
        // The stale button still offered 我也推荐, so the tap reached the server, which refused the
        // duplicate. The toast says 不能重复推荐, the label stays, and the table holds the 3 seeded rows
        // plus the inserted one, 4.
        assertEquals("不能重复推荐", ShadowToast.getTextOfLatestToast());
        assertEquals("我也推荐", again.getText().toString());
        assertEquals(4, server.store().table("booklist_recommends").size());
    }

    @Test
    public void pagingToTheEndTurnsLoadMoreOff() {
        BookListActivity lists = click(home(), R.id.tv_booklist_all, BookListActivity.class);
        RecyclerView list = (RecyclerView) lists.findViewById(R.id.recycle_booklist);
        View refresh = lists.findViewById(R.id.refresh);
        pullUp(refresh); // scrolls to the end of the 3 lists: page 2 is asked for and is empty
        // 25 booklists are added after page 2 came back empty.
        for (int i = 0; i < 25; i++) {
            JsonObject l = new JsonObject();
            l.addProperty("booklistid", String.valueOf(100 + i));
            l.addProperty("bname", "书单" + i);
            l.addProperty("catids", "1");
            l.addProperty("tabids", "1");
            l.addProperty("uptime", "1");
            l.add("books", new com.google.gson.JsonArray());
            server.store().insert("booklists", null, l);
        }
        pullUp(refresh); // would ask for page 3, which now has lists
        // The empty page turned load-more off, so the second pull fetches nothing and the adapter
        // keeps the 3 lists first shown.
        assertEquals(3, list.getAdapter().getItemCount());
    }

    @Test
    public void aTabTouchedBeforeTheListsArriveDoesNothing() {
        MainActivity main = home();
        // The category fetch is dropped, so the tabs have no lists behind them when the second one
        // is touched.
        server.dropped.add("booklistcat");
        BookListActivity lists = click(main, R.id.tv_booklist_all, BookListActivity.class);
        android.widget.RadioButton second = (android.widget.RadioButton) lists.findViewById(R.id.radiobtn2);
        // A real touch rather than performClick; the radio button must stay unchecked.
        touch(second);
        assertFalse(second.isChecked());
    }

    @Test
    public void aBooklistFirstShownWithoutBooks_getsThemByPullingDown() {
        // The booklist starts with an empty books array, so the detail opens with no rows.
        booksOfList("1");
        BookListDetailActivity detail = booklistFromHome("睡前温馨故事");
        View refresh = detail.findViewById(R.id.refresh_view);
        pullDown(refresh); // still none: the pull must end so that another can start
        server.dropped.add("booklist_list");
        pullDown(refresh); // lost on the way: this pull must end too
        // With dropped cleared and four books given, the third pull must load them; it can only
        // start because both earlier pulls ended.
        server.dropped.clear();
        booksOfList("1", "1", "3", "7", "4");
        pullDown(refresh);
        assertEquals(4, rows(detail, R.id.recycler_booklister_detail));
    }

    @Test
    public void aBooklistFirstShownWithoutBooks_getsThemByPullingUp() {
        booksOfList("1");
        BookListDetailActivity detail = booklistFromHome("睡前温馨故事");
        // Thirteen ids at ten a page leave page 2 with the last two; the pull-up asks for page 2
        // because page 1 came back empty.
        booksOfList("1", "1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "1", "3"); // page 2 holds two
        pullUp(detail.findViewById(R.id.refresh_view));
        assertEquals(2, rows(detail, R.id.recycler_booklister_detail));
    }

    @Test
    public void seriesFirstShownEmpty_getTheirNextPageByPullingUp() {
        MainActivity main = home();
        List<JsonObject> series = server.store().table("series");
        // Emptying the series table before opening makes the screen show its no-data panel.
        series.clear();
        SeriesBooksActivity all = click(main, R.id.ll_series_select, SeriesBooksActivity.class);
        assertEquals(View.VISIBLE, all.findViewById(R.id.rl_nodata).getVisibility());
        List<JsonObject> books = server.store().table("books");
        for (int i = 0; i < 10; i++) { // ten series of one book each: page 2 holds the tenth
            JsonObject s = new JsonObject();
            s.addProperty("id", String.valueOf(100 + i));
            s.addProperty("name", "新系列" + i);
            s.addProperty("img", "");
            server.store().insert("series", null, s);
            // Book i is tied to series 100+i, so each new series has exactly one book; this needs
            // at least ten stored books.
            books.get(i).addProperty("series_id", String.valueOf(100 + i));
        }
        pullUp(all.findViewById(R.id.refresh_view));
        // With nine series a page, as the comment above implies, page 2 holds only the tenth, so
        // one row shows and the no-data panel hides.
        assertEquals(1, rows(all, R.id.recycler_view));
        assertEquals(View.GONE, all.findViewById(R.id.rl_nodata).getVisibility());
    }

    @Test
    public void articlesFirstShownEmpty_getTheirNextPageByPullingUp() {
        MainActivity main = home();
        List<JsonObject> articles = server.store().table("articles");
        articles.clear();
        ArticlesAllActivity all = click(main, R.id.tv_articles_all, ArticlesAllActivity.class);
        assertEquals(View.VISIBLE, all.findViewById(R.id.rl_nodata).getVisibility());
        for (int i = 0; i < 11; i++) { // page 2 holds the oldest
            JsonObject a = new JsonObject();
            a.addProperty("id", String.valueOf(100 + i));
            a.addProperty("title", "新文章" + i);
            a.addProperty("ishtml", "0");
            a.addProperty("intime", String.valueOf(100 + i));
            server.store().insert("articles", null, a);
        }
        pullUp(all.findViewById(R.id.refresh_view));
        // Of the 11 articles, page 2 holds only the oldest (intime 100), so the pull-up adds one
        // row and hides the no-data panel.
        assertEquals(1, rows(all, R.id.recycle_articles));
        assertEquals(View.GONE, all.findViewById(R.id.rl_nodata).getVisibility());
    }
}
