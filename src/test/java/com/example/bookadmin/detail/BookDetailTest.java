/*
 * Robolectric tests for the book detail page, driven the way a user reaches it: start
 * MainActivity, click the cover whose started intent carries the wanted bs_id, then build the
 * started activity from that intent. Assertions read the rendered view tree, the rows held in
 * server.store() (books, book_clicks, collects, orders, inbooks) and the local CartProvider list
 * that the borrow button fills. The static helpers are package-visible and imported by
 * CommentsTest, so both classes share their start, settle and read order. openBook re-delivers the
 * openid intent only when UserInfo holds a user id, so the borrow tests that call logIn do so
 * before opening the page.
 */
package com.example.bookadmin.detail;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.example.bookadmin.AppTestBase;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.BookAttrDetailActivity;
import com.example.bookadmin.activity.MainActivity;
import com.example.bookadmin.activity.NewBookAttrDetailActivity;
import com.example.bookadmin.activity.logic.LoginActivity;
import com.example.bookadmin.bean.DetailBook;
import com.example.bookadmin.bean.ShoppingCart;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.fragment.CommentFragment;
import com.example.bookadmin.fragment.DescribeFragment;
import com.example.bookadmin.tools.CartProvider;
import com.example.bookadmin.tools.utils.GsonUtil;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import cn.sharesdk.onekeyshare.OnekeyShare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** D1–D5: the book page reached from a book on the home tab, and the borrow button's gates. */
public class BookDetailTest extends AppTestBase {

    // ---- helpers shared with CommentsTest

    /** Starts the app, taps the book's cover on the home tab and opens the detail page it starts. */
    static NewBookAttrDetailActivity openBook(String bsId) {
        // setup() takes MainActivity through create, start and resume, so the home tab's views
        // exist before the covers are searched.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = app.get();
        // With no user id this step is skipped, so tests that never log in see the page as a
        // guest.
        if (UserInfo.getInstance().getUserId() != null) {
            // as the login screens hand the user back (LoginListener, NewLoginActivity): MainActivity
            // gets "openid" and caches the billing rule (get_sys) that the borrow limit reads
            app.newIntent(new Intent(home, MainActivity.class).putExtra("openid", "LOCALQQOPENID0001"));
        }
        settle();
        List<View> covers = new ArrayList<>();
        clickableCovers(home.getWindow().getDecorView(), covers);
        // Each cover is clicked in tree order and its started intent is popped at once. A click
        // that starts nothing, or starts another book, is dropped and the next cover is tried.
        // getNextStartedActivity consumes the intent, so the matched one is not seen again by
        // later callers.
        for (View cover : covers) {
            cover.performClick();
            Intent started = shadowOf(home).getNextStartedActivity();
            if (started != null && bsId.equals(started.getStringExtra("bs_id"))) {
                // follow also asserts that the intent names NewBookAttrDetailActivity. A cover
                // with the right bs_id that opens another screen therefore fails here instead of
                // being skipped.
                return follow(started, NewBookAttrDetailActivity.class);
            }
        }
        // fail throws, so the return below is there only for the compiler.
        fail("book " + bsId + " is not on the home tab");
        return null;
    }

    /**
     * Depth-first walk that collects every SimpleDraweeView at any depth that has a click
     * listener. The order of out follows child order, which fixes the order in which openBook
     * tries the covers.
     */
    private static void clickableCovers(View v, List<View> out) {
        if (v instanceof SimpleDraweeView && v.hasOnClickListeners()) out.add(v);
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) clickableCovers(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /**
     * Checks that the intent's component names cls, then builds and sets up that activity from the
     * intent. A null intent throws before the assertion, so a click that started nothing fails the
     * calling test.
     */
    static <T extends Activity> T follow(Intent intent, Class<T> cls) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    /**
     * Reads the latest dialog recorded by Robolectric. A dialog that is no longer showing yields
     * an empty list instead of its old texts, so a contains check fails once it has closed.
     */
    static List<String> dialogTexts() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", d);
        return d.isShowing() ? texts(d.getWindow().getDecorView()) : new ArrayList<String>();
    }

    /** Taps the button of the shown dialog that reads word. */
    static void tapDialog(String word) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches case-insensitive substrings, so the exact equals check below
        // stops a button reading 继续选择 from matching the word 继续.
        ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (v instanceof Button && ((Button) v).getText().toString().equals(word)) {
                v.performClick();
                // settle() runs before returning, so callers can assert straight after the tap.
                settle();
                return;
            }
        }
        // The failure message lists the dialog's texts. dialogTexts itself fails first if no
        // dialog was ever shown.
        fail("no button " + word + " in " + dialogTexts());
    }

    /** The older detail tabs on the host type they were written for (no screen opens it), with book bsId. */
    static ActivityController<BookAttrDetailActivity> oldHost(String bsId, boolean comments) {
        ActivityController<BookAttrDetailActivity> host = Robolectric.buildActivity(BookAttrDetailActivity.class).setup();
        // For bsId 3 the JSON text is {"bs_id":"3"}, so no other DetailBook field is set from
        // JSON.
        DetailBook book = GsonUtil.GsonToBean("{\"bs_id\":\"" + bsId + "\"}", DetailBook.class);
        // commitNow attaches the fragment before settle and before any recreate the caller chains
        // onto the returned controller.
        host.get().getSupportFragmentManager().beginTransaction().add(android.R.id.content,
                comments ? new CommentFragment(host.get(), book) : new DescribeFragment(host.get(), book)).commitNow();
        settle();
        return host;
    }

    /**
     * Reads the borrow list back through a fresh CartProvider on the application context and keeps
     * the bs_ids in the order getAll returns them. Tests compare the result with List.of, so both
     * order and duplicates matter.
     */
    private static List<String> cart() {
        List<String> ids = new ArrayList<>();
        for (ShoppingCart c : new CartProvider(RuntimeEnvironment.getApplication()).getAll()) ids.add(c.getBs_id());
        return ids;
    }

    /**
     * Inserts one inbooks row per book for uid, with bs_id 1..books and renew 0. holds("36", 10)
     * therefore adds ten rows.
     */
    private static void holds(String uid, int books) {
        for (int i = 0; i < books; i++) {
            JsonObject row = new JsonObject();
            row.addProperty("uid", uid);
            row.addProperty("bs_id", String.valueOf(i + 1));
            row.addProperty("renew", "0");
            server.store().insert("inbooks", null, row);
        }
    }

    /**
     * Leaves any dialog that results open for dialogTexts and tapDialog to read.
     */
    private static void tapBorrow(NewBookAttrDetailActivity page) {
        page.findViewById(R.id.btn_borrow).performClick();
        settle();
    }

    // ---- D1

    @Test
    public void viewABookShowsItsDetailsAndCountsTheVisit() {
        NewBookAttrDetailActivity page = openBook("1");
        List<String> shown = texts(page.getWindow().getDecorView());
        // Each string must equal a whole entry of the shown texts, not just a part of one.
        for (String s : new String[]{"小熊的月亮船", "林晓月", "接力出版社", "￥ 39.80 元/天", "绘本", "亲情与情绪", "评分·5", "借阅"}) {
            assertTrue(s + " in " + shown, shown.contains(s));
        }
        // Both lent-out marks are hidden for this book, unlike bs_id 4 in the next test.
        assertEquals(View.GONE, page.findViewById(R.id.iv_jieguang).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.rl_other_book).getVisibility());
        assertTrue(page.findViewById(R.id.btn_borrow).isEnabled());
        // The read tab's fragment is found by its tag and must be the visible one on arrival.
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("read").isVisible());
        // One open must leave bs_click at 411 and exactly one book_clicks row for bs_id 1.
        assertEquals("411", server.store().find("books", "bs_id", "1").get("bs_click").getAsString());
        assertEquals(1, server.store().filter("book_clicks", r -> "1".equals(r.get("bs_id").getAsString())).size());
    }

    // ---- D2

    @Test
    public void lentOutBookOffersItsOtherEdition() {
        NewBookAttrDetailActivity page = openBook("4");
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_jieguang).getVisibility());
        assertEquals(View.VISIBLE, page.findViewById(R.id.rl_other_book).getVisibility());
        RecyclerView editions = (RecyclerView) page.findViewById(R.id.recycler_other_book);
        // bs_id 4 offers exactly one other edition.
        assertEquals(1, editions.getAdapter().getItemCount());
        // Clicking the first laid-out child starts the detail page again, this time for bs_id 11.
        // That page hides its own other-edition row and leaves borrowing enabled.
        editions.getChildAt(0).performClick();
        NewBookAttrDetailActivity other = follow(shadowOf(page).getNextStartedActivity(), NewBookAttrDetailActivity.class);
        assertEquals("11", other.getBs_id());
        assertEquals("新蕾出版社", ((TextView) other.findViewById(R.id.pl_name)).getText().toString());
        assertEquals(View.GONE, other.findViewById(R.id.rl_other_book).getVisibility());
        assertTrue(other.findViewById(R.id.btn_borrow).isEnabled());
    }

    // ---- D3

    @Test
    public void favouriteThenUnfavourite() {
        logIn("31", "10", 2);
        NewBookAttrDetailActivity page = openBook("1");
        View collect = page.findViewById(R.id.collect);
        // The first click must select the collect view and leave one collects row for user 31.
        // Unfavouring on a fresh page must remove that row.
        collect.performClick();
        settle();
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        assertTrue(collect.isSelected());
        assertEquals(1, server.store().filter("collects", r -> "31".equals(r.get("uid").getAsString())).size());

        NewBookAttrDetailActivity again = openBook("1"); // the starting state comes from iscollect
        View collectAgain = again.findViewById(R.id.collect);
        assertTrue(collectAgain.isSelected());
        collectAgain.performClick();
        settle();
        assertEquals("取消收藏", ShadowToast.getTextOfLatestToast());
        assertFalse(collectAgain.isSelected());
        assertTrue(server.store().filter("collects", r -> "31".equals(r.get("uid").getAsString())).isEmpty());
    }

    // ---- D4

    @Test
    public void shareCarriesTheBookAndItsLink() {
        NewBookAttrDetailActivity page = openBook("1");
        page.findViewById(R.id.share).performClick();
        settle();
        // Only the suffixes of url and imageUrl are checked, so the host part may differ.
        HashMap<String, Object> shared = OnekeyShare.lastShown();
        assertNotNull("nothing shared", shared);
        assertEquals("小熊的月亮船", shared.get("title"));
        assertEquals("我正在用阅读角分享这本很不错的图书：小熊的月亮船", shared.get("text"));
        assertTrue(shared.get("url").toString().endsWith("/Wxapi/share_html.html?books=1"));
        assertTrue(shared.get("imageUrl").toString().endsWith("/Public/img/book1.png"));
    }

    // ---- D5 and its gates

    @Test
    public void borrowPutsTheBookOnTheBorrowListAndGoesThere() {
        logIn("32", "10", 2);
        NewBookAttrDetailActivity page = openBook("1");
        tapBorrow(page);
        // The book is already on the local list before the dialog is answered.
        assertTrue(dialogTexts().contains("图书已添加至借书单！"));
        assertEquals(List.of("1"), cart());
        tapDialog("去借书");
        // The intent back to MainActivity carries bookattr 1. Following it must check the cart
        // radio button and list the book's title.
        Intent go = shadowOf(page).getNextStartedActivity();
        assertEquals("1", go.getStringExtra("bookattr"));
        MainActivity main = follow(go, MainActivity.class);
        assertTrue(((android.widget.RadioButton) main.findViewById(R.id.rb_cart)).isChecked());
        assertTrue(texts(main.getWindow().getDecorView()).contains("小熊的月亮船"));
    }

    @Test
    public void borrowWhenNotLoggedInAsksToLogIn() {
        NewBookAttrDetailActivity page = openBook("1");
        tapBorrow(page);
        assertTrue(dialogTexts().contains("您未登录图书账号，登录后可借还图书"));
        // Login is started for a result, and the request code must be 56. Nothing is added to the
        // list.
        tapDialog("登录");
        ShadowActivity.IntentForResult login = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(56, login.requestCode);
        assertTrue(cart().isEmpty());
    }

    @Test
    public void borrowOfABookWithNoStockIsRefused() {
        logIn("33", "10", 2);
        NewBookAttrDetailActivity page = openBook("8");
        // bs_id 8 shows the lent-out mark like bs_id 4, but here borrowing must be refused for
        // lack of stock.
        assertEquals(View.VISIBLE, page.findViewById(R.id.iv_jieguang).getVisibility());
        tapBorrow(page);
        assertTrue(dialogTexts().contains("该书已无库存"));
        assertTrue(cart().isEmpty());
    }

    @Test
    public void borrowWhileAnOrderIsInProgressIsRefused() {
        logIn("34", "10", 2);
        // An orders row for user 34 with il_code 0 is inserted before the page opens, and
        // borrowing must then be refused.
        JsonObject order = new JsonObject();
        order.addProperty("il_user", "34");
        order.addProperty("il_code", "0");
        server.store().insert("orders", "il_id", order);
        NewBookAttrDetailActivity page = openBook("1");
        tapBorrow(page);
        assertTrue(dialogTexts().contains("您有订单进行中，请完成后再进行借阅"));
        assertTrue(cart().isEmpty());
    }

    @Test
    public void bookAlreadyOnTheListIsNotAddedTwice() {
        logIn("35", "10", 2);
        tapBorrow(openBook("1"));
        // The first borrow is answered with 继续选择. A second page for the same book must refuse to
        // add it again, leaving a single "1" on the list.
        tapDialog("继续选择");
        tapBorrow(openBook("1"));
        assertTrue(dialogTexts().contains("这本书已经加入了借书单"));
        assertEquals(List.of("1"), cart());
    }

    @Test
    public void overTheBorrowLimitWarnsAndAddsOnlyWhenTheUserGoesOn() {
        logIn("36", "10", 2);
        holds("36", 10); // limit min(5, 2·5 − 10) = 0 with the seeded rule of 5 books
        NewBookAttrDetailActivity page = openBook("1");
        tapBorrow(page);
        assertTrue(dialogTexts().contains("您可借阅0本，当前已超出，是否继续加入借书单？"));
        // Cancelling the warning adds nothing. The same page then accepts a second tap, and
        // answering 继续 adds the book.
        tapDialog("取消");
        assertTrue(cart().isEmpty());
        tapBorrow(page);
        tapDialog("继续");
        assertEquals(List.of("1"), cart());
    }

    @Test
    public void descriptionTabSurvivesRecreation() {
        // recreate destroys and rebuilds the host, and the description view must be found again
        // afterwards.
        ActivityController<BookAttrDetailActivity> host = oldHost("1", false).recreate();
        settle();
        assertNotNull(host.get().findViewById(R.id.web_bs_remake));
    }

    @Test
    public void theBookPageIsRebuiltAfterARotation() {
        Intent intent = openBook("1").getIntent();
        // A second activity is built from the reused intent, so that recreate acts on a controller
        // this test owns.
        ActivityController<NewBookAttrDetailActivity> screen = Robolectric.buildActivity(NewBookAttrDetailActivity.class, intent).setup();
        settle();
        screen.recreate(); // the read tab's fragment comes back from the saved state
        settle();
        int read = 0;
        // Counting fragments tagged read catches both a lost fragment (0) and one added again on
        // rebuild (2).
        for (android.support.v4.app.Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            if ("read".equals(f.getTag())) read++;
        }
        assertEquals(1, read);
    }
}
