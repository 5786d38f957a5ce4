/*
 * Robolectric tests for a book page's comment tab, the full comment list, the comment editor,
 * deleting and liking, reached through BookDetailTest's openBook and follow helpers. Each test
 * opens a page as a user would and acts on the row views of the tab's ListView. It then checks
 * both what the list shows and the book_reviews and review_likes rows in server.store(). Editor
 * results are handed back to the page with receiveResult, using the intent that started the
 * editor. A few tests drive BookCommentAdapter or the older CommentFragment host directly, to
 * cover reused rows, a replaced list and recreation.
 */
package com.example.bookadmin.detail;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bookadmin.AppTestBase;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.AllCommentActivity;
import com.example.bookadmin.activity.BookAttrDetailActivity;
import com.example.bookadmin.activity.EditCommentActivity;
import com.example.bookadmin.activity.NewBookAttrDetailActivity;
import com.example.bookadmin.adapter.BookCommentAdapter;
import com.example.bookadmin.bean.BookComment;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.google.gson.JsonObject;
import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Dispatcher;

import static com.example.bookadmin.detail.BookDetailTest.dialogTexts;
import static com.example.bookadmin.detail.BookDetailTest.follow;
import static com.example.bookadmin.detail.BookDetailTest.oldHost;
import static com.example.bookadmin.detail.BookDetailTest.openBook;
import static com.example.bookadmin.detail.BookDetailTest.tapDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** C1–C4: the comment tab of a book page, the full list, the editor, deleting and liking. */
public class CommentsTest extends AppTestBase {

    /** Opens the book from the home tab and switches to its comment tab. */
    private static NewBookAttrDetailActivity comments(String bsId) {
        NewBookAttrDetailActivity page = openBook(bsId);
        // settle() runs after the switch, so the tab's rows are in place before callers read them.
        page.findViewById(R.id.rb_comment).performClick();
        settle();
        return page;
    }

    private static ListView list(NewBookAttrDetailActivity page) {
        return (ListView) page.findViewById(R.id.am_lv_comments);
    }

    /** The row view of the comment tab's list at position (the list is laid out in full). */
    private static View row(NewBookAttrDetailActivity page, int position) {
        // getChildAt counts from the first laid-out row, so the index equals the adapter position
        // only because the whole list is laid out from its top.
        return list(page).getChildAt(position);
    }

    private static String footer(NewBookAttrDetailActivity page) {
        return ((TextView) page.findViewById(R.id.tv_comment_all)).getText().toString();
    }

    private static List<JsonObject> reviews(String bsId) {
        // bs_id is compared through getAsString, so a numeric value in the store still matches the
        // string bsId.
        return server.store().filter("book_reviews", r -> bsId.equals(r.get("bs_id").getAsString()));
    }

    // ---- C1

    @Test
    public void commentButtonShowsTenCommentsAndTheFooterOpensAll() {
        NewBookAttrDetailActivity page = openBook("1");
        // Clicking commment must make the fragment tagged comment visible with ten rows, while the
        // footer counts all eleven.
        page.findViewById(R.id.commment).performClick();
        settle();
        assertTrue(page.getSupportFragmentManager().findFragmentByTag("comment").isVisible());
        assertEquals(10, list(page).getAdapter().getCount());
        assertEquals("全部评论11个", footer(page));
        assertTrue(texts(row(page, 0)).contains("睡前每天都要读，孩子特别喜欢月亮船这一页。"));

        page.findViewById(R.id.tv_comment_all).performClick();
        Intent all = shadowOf(page).getNextStartedActivity();
        // The full list is started with type 1 and shows all 11 comments, one more than the tab
        // holds.
        assertEquals(1, all.getIntExtra("type", 0));
        AllCommentActivity full = follow(all, AllCommentActivity.class);
        assertEquals(11, ((ListView) full.findViewById(R.id.lv_allComment)).getAdapter().getCount());
        assertTrue(texts(full.getWindow().getDecorView()).contains("评论"));
    }

    @Test
    public void bookWithFewOrNoCommentsSaysSo() {
        // Book 3 has two comments, so the footer says there are no more and clicking it starts
        // nothing. Book 2 has none, so the no-comment text shows and the footer is hidden.
        NewBookAttrDetailActivity few = comments("3");
        assertEquals(2, list(few).getAdapter().getCount());
        assertEquals("暂无更多评论", footer(few));
        few.findViewById(R.id.tv_comment_all).performClick();
        assertNull(shadowOf(few).getNextStartedActivity());

        NewBookAttrDetailActivity none = comments("2");
        assertEquals(View.VISIBLE, none.findViewById(R.id.tv_nocomment).getVisibility());
        assertEquals(View.GONE, none.findViewById(R.id.tv_comment_all).getVisibility());
    }

    // ---- C2

    @Test
    public void writtenCommentIsStoredAndShownAfterTheEditorReturns() {
        logIn("41", "10", 2);
        NewBookAttrDetailActivity page = comments("3");
        page.findViewById(R.id.tv_goedit).performClick();
        // The editor intent is kept so that its result can later be routed back to the page.
        Intent editIntent = shadowOf(page).getNextStartedActivity();
        EditCommentActivity editor = follow(editIntent, EditCommentActivity.class);
        // star4 sets the score that the stored row must show as "4".
        editor.findViewById(R.id.star4).performClick();
        ((EditText) editor.findViewById(R.id.et_content)).setText("小蜗牛慢慢爬，孩子跟着学。");
        editor.findViewById(R.id.btn_send).performClick();
        settle();
        assertEquals("发布书评成功", ShadowToast.getTextOfLatestToast());
        // Sending must set RESULT_SENT, finish the editor and store a row for re_uid 41 with the
        // typed text in intor.
        assertEquals(EditCommentActivity.RESULT_SENT, shadowOf(editor).getResultCode());
        assertTrue(editor.isFinishing());
        JsonObject stored = reviews("3").stream().filter(r -> "41".equals(r.get("re_uid").getAsString())).findFirst().orElse(null);
        assertNotNull(stored);
        assertEquals("小蜗牛慢慢爬，孩子跟着学。", stored.get("intor").getAsString());
        assertEquals("4", stored.get("score").getAsString());

        // After the result arrives, the list reloads from 2 to 3 rows with the new comment first.
        shadowOf(page).receiveResult(editIntent, EditCommentActivity.RESULT_SENT, null);
        settle();
        assertEquals(3, list(page).getAdapter().getCount());
        assertTrue(texts(row(page, 0)).contains("小蜗牛慢慢爬，孩子跟着学。"));

        page.findViewById(R.id.tv_intor).performClick(); // 写评论 at the foot of the page
        editIntent = shadowOf(page).getNextStartedActivity();
        editor = follow(editIntent, EditCommentActivity.class);
        ((EditText) editor.findViewById(R.id.et_content)).setText("再读一遍。");
        editor.findViewById(R.id.btn_send).performClick();
        settle();
        shadowOf(page).receiveResult(editIntent, EditCommentActivity.RESULT_SENT, null);
        settle();
        assertEquals(4, list(page).getAdapter().getCount());
        // The whole list is searched, since this comment's position is not asserted.
        assertTrue(texts(list(page)).contains("再读一遍。"));
    }

    @Test
    public void emptyCommentIsRefusedBeforeSending() {
        logIn("42", "10", 2);
        NewBookAttrDetailActivity page = comments("3");
        page.findViewById(R.id.tv_goedit).performClick();
        EditCommentActivity editor = follow(shadowOf(page).getNextStartedActivity(), EditCommentActivity.class);
        // Sending with no text must toast, keep the editor open and leave book 3 with its two
        // reviews.
        editor.findViewById(R.id.btn_send).performClick();
        settle();
        assertEquals("评价内容不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.isFinishing());
        assertEquals(2, reviews("3").size());
    }

    // ---- C3

    @Test
    public void deleteMyComment() {
        logIn("3", "10", 2); // the author of comment 12, the newest on book 3
        NewBookAttrDetailActivity page = comments("3");
        row(page, 1).findViewById(R.id.zan_contain).performClick(); // like comment 13 below mine
        settle();
        // del_re is visible on the user's own row. Confirming must remove re_id 12 from the store
        // and from the list.
        View del = row(page, 0).findViewById(R.id.del_re);
        assertEquals(View.VISIBLE, del.getVisibility());
        del.performClick();
        assertTrue(dialogTexts().contains("是否删除该评论"));
        tapDialog("确定");
        assertNull(server.store().find("book_reviews", "re_id", "12"));
        // Book 3 drops from two rows to one, and the remaining row must not show the deleted text.
        assertEquals(1, list(page).getAdapter().getCount());
        assertFalse(texts(row(page, 0)).contains("下雨天读这本刚刚好，小蜗牛很可爱。"));
        assertTrue(row(page, 0).findViewById(R.id.iv_zan).isSelected()); // the like moved up with its comment
    }

    @Test
    public void twoDeletesInQuickSuccessionEachRemoveTheirOwnRow() throws InterruptedException {
        logIn("2", "10", 2); // the author of comments 1 and 6, rows 0 and 5 of book 1
        NewBookAttrDetailActivity page = comments("1");
        row(page, 0).findViewById(R.id.del_re).performClick();
        // The first delete is confirmed through button(), which does not settle, so its result is
        // not yet applied when the second delete starts.
        button(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "确定").performClick();
        Dispatcher d = OkHttpUtils.getOkHttpClient().dispatcher();
        // Polls OkHttp's dispatcher every 20 ms until it reports no running or queued call.
        while (d.runningCallsCount() + d.queuedCallsCount() > 0) {
            Thread.sleep(20); // answered, but not yet shown
        }
        // Row 5 is chosen by its position before the first removal is applied. Both comments must
        // go, leaving 8 of the 10 rows, and an unrelated comment must stay.
        row(page, 5).findViewById(R.id.del_re).performClick();
        tapDialog("确定");
        assertEquals(8, list(page).getAdapter().getCount());
        List<String> shown = texts(list(page));
        assertFalse(shown.contains("睡前每天都要读，孩子特别喜欢月亮船这一页。"));
        assertFalse(shown.contains("读了三遍还要读，已经会背了。"));
        assertTrue(shown.contains("结尾有点突然，不过孩子喜欢。"));
    }

    @Test
    public void someoneElsesCommentCannotBeDeleted() {
        logIn("3", "10", 2);
        NewBookAttrDetailActivity page = comments("3");
        View others = row(page, 1); // comment 13, written by user 4
        // Another user's row hides del_re. A long click on it must not open a dialog, which is
        // checked by comparing the latest dialog by identity before and after.
        assertEquals(View.GONE, others.findViewById(R.id.del_re).getVisibility());
        Object before = ShadowDialog.getLatestDialog();
        list(page).getOnItemLongClickListener().onItemLongClick(list(page), others, 1, 1);
        assertTrue("a dialog was offered", before == ShadowDialog.getLatestDialog());

        // Review 12 is removed only in the store, so the page still shows it as the user's own.
        // Confirming its delete must toast the refusal, keep both rows and leave one review in the
        // store.
        server.store().delete("book_reviews", r -> "12".equals(r.get("re_id").getAsString()));
        row(page, 0).findViewById(R.id.del_re).performClick(); // mine in the list, gone on the server
        tapDialog("确定");
        assertEquals("该评价不是您的评价", ShadowToast.getTextOfLatestToast());
        assertEquals(2, list(page).getAdapter().getCount());
        assertEquals(1, reviews("3").size());
    }

    // ---- C4

    @Test
    public void likeAndLikeAgainTakesItBack() {
        logIn("43", "10", 2);
        NewBookAttrDetailActivity page = comments("1");
        View first = row(page, 0); // comment 1, liked by two others
        TextView count = (TextView) first.findViewById(R.id.tv_zan_num);
        assertEquals("2", count.getText().toString());
        // Liking raises the count from 2 to 3, selects iv_zan and adds a third review_likes row
        // for re_id 1.
        first.findViewById(R.id.zan_contain).performClick();
        settle();
        assertEquals("3", count.getText().toString());
        assertTrue(first.findViewById(R.id.iv_zan).isSelected());
        assertEquals(3, server.store().filter("review_likes", r -> "1".equals(r.get("re_id").getAsString())).size());

        NewBookAttrDetailActivity again = comments("1"); // the like comes back from the server
        View liked = row(again, 0);
        assertTrue(liked.findViewById(R.id.iv_zan).isSelected());
        // Liking again takes it back: the count returns to 2, iv_zan is deselected and user 43 has
        // no review_likes rows left.
        liked.findViewById(R.id.zan_contain).performClick();
        settle();
        assertEquals("2", ((TextView) liked.findViewById(R.id.tv_zan_num)).getText().toString());
        assertFalse(liked.findViewById(R.id.iv_zan).isSelected());
        assertTrue(server.store().filter("review_likes", r -> "43".equals(r.get("uid").getAsString())).isEmpty());
    }

    // ---- the older comment tab

    @Test
    public void olderCommentTabSurvivesRecreationAndReportsARefusedComment() {
        ActivityController<BookAttrDetailActivity> host = oldHost("3", true).recreate(); // nobody logged in
        settle();
        // send_comment opens a dialog whose content field and 发布 button are used below. With
        // nobody logged in, sending must fail and book 3 keeps its two reviews.
        host.get().findViewById(R.id.send_comment).performClick();
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.content)).setText("好看。");
        button(dialog, "发布").performClick();
        // The loop stops at the first toast or after 50 rounds, so a toast that never comes fails
        // the assertion instead of looping forever.
        for (int i = 0; i < 50 && ShadowToast.getTextOfLatestToast() == null; i++) {
            settle(); // the comment is sent from a thread of its own
        }
        assertEquals("发布书评失败", ShadowToast.getTextOfLatestToast());
        assertEquals(2, reviews("3").size());
    }

    // ---- reused rows and a new list

    @Test
    public void aNewCommentListBringsItsOwnLikeStates() {
        ListView list = list(comments("1"));
        BookCommentAdapter adapter = (BookCommentAdapter) list.getAdapter();
        BookComment liked = new BookComment();
        liked.setRe_uid("9");
        liked.setScore("5");
        liked.setAtime("1726000000");
        liked.setNumber("1");
        liked.setIs_good(1);
        // The adapter's data is replaced through notifyData with a liked comment (is_good 1) in
        // front of the current rows. A row built fresh for position 0 must be selected, and the
        // last row, an original one, must not.
        List<BookComment> longer = new ArrayList<>();
        longer.add(liked);
        for (int i = 0; i < adapter.getCount(); i++) longer.add(adapter.getItem(i));
        adapter.notifyData(longer);
        assertTrue(adapter.getView(0, null, list).findViewById(R.id.iv_zan).isSelected());
        assertFalse(adapter.getView(longer.size() - 1, null, list).findViewById(R.id.iv_zan).isSelected());
    }

    @Test
    public void aRowReusedForACommenterWithNoAvatarShowsTheDefaultOne() {
        // Removing u_header from review 2 gives the second row a commenter with no avatar.
        server.store().find("book_reviews", "re_id", "2").remove("u_header");
        ListView list = list(comments("1"));
        ImageLoader.getInstance().pause(); // the first avatar is still on its way
        try {
            // The view just built for position 0 is passed as convertView for position 1, so the
            // row is reused while its avatar load is still pending. The icon must then have no
            // loading URI and must show default_header.
            View reused = list.getAdapter().getView(1, list.getAdapter().getView(0, null, list), list);
            ImageView icon = (ImageView) reused.findViewById(R.id.iv_user_icon);
            assertNull(ImageLoader.getInstance().getLoadingUriForView(icon));
            assertEquals(R.drawable.default_header, shadowOf(icon.getDrawable()).getCreatedFromResId());
        } finally {
            ImageLoader.getInstance().resume();
        }
    }

    @Test
    public void theFullListThatFailsToLoadSaysSoAndClosesItsDialog() {
        NewBookAttrDetailActivity page = comments("1");
        page.findViewById(R.id.tv_comment_all).performClick();
        Intent all = shadowOf(page).getNextStartedActivity();
        // getuser_review is added to server.dropped after the intent is taken but before the full
        // list is built. The test then expects that screen to toast and to dismiss its dialog.
        server.dropped.add("getuser_review");
        follow(all, AllCommentActivity.class);
        assertEquals("获取出错", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
