/*
 * Robolectric scenarios for the home screen's banner and lists, category browsing, keyword search
 * with sort and filter tabs, barcode scanning and the book request form. Each scenario changes
 * rows in the shared server store, builds MainActivity through home(), clicks an entry, then uses
 * follow() to build the screen the click started from its intent and assert rows, visible texts
 * and panels. Intents are read with getNextStartedActivity(), which takes each started intent
 * once, so each start must be followed before the next one is checked. The scan helpers paint a
 * real EAN-13 barcode into a camera preview frame, so the capture screen decodes it as it would a
 * live frame.
 */
package com.example.bookadmin.browse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.example.bookadmin.AppTestBase;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.AdActivity;
import com.example.bookadmin.activity.DiscountAllActivity;
import com.example.bookadmin.activity.MainActivity;
import com.example.bookadmin.activity.NeedRegisterActivity;
import com.example.bookadmin.activity.NewBookAttrDetailActivity;
import com.example.bookadmin.activity.RecommendBooksActivity;
import com.example.bookadmin.activity.ScanSearchResultActivity;
import com.example.bookadmin.activity.SearchActivity;
import com.example.bookadmin.activity.SearchResultActivity;
import com.example.bookadmin.activity.SelectionActivity;
import com.example.bookadmin.adapter.BaseViewHolder;
import com.example.bookadmin.adapter.BookArrtAdapter;
import com.example.bookadmin.adapter.MyReadAdapter;
import com.example.bookadmin.bean.BookAttr;
import com.example.bookadmin.bean.MyReadBean;
import com.example.bookadmin.bean.ScanResultBean;
import com.example.bookadmin.zxing.activity.CaptureActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.EAN13Writer;
import com.youth.banner.Banner;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** H2–H4 and S1–S5: home banner and lists, category browse, keyword search with sort and filters, ISBN scan, book requests. */
public class BrowseTest extends AppTestBase {

    // ---- helpers

    private static MainActivity home() {
        // setup() runs the whole create, start and resume sequence, so the home lists have
        // requested their data before settle() and the assertions.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return main;
    }

    /** Opens the activity the given one started last, after checking its class. */
    private static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // Each call takes the oldest start that has not yet been read, so calling follow twice on
        // the same screen expects two starts.
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), next);
        // Only the component's class name is compared, so an intent aimed at the right screen but
        // carrying wrong extras still passes here.
        assertEquals(cls.getName(), next.getComponent().getClassName());
        // The new screen is built from the same intent, so extras such as bs_id or list reach its
        // onCreate.
        T activity = Robolectric.buildActivity(cls, next).setup().get();
        settle();
        return activity;
    }

    private static List<String> screen(Activity a) {
        // Collects texts from the whole decor view, so titles in headers and empty panels count as
        // shown, not just list rows.
        return texts(a.getWindow().getDecorView());
    }

    /** Measures and lays out a view (popup contents are not laid out by the host). */
    private static View laidOut(View v) {
        // The width is fixed at 720 px and the height is capped at 4000 px. Lists and
        // RecyclerViews only create their row views during layout, so without this step find would
        // see no rows.
        v.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        v.layout(0, 0, 720, v.getMeasuredHeight());
        return v;
    }

    /** Taps the shown text under root as a finger would: the nearest clickable view or list row holding it. */
    private static void tap(View root, String text) {
        // The climb starts at the matching TextView and checks each level's parent first: a row
        // inside an AdapterView gets performItemClick at its own position, even if the text view
        // has its own listener. For text in a grid row, the TextView has no listener, so the climb
        // moves to the row, whose parent is the grid, and the grid gets an item click for that
        // row.
        View v = find(laidOut(root), text);
        assertNotNull("no \"" + text + "\" shown", v);
        while (v != null) {
            ViewParent p = v.getParent();
            if (p instanceof AdapterView) {
                AdapterView<?> list = (AdapterView<?>) p;
                int pos = list.getPositionForView(v);
                list.performItemClick(v, pos, list.getItemIdAtPosition(pos));
                return;
            }
            if (v.hasOnClickListeners()) {
                v.performClick();
                return;
            }
            // The climb stops when the parent is not a View, such as the root's view root or null,
            // and the step after the loop then fails the test.
            v = p instanceof View ? (View) p : null;
        }
        fail("\"" + text + "\" cannot be tapped");
    }

    private static View find(View v, String text) {
        // Hidden and gone subtrees are skipped as a whole, so text inside a collapsed panel cannot
        // be found or tapped.
        if (v.getVisibility() != View.VISIBLE) return null;
        // The match is exact on the full text with no trimming, and the first match in depth-first
        // child order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View hit = find(((ViewGroup) v).getChildAt(i), text);
                if (hit != null) return hit;
            }
        }
        return null;
    }

    /** A drag on the screen's refresh layout from one height to another. */
    private static void drag(Activity a, int fromY, int toY) {
        // Only a down event and an up event reach the layout, with no move events between them, at
        // x 300, 200 ms apart. Going from 300 to 900 is used as a pull down and from 900 to 300 as
        // a pull up.
        MaterialRefreshLayout refresh = (MaterialRefreshLayout) a.findViewById(R.id.refresh_view);
        long t = System.currentTimeMillis();
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, fromY, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 300, toY, 0));
        settle();
    }

    private static int rows(Activity a) {
        // Counts the adapter's items, not the row views on screen, so a page of ten counts fully
        // even if only part of it would be laid out.
        return ((RecyclerView) a.findViewById(R.id.recycler_view)).getAdapter().getItemCount();
    }

    /** Taps the first row of the list and returns the book it opens. */
    private static String openFirstRow(Activity a) {
        // The list is laid out first so that child 0 exists; after a fresh layout that child is
        // the row at adapter position 0.
        RecyclerView list = (RecyclerView) laidOut(a.findViewById(R.id.recycler_view));
        list.getChildAt(0).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NewBookAttrDetailActivity.class.getName(), next.getComponent().getClassName());
        // Returns the bs_id extra of the detail intent, the value the scenarios compare against
        // store ids.
        return next.getStringExtra("bs_id");
    }

    private static SearchResultActivity search(String keyword) {
        MainActivity main = home();
        // The home search box opens the input screen, and the keyword is typed there verbatim,
        // including any surrounding spaces.
        main.findViewById(R.id.edit_search).performClick();
        SearchActivity input = follow(main, SearchActivity.class);
        ((EditText) input.findViewById(R.id.edit_search)).setText(keyword);
        input.findViewById(R.id.tv_search).performClick();
        // The results screen is reached only if the input screen starts it, which also consumes
        // that intent.
        return follow(input, SearchResultActivity.class);
    }

    private static View openTab(SearchResultActivity r, int tab) {
        ((ViewGroup) r.findViewById(R.id.expandtab_view)).getChildAt(tab).performClick();
        // The tab's popup is taken as the latest window the application showed. Its content is
        // returned without layout, which tap then does itself.
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        return pop.getContentView();
    }

    /** A camera preview frame (NV21, luminance first) holding the EAN-13 barcode of isbn. */
    private static byte[] frame(String isbn, int w, int h) throws Exception {
        // Width and height of 0 ask the writer for its smallest matrix. Every row of a 1D code is
        // the same, so only row 0 is read when drawing.
        BitMatrix code = new EAN13Writer().encode(isbn, BarcodeFormat.EAN_13, 0, 0);
        // NV21 holds w*h luminance bytes followed by w*h/2 chroma bytes. The whole buffer starts
        // light at 235 and bars are drawn dark at 20, in the luminance part only.
        byte[] data = new byte[w * h * 3 / 2];
        Arrays.fill(data, (byte) 235);
        // Modules are widened to fill the width less 40 px and then centered. For example, with w
        // 640 and a code 100 wide, scale is (640-40)/100 = 6 and left is (640-600)/2 = 20.
        int scale = Math.max(1, (w - 40) / code.getWidth());
        int left = (w - code.getWidth() * scale) / 2;
        // Bars are drawn over the middle third of the frame's rows, with light rows above and
        // below.
        for (int y = h / 3; y < 2 * h / 3; y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                // Each dark module covers scale bytes of row y, starting at y*w + left + x*scale.
                if (code.get(x, 0)) Arrays.fill(data, y * w + left + x * scale, y * w + left + (x + 1) * scale, (byte) 20);
            }
        }
        return data;
    }

    /** Points the open scan screen's camera at the barcode; returns the result the screen hands back. */
    private static Intent scan(Intent captureIntent, String isbn) throws Exception {
        CaptureActivity capture = Robolectric.buildActivity(CaptureActivity.class, captureIntent).setup().get();
        // The screen's camera is read through reflection from its private field camera, so the
        // preview size, and therefore the frame layout, match what the screen set up.
        Field f = CaptureActivity.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(capture);
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The frame is delivered straight to the preview callback. The screen is expected to
        // decode it at once, finish, and set result code 161 with the decoded text.
        shadowOf(camera).invokePreviewCallback(frame(isbn, size.width, size.height));
        assertTrue(capture.isFinishing());
        assertEquals(161, shadowOf(capture).getResultCode());
        return shadowOf(capture).getResultIntent();
    }

    // ---- home entries

    @Test
    public void bannerSlideOpensTheAd() { // H2
        // The ad is put at index 0 of the ads table before home() runs, so it is the banner's
        // first slide and the one tapped below.
        JsonObject ad = new JsonObject();
        ad.addProperty("ad_id", "9");
        ad.addProperty("ad_value", "暑期阅读打卡");
        ad.addProperty("ad_img", "/Public/ad/ad1.png");
        ad.addProperty("ad_type", "1");
        ad.addProperty("ad_text", "每天读一本，坚持三十天");
        server.store().table("ads").add(0, ad);
        MainActivity main = home();
        // The banner's first child is taken as its ViewPager, and tapping the pager's first child
        // is expected to start AdActivity with this ad's title and text.
        ViewPager pager = (ViewPager) ((Banner) main.findViewById(R.id.banner)).getChildAt(0);
        assertEquals(0, pager.getCurrentItem());
        pager.getChildAt(0).performClick();
        AdActivity page = follow(main, AdActivity.class);
        assertTrue(screen(page).containsAll(Arrays.asList("暑期阅读打卡", "每天读一本，坚持三十天")));
    }

    @Test
    public void recommendAllListsRecommendedBooksBestRatedFirst() { // H3
        MainActivity main = home();
        main.findViewById(R.id.tv_recommend_all).performClick();
        RecommendBooksActivity list = follow(main, RecommendBooksActivity.class);
        // Five recommended books are expected. The book with bs_id 1 comes first, and a book not
        // marked recommended must not appear.
        assertEquals(5, rows(list));
        List<String> shown = screen(list);
        assertTrue(shown.containsAll(Arrays.asList("小熊的月亮船", "会飞的种子", "小兔子学说话")));
        assertFalse(shown.contains("恐龙爷爷去旅行"));
        assertEquals(View.GONE, list.findViewById(R.id.rl_nodata).getVisibility());
        assertEquals("1", openFirstRow(list));

        // Every book is marked as not recommended before the pull down, so the refresh must clear
        // the old rows and show the empty panel.
        for (JsonObject b : server.store().table("books")) b.addProperty("is_recom", "0");
        drag(list, 300, 900); // pull down
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_nodata).getVisibility());
        assertEquals(0, rows(list));
    }

    @Test
    public void recommendAllThatFirstCameBackEmptyOpensARowAfterARefresh() {
        MainActivity main = home();
        // Only the books marked recommended are collected and turned off, and later exactly those
        // are turned back on, so the store ends as it started.
        List<JsonObject> recommended = new java.util.ArrayList<>();
        for (JsonObject b : server.store().table("books")) {
            if ("1".equals(b.get("is_recom").getAsString())) recommended.add(b);
        }
        for (JsonObject b : recommended) b.addProperty("is_recom", "0");
        main.findViewById(R.id.tv_recommend_all).performClick();
        RecommendBooksActivity list = follow(main, RecommendBooksActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_nodata).getVisibility());
        for (JsonObject b : recommended) b.addProperty("is_recom", "1");
        // After the first load was empty, a pull down must fill the list and make its rows
        // tappable again.
        drag(list, 300, 900); // pull down
        assertEquals(5, rows(list));
        assertEquals("1", openFirstRow(list));
    }

    @Test
    public void recommendAllThatCannotBeFetchedShowsTheEmptyPanel() {
        MainActivity main = home();
        // With recommend_books in server.dropped, the screen must still end with the empty panel
        // shown and the latest dialog closed.
        server.dropped.add("recommend_books");
        main.findViewById(R.id.tv_recommend_all).performClick();
        RecommendBooksActivity list = follow(main, RecommendBooksActivity.class);
        assertEquals(View.VISIBLE, list.findViewById(R.id.rl_nodata).getVisibility());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void freeAllListsTheFreeCampaign() { // H4
        MainActivity main = home();
        main.findViewById(R.id.tv_free_all).performClick();
        DiscountAllActivity list = follow(main, DiscountAllActivity.class);
        // Three free books are listed with the free label. A discounted book from the store must
        // be left out.
        assertEquals(3, rows(list));
        assertTrue(screen(list).containsAll(Arrays.asList("免费", "下雨天的小蜗牛", "小兔子学说话", "三字经故事绘本")));
        assertFalse(screen(list).contains("小熊的月亮船")); // a discounted book, not a free one
    }

    @Test
    public void newAllBrowsesNewestFirstAndByAgeGroup() { // S1
        MainActivity main = home();
        main.findViewById(R.id.tv_new_all).performClick();
        SelectionActivity selection = follow(main, SelectionActivity.class);
        // The new-books entry opens the selection screen with sort 4 already set.
        assertEquals(4, selection.getSort());
        // Ten rows show out of 13 books, one page, and the newest book, bs_id 6, comes first.
        assertEquals(10, rows(selection)); // one page of the 13 books
        assertEquals("6", openFirstRow(selection)); // 恐龙爷爷过新年 came in last
        // The age tap goes through the row's item click in age_select, and the following settle
        // lets the reload finish before rows are counted.
        tap(selection.findViewById(R.id.age_select), "0-3岁");
        settle();
        assertEquals(4, rows(selection));
        List<String> shown = screen(selection);
        assertTrue(shown.containsAll(Arrays.asList("小兔子去上学", "小兔子学说话", "下雨天的小蜗牛")));
        assertFalse(shown.contains("恐龙爷爷过新年"));
    }

    // ---- search

    @Test
    public void keywordSearchListsMatchesAndIsRemembered() { // S2
        // The keyword has spaces around it. The history entry is expected trimmed, and four books
        // match, not just the three titles checked.
        SearchResultActivity result = search(" 恐龙 ");
        assertEquals(4, rows(result));
        assertTrue(screen(result).containsAll(Arrays.asList("恐龙爷爷的大书包", "恐龙爷爷去旅行", "恐龙爷爷过新年")));
        assertFalse(screen(result).contains("小熊的月亮船"));
        assertEquals("恐龙", RuntimeEnvironment.getApplication().getSharedPreferences("history", Context.MODE_PRIVATE)
                .getString("lastHistory", null));
        assertEquals("4", openFirstRow(result));
    }

    @Test
    public void emptyKeywordIsNotSearched() {
        MainActivity main = home();
        // The magnifier icon also opens the input screen. A keyword of only spaces gets a toast,
        // and the input screen neither starts anything nor finishes.
        main.findViewById(R.id.search_mag_icon).performClick();
        SearchActivity input = follow(main, SearchActivity.class);
        ((EditText) input.findViewById(R.id.edit_search)).setText("   ");
        input.findViewById(R.id.tv_search).performClick();
        assertEquals("请输入要搜索的内容", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(input).getNextStartedActivity());
        assertFalse(input.isFinishing());
    }

    @Test
    public void sortNewestReordersTheResults() { // S3
        SearchResultActivity result = search("恐龙");
        // Choosing the newest sort in tab 0 renames that tab to the chosen label and puts bs_id 6
        // first among the same four results.
        tap(openTab(result, 0), "最新上架");
        settle();
        assertEquals("最新上架", ((TextView) ((ViewGroup) result.findViewById(R.id.expandtab_view)).getChildAt(0)).getText().toString());
        assertEquals(4, rows(result));
        assertEquals("6", openFirstRow(result));
    }

    @Test
    public void filtersCombineAndInStoreClearsThem() {
        SearchResultActivity result = search("小");
        // The unfiltered count is saved so that the in-store tap below can be checked to restore
        // every result.
        int all = rows(result);
        tap(openTab(result, 0), "最新上架");
        settle();
        View panel = openTab(result, 1);
        // The same panel takes both taps, since tap lays it out again each time. Each choice alone
        // matches two books, and together they leave one, so the filters combine.
        tap(panel, "李安安"); // two of her books match
        tap(panel, "最佳图画书"); // two award winners match
        panel.findViewById(R.id.filter_sure).performClick();
        settle();
        assertEquals(1, rows(result));
        assertEquals("7", openFirstRow(result));
        TextView filterTab = (TextView) ((ViewGroup) result.findViewById(R.id.expandtab_view)).getChildAt(1);
        // An active filter turns the filter tab orange and hides the in-store tick.
        assertEquals(result.getResources().getColor(R.color.app_orange), filterTab.getCurrentTextColor());
        assertEquals(View.GONE, result.findViewById(R.id.iv_in_storehouse).getVisibility());

        // The in-store toggle drops both the filter and the sort: every result returns, the tick
        // shows, the tab loses its orange, and tab 0 goes back to its default label.
        result.findViewById(R.id.tv_in_storehouse).performClick();
        settle();
        assertEquals(all, rows(result));
        assertEquals(View.VISIBLE, result.findViewById(R.id.iv_in_storehouse).getVisibility());
        assertTrue(filterTab.getCurrentTextColor() != result.getResources().getColor(R.color.app_orange));
        assertEquals("排序", ((TextView) ((ViewGroup) result.findViewById(R.id.expandtab_view)).getChildAt(0)).getText().toString());
    }

    @Test
    public void loadingMoreReachesTheEnd() {
        // Every book's ISBN starts with this prefix, so all 13 match: ten on the first page and
        // three more after two pull ups.
        SearchResultActivity result = search("9787"); // an ISBN prefix every book has
        assertEquals(10, rows(result));
        for (int page = 2; page <= 3; page++) {
            drag(result, 900, 300); // pull up
        }
        assertEquals(13, rows(result));
        assertEquals(View.VISIBLE, result.findViewById(R.id.rl_notmore).getVisibility());
    }

    @Test
    public void noHitsOfferTheBookRequestForm() { // S5
        // The advice row's uid is expected to equal the first argument given to logIn.
        logIn("7", "10.00", 2);
        SearchResultActivity result = search("月球上的兔子");
        assertEquals(0, rows(result));
        assertEquals(View.VISIBLE, result.findViewById(R.id.id_relative_layout).getVisibility());
        result.findViewById(R.id.btn_add).performClick();
        NeedRegisterActivity form = follow(result, NeedRegisterActivity.class);
        form.findViewById(R.id.btn_submit).performClick();
        // Submitting with an empty name gives a toast and stays on the form, which is why the form
        // is still open for the second submit.
        assertEquals("请输入书名", ShadowToast.getTextOfLatestToast()); // the name is required
        ((EditText) form.findViewById(R.id.et_name)).setText("月球上的兔子");
        ((EditText) form.findViewById(R.id.et_author)).setText("张三");
        form.findViewById(R.id.btn_submit).performClick();
        settle();
        assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
        assertTrue(form.isFinishing());
        List<JsonObject> advice = server.store().table("advice");
        // The newest advice row is taken as the table's last one, so its type is 2 and the author
        // typed into the form ends up in its intro.
        JsonObject row = advice.get(advice.size() - 1);
        assertEquals("7", row.get("uid").getAsString());
        assertEquals("2", row.get("type").getAsString());
        assertEquals("月球上的兔子", row.get("title").getAsString());
        assertTrue(row.get("intro").getAsString().contains("张三"));
    }

    // ---- scan

    @Test
    public void scanFromHomeListsEveryEditionOfTheIsbn() throws Exception { // S4
        MainActivity main = home();
        main.findViewById(R.id.booklist_scan_icon).performClick();
        // The scan icon starts the capture screen, and this intent is read directly rather than
        // followed, so the capture screen can be built inside scan.
        Intent capture = shadowOf(main).getNextStartedActivity();
        assertEquals(CaptureActivity.class.getName(), capture.getComponent().getClassName());
        Intent scanned = scan(capture, "9787544812030");
        assertEquals("9787544812030", scanned.getStringExtra("qr_scan_result"));
        // The decoded result is handed back to home with the same intent and code 161, and home
        // must then start the editions screen.
        shadowOf(main).receiveResult(capture, 161, scanned);
        settle();
        ScanSearchResultActivity editions = follow(main, ScanSearchResultActivity.class);
        // Two editions share this ISBN, so both appear as rows.
        assertEquals(2, rows(editions));
        assertTrue(screen(editions).containsAll(Arrays.asList("小熊的月亮船", "小熊的月亮船（精装版）")));
    }

    @Test
    public void scanFromResultsOpensTheOneMatchOrSaysNoSuchBook() throws Exception {
        SearchResultActivity result = search("恐龙");
        result.findViewById(R.id.booklist_scan_icon).performClick();
        Intent capture = shadowOf(result).getNextStartedActivity();
        shadowOf(result).receiveResult(capture, 161, scan(capture, "9787556811229"));
        settle();
        // From the results screen, an ISBN with one match opens that book's detail directly, here
        // bs_id 4.
        Intent book = shadowOf(result).getNextStartedActivity();
        assertEquals(NewBookAttrDetailActivity.class.getName(), book.getComponent().getClassName());
        assertEquals("4", book.getStringExtra("bs_id"));

        result.findViewById(R.id.booklist_scan_icon).performClick();
        capture = shadowOf(result).getNextStartedActivity();
        shadowOf(result).receiveResult(capture, 161, scan(capture, "9780000000002"));
        settle();
        // An ISBN with no match starts nothing. The message is read from the toast's own view,
        // since the toast shows a custom layout.
        assertNull(shadowOf(result).getNextStartedActivity());
        assertTrue(texts(ShadowToast.getLatestToast().getView()).contains("没有这本书"));
    }

    // ---- score and stars of reused rows

    /** The row view that showed from, bound to the item at to, as a scrolled list reuses it. */
    private static View rebind(RecyclerView list, int from, int to) {
        // Takes the holder shown at position from, checks that its score is hidden, then binds the
        // item at to into that same holder, the way a scrolled list reuses rows. Binding must
        // reset the hidden state.
        RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(from);
        assertEquals(View.GONE, holder.itemView.findViewById(R.id.bs_score).getVisibility());
        list.getAdapter().bindViewHolder(holder, to);
        return holder.itemView;
    }

    private static void showsScoreAndStars(View row, String score) {
        assertEquals(View.VISIBLE, row.findViewById(R.id.bs_score).getVisibility());
        assertEquals(score, ((TextView) row.findViewById(R.id.bs_score)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.iv_star).getVisibility());
    }

    private static int scored(List<BookAttr> books, String score) {
        for (int i = 0; i < books.size(); i++) {
            // Scores are compared as exact strings, so 4 does not match 4.5, and the first book
            // with that score wins.
            if (score.equals(books.get(i).getBs_evaluate())) return i;
        }
        throw new AssertionError("no book scored " + score);
    }

    @Test
    public void aRowReusedAfterAZeroScoreShowsTheNextBooksScoreAndStars() {
        // Book 4 gets score 0, so its row hides the score, and rebinding it to the book scored 4
        // must show both the score and the star.
        server.store().find("books", "bs_id", "4").addProperty("bs_evaluate", "0");
        SearchResultActivity result = search("恐龙");
        RecyclerView list = (RecyclerView) laidOut(result.findViewById(R.id.recycler_view));
        List<BookAttr> books = ((BookArrtAdapter) list.getAdapter()).getDatas();
        showsScoreAndStars(rebind(list, scored(books, "0"), scored(books, "4")), "评分·4");

        ArrayList<ScanResultBean> editions = new ArrayList<>();
        for (String score : new String[]{"0", "3"}) {
            ScanResultBean b = new ScanResultBean();
            b.setBs_evaluate(score);
            editions.add(b);
        }
        // The two editions are passed in the list extra, so the screen builds its rows from them
        // with no server call, with score 0 at row 0 and score 3 at row 1.
        ScanSearchResultActivity scan = Robolectric.buildActivity(ScanSearchResultActivity.class,
                new Intent().putExtra("list", editions)).setup().get();
        showsScoreAndStars(rebind((RecyclerView) laidOut(scan.findViewById(R.id.recycler_view)), 0, 1), "评分·3");

        List<MyReadBean> read = new ArrayList<>();
        for (String score : new String[]{"0", "2"}) {
            MyReadBean b = new MyReadBean();
            b.setBs_evaluate(score);
            read.add(b);
        }
        // MyReadAdapter is driven by hand with a FrameLayout parent. For a score of 0 its star is
        // INVISIBLE, not GONE, so rebind's check does not apply here.
        MyReadAdapter adapter = new MyReadAdapter(result, read);
        BaseViewHolder cell = adapter.onCreateViewHolder(new FrameLayout(result), 0);
        adapter.bindViewHolder(cell, 0);
        assertEquals(View.INVISIBLE, cell.itemView.findViewById(R.id.iv_star).getVisibility());
        adapter.bindViewHolder(cell, 1);
        showsScoreAndStars(cell.itemView, "评分·2");
    }

    @Test
    public void searchRowsWithAnEmptyOrDecimalScore() {
        // A decimal score is shown as given, with its star. An empty score leaves the star gone.
        server.store().find("books", "bs_id", "4").addProperty("bs_evaluate", "4.5");
        server.store().find("books", "bs_id", "5").addProperty("bs_evaluate", "");
        SearchResultActivity result = search("恐龙");
        RecyclerView list = (RecyclerView) laidOut(result.findViewById(R.id.recycler_view));
        List<BookAttr> books = ((BookArrtAdapter) list.getAdapter()).getDatas();
        showsScoreAndStars(list.findViewHolderForAdapterPosition(scored(books, "4.5")).itemView, "评分·4.5");
        View empty = list.findViewHolderForAdapterPosition(scored(books, "")).itemView;
        assertEquals(View.GONE, empty.findViewById(R.id.iv_star).getVisibility());
    }
}
