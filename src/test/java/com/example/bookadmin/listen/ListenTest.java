/*
 * Drives listening from start to end: a storyteller's recording is added from book 1's Read tab,
 * listed and removed in 我的听书, and read page by page in ListenActivity with manual or automatic
 * page turns. Screens are opened with helpers from BookListTest. Local helpers send synthetic
 * touches to the pager and wait for the reader's progress line, which changes only after Fresco's
 * own threads deliver page images. The recording is saved through DBUtils, so tests check the
 * local table as well as the screens. leaveAll closes every screen after each test.
 */
package com.example.bookadmin.listen;

import android.app.Activity;
import android.app.Dialog;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bookadmin.AppTestBase;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.ListenActivity;
import com.example.bookadmin.activity.ListenWebActivity;
import com.example.bookadmin.activity.MainActivity;
import com.example.bookadmin.activity.NewBookAttrDetailActivity;
import com.example.bookadmin.activity.me.MyListenActivity;
import com.example.bookadmin.adapter.DirectoryListAdapter;
import com.example.bookadmin.bean.ReadPageBeen;
import com.example.bookadmin.bean.SongBean;
import com.example.bookadmin.sqlite.DBUtils;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import static com.example.bookadmin.booklist.BookListTest.book1;
import static com.example.bookadmin.booklist.BookListTest.click;
import static com.example.bookadmin.booklist.BookListTest.closeAll;
import static com.example.bookadmin.booklist.BookListTest.leave;
import static com.example.bookadmin.booklist.BookListTest.home;
import static com.example.bookadmin.booklist.BookListTest.next;
import static com.example.bookadmin.booklist.BookListTest.row;
import static com.example.bookadmin.booklist.BookListTest.screen;
import static com.example.bookadmin.booklist.BookListTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** L1-L3: a storyteller's recording from a book's Read tab, 我的听书, and the page-by-page reader. */
public class ListenTest extends AppTestBase {
    /**
     * Tests find the storyteller's row in the Read list by this exact text.
     */
    private static final String TELLER = "林老师讲绘本";

    /** Book 1's Read tab: the user adds the storyteller's recording to 我的听书. */
    private static NewBookAttrDetailActivity addRecordingOfBook1() {
        // Tapping the add icon in the storyteller's row writes the recording to DBUtils' table.
        // That entry is what 我的听书 later lists.
        NewBookAttrDetailActivity book = book1();
        row(book.findViewById(R.id.lv_read), TELLER).findViewById(R.id.iv_tianjia).performClick();
        return book;
    }

    /** Me tab, then 我的听书, as a logged-in user. */
    private static MyListenActivity myListening() {
        // The Me tab is switched with its radio button and settled before tv_listen is clicked, so
        // the click reaches a page that has finished loading.
        logIn("7", null, 1);
        MainActivity main = home();
        main.findViewById(R.id.rb_mime).performClick();
        settle();
        return click(main, R.id.tv_listen, MyListenActivity.class);
    }

    /** 我的听书, then the play icon of its first entry; the reader's first page may still be loading. */
    private static ListenActivity play(MyListenActivity my) {
        ((ListView) my.findViewById(R.id.lv_listen)).getChildAt(0).findViewById(R.id.iv_play).performClick();
        // Returns the ListenActivity that the play icon started from 我的听书.
        return next(my, ListenActivity.class);
    }

    /** Page images come through Fresco's own threads: waits until the reader shows its progress line. */
    private static void waitForPage(ListenActivity reader) {
        // Makes up to 100 settle rounds and stops early once the progress text is non-empty. It
        // never fails by itself, so a timeout shows up in the caller's next assertion.
        for (int i = 0; i < 100 && text(reader, R.id.tv_readingprogress).isEmpty(); i++) {
            settle();
        }
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The CustomDialog's button that reads `word`. */
    private static View button(Dialog dialog, String word) {
        // findViewsWithText also matches words inside longer texts. The equality check then picks
        // only the view whose whole text is the word.
        java.util.ArrayList<View> found = new java.util.ArrayList<>();
        dialog.getWindow().getDecorView().findViewsWithText(found, word, View.FIND_VIEWS_WITH_TEXT);
        for (View v : found) {
            if (((TextView) v).getText().toString().equals(word)) return v;
        }
        throw new AssertionError("no button " + word);
    }

    /** Waits until the reader's progress line reads `progress` (page images come through Fresco's threads). */
    private static void waitForProgress(ListenActivity reader, String progress) {
        // Makes up to 50 rounds and stops as soon as the text equals progress. Tests that expect
        // no page turn call it to wait out the whole budget, then assert that the old progress
        // remains.
        for (int i = 0; i < 50 && !text(reader, R.id.tv_readingprogress).equals(progress); i++) {
            settle();
        }
    }

    /** A finger on the page, put down at x and lifted at x + dx: a swipe, or a tap when dx is 0. */
    private static void touchPage(ListenActivity reader, int x, int dx) {
        // The pager is taken as the last child of xianbuju, so this helper depends on that layout
        // order.
        ViewGroup area = (ViewGroup) reader.findViewById(R.id.xianbuju);
        View pager = area.getChildAt(area.getChildCount() - 1);
        // All three events share down time t and come 50 ms apart at y 300. For example, x 600
        // with dx -300 lifts at 300, a leftward forward swipe, while x 100 with dx 300 lifts at
        // 400, a backward swipe.
        long t = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x + dx, 300, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x + dx, 300, 0));
        settle();
    }

    private static void turnForward(ListenActivity reader, String progress) {
        touchPage(reader, 600, -300);
        waitForProgress(reader, progress);
    }

    private static void turnBack(ListenActivity reader, String progress) {
        touchPage(reader, 100, 300);
        waitForProgress(reader, progress);
    }

    /**
     * getDeclaredField looks only at the object's own class, so the named field must be declared
     * in ListenActivity itself.
     */
    private static Object field(Object o, String name) throws Exception {
        java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    private static void playFor(int seconds) {
        // Advances the main looper's clock so delayed posts run, including those that end the
        // shadowed audio and turn pages.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
        settle();
    }

    private static void playForMillis(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
        settle();
    }

    @After
    public void leaveAll() {
        closeAll();
    }

    // ---- jobs

    @Test
    public void l1_storytellersRecordingFromTheReadTab() {
        NewBookAttrDetailActivity book = book1();
        View list = book.findViewById(R.id.lv_read);
        tap(list, TELLER);
        ListenWebActivity listen = next(book, ListenWebActivity.class);
        // Tapping the row opens ListenWebActivity, whose WebView must have loaded book 1's
        // listening page.
        assertEquals("http://www.media-host.example/Public/listen/book1.html",
                shadowOf((WebView) listen.findViewById(R.id.webview)).getLastLoadedUrl());

        View add = row(list, TELLER).findViewById(R.id.iv_tianjia);
        add.performClick();
        assertEquals("已加入我的听书", ShadowToast.getTextOfLatestToast());
        // After two adds, DBUtils must hold a single entry whose ur_id is "1".
        add.performClick(); // a second add keeps the one entry
        List<SongBean> saved = DBUtils.getInstance().selectis();
        assertEquals(1, saved.size());
        assertEquals("1", saved.get(0).getUr_id());
        assertEquals(View.GONE, row(list, "共读前").findViewById(R.id.iv_tianjia).getVisibility()); // a guide is no recording
    }

    @Test
    public void l2_listenAndReadPageByPage() {
        addRecordingOfBook1();
        ListenActivity reader = play(myListening());
        waitForPage(reader);
        assertEquals("小熊的月亮船", text(reader, R.id.title_toolba));
        assertEquals(TELLER, text(reader, R.id.user_name));
        // The book has 3 pages and starts at page 1. Prev there gives the first-page toast. The
        // three next taps go 1 to 2, then 2 to 3, and the third hits the last-page toast.
        assertEquals("共3页", text(reader, R.id.iv_textpage));
        assertEquals("当前已读1页/3页", text(reader, R.id.tv_readingprogress));
        reader.findViewById(R.id.iv_prev).performClick();
        assertEquals("当前为第一章", ShadowToast.getTextOfLatestToast());
        reader.findViewById(R.id.iv_next).performClick();
        reader.findViewById(R.id.iv_next).performClick();
        reader.findViewById(R.id.iv_next).performClick(); // past the last page
        assertEquals("当前为最后一章", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void l3_myListeningListShowsAndRemovesARecording() {
        addRecordingOfBook1();
        MyListenActivity my = myListening();
        assertTrue(screen(my).contains("讲书人:" + TELLER));
        assertEquals(View.GONE, my.findViewById(R.id.container_error).getVisibility());
        ListView list = (ListView) my.findViewById(R.id.lv_listen);
        AdapterView.OnItemLongClickListener longPress = list.getOnItemLongClickListener();
        // Calls the long-click listener directly with position 0 and id 0 instead of simulating a
        // press.
        longPress.onItemLongClick(list, list.getChildAt(0), 0, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("是否移除此助读"));
        button(dialog, "确定").performClick();
        settle();
        // Confirming removal must empty both the DBUtils table and the list's adapter.
        assertTrue(DBUtils.getInstance().selectis().isEmpty());
        assertEquals(0, list.getAdapter().getCount());
    }

    // ---- rules

    @Test
    public void manualModeAsksToTurnThePageWhenItsAudioEnds() {
        addRecordingOfBook1();
        ListenActivity reader = play(myListening());
        waitForPage(reader);
        // Two seconds of clock let page 1's audio end. In manual mode this only shows a toast, and
        // progress stays at 1/3.
        playFor(2);
        assertEquals("此页已读完请手动翻页", ShadowToast.getTextOfLatestToast());
        assertEquals("当前已读1页/3页", text(reader, R.id.tv_readingprogress));
    }

    @Test
    public void automaticModeTurnsThePage_andReopeningOffersToResume() {
        addRecordingOfBook1();
        MyListenActivity my = myListening();
        ListenActivity reader = play(my);
        waitForPage(reader);
        // rb_zidong switches the reader to automatic mode, which turns the page itself when the
        // audio ends.
        reader.findViewById(R.id.rb_zidong).performClick();
        assertEquals("自动模式已切换", ShadowToast.getTextOfLatestToast());
        playFor(2);
        waitForProgress(reader, "当前已读2页/3页");
        assertEquals("当前已读2页/3页", text(reader, R.id.tv_readingprogress));
        // After four more 2-second steps progress stays at 3/3, because automatic mode has no page
        // to move to.
        for (int i = 0; i < 4; i++) playFor(2); // page 2's two clips, then page 3's: no page follows
        assertEquals("当前已读3页/3页", text(reader, R.id.tv_readingprogress));
        leave(reader);
        // Playing the same entry again asks whether to resume at page 3. Answering 是 opens the
        // reader at 3/3.
        ListenActivity again = play(my);
        Dialog prompt = ShadowDialog.getLatestDialog();
        assertTrue(texts(prompt.getWindow().getDecorView()).contains("您上次读到了3页是否继续阅读"));
        button(prompt, "是").performClick();
        waitForPage(again);
        assertEquals("当前已读3页/3页", text(again, R.id.tv_readingprogress));
    }

    @Test
    public void aRecordingWithNoPagesCannotBeRead() {
        // With the readpages table empty, the recording has no pages, and opening it gives only
        // the 获取出错 toast.
        server.store().table("readpages").clear();
        addRecordingOfBook1();
        MyListenActivity my = myListening();
        play(my);
        assertEquals("获取出错", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void aSavedRecordingCanBeChanged() {
        DBUtils db = DBUtils.getInstance();
        // insertData returns the new row id as a long, cast to int for modifyData, which must
        // report one changed row. The changed entry is read back as the last of selectis().
        int id = (int) db.insertData("1", "", "林老师", "小熊的月亮船", "");
        assertEquals(1, db.modifyData(id, 2, "会飞的种子"));
        List<SongBean> saved = db.selectis();
        SongBean changed = saved.get(saved.size() - 1);
        assertEquals("2", changed.getUr_id());
        assertEquals("会飞的种子", changed.getBs_name());
    }

    @Test
    public void aBookWithNoGuideOrRecordingShowsTheEmptyPanel() {
        MainActivity main = home();
        // Opens the detail of 会飞的种子 from the recommend list. That book has no guide and no
        // recording, so rl_notalk must be VISIBLE.
        row(main.findViewById(R.id.recycler_recommend), "会飞的种子").findViewById(R.id.drawee_view).performClick();
        NewBookAttrDetailActivity book = next(main, NewBookAttrDetailActivity.class);
        assertEquals(View.VISIBLE, book.findViewById(R.id.rl_notalk).getVisibility());
        assertTrue(screen(book).contains("暂无导读和讲书"));
    }

    @Test
    public void aReadRowReusedForAnEntryWithNeitherRecordingNorGuideKeepsNoOldNames() {
        // Adds a readlist row for book 1 with empty author and url, so it is neither a recording
        // nor a guide.
        JsonObject bare = new JsonObject();
        bare.addProperty("ur_id", "9");
        bare.addProperty("bs_id", "1");
        bare.addProperty("ur_author", "");
        bare.addProperty("ur_url", "");
        server.store().insert("readlist", null, bare);
        ListView list = (ListView) book1().findViewById(R.id.lv_read);
        // Passing the storyteller's row as convertView for position 2 checks that reuse clears the
        // old book and author texts to "".
        View reused = list.getAdapter().getView(2, row(list, TELLER), list);
        assertEquals("", ((TextView) reused.findViewById(R.id.tv_talk_book)).getText().toString());
        assertEquals("", ((TextView) reused.findViewById(R.id.tv_talk_author)).getText().toString());
    }

    /**
     * Builds page beans with only bm_page set, which is all DirectoryListAdapter's row label needs
     * here.
     */
    private static List<ReadPageBeen> pages(String... numbers) {
        List<ReadPageBeen> out = new ArrayList<>();
        for (String n : numbers) {
            ReadPageBeen p = new ReadPageBeen();
            p.setBm_page(n);
            out.add(p);
        }
        return out;
    }

    private static String firstDirectoryRow(RecyclerView rv) {
        // A RecyclerView creates children only after measure and layout. The exact 720×1280 specs
        // force both, so child 0 exists.
        rv.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 720, 1280);
        return ((TextView) rv.getChildAt(0).findViewById(R.id.music_name)).getText().toString();
    }

    @Test
    public void theDirectoryShowsAPageListThatReplacesItsOwn() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        RecyclerView rv = new RecyclerView(a);
        rv.setLayoutManager(new LinearLayoutManager(a));
        DirectoryListAdapter adapter = new DirectoryListAdapter(a, pages("1", "2"));
        rv.setAdapter(adapter);
        assertEquals("第1页", firstDirectoryRow(rv));
        // setPageList must replace the old list, so row 0 shows 第5页 and not 第1页.
        adapter.setPageList(pages("5", "6", "7"));
        assertEquals("第5页", firstDirectoryRow(rv));
    }

    @Test
    public void aTapOnThePageTurnsNothing() {
        addRecordingOfBook1();
        ListenActivity reader = play(myListening());
        waitForPage(reader);
        // dx 0 makes a tap at x 600. waitForProgress runs its whole budget, and progress must
        // still read 1/3.
        touchPage(reader, 600, 0); // page 2's image, asked for as the finger went down, comes later
        waitForProgress(reader, "当前已读2页/3页");
        assertEquals("当前已读1页/3页", text(reader, R.id.tv_readingprogress));
    }

    @Test
    public void aTapTowardsACachedPageTurnsNothing() {
        // Fresco's own decoder needs a device's bitmap reuse; this one decodes plainly, so images
        // succeed and stay in Fresco's memory cache.
        com.facebook.drawee.backends.pipeline.Fresco.initialize(org.robolectric.RuntimeEnvironment.getApplication(), hostImagePipeline()
                .setImageDecoder((image, length, quality, options) -> new com.facebook.imagepipeline.image.CloseableStaticBitmap(
                        android.graphics.BitmapFactory.decodeStream(image.getInputStream()),
                        com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser.getInstance(), quality, 0))
                .build());
        addRecordingOfBook1();
        ListenActivity reader = play(myListening());
        waitForPage(reader);
        // Page 2 is reached by a real swipe. A tap at the left side must not go back to page 1
        // even though that page's image is cached. Only the backward swipe after it may return to
        // 1/3.
        turnForward(reader, "当前已读2页/3页");
        touchPage(reader, 100, 0); // page 1's image comes at once, while the finger is down
        waitForProgress(reader, "当前已读1页/3页");
        assertEquals("当前已读2页/3页", text(reader, R.id.tv_readingprogress));
        turnBack(reader, "当前已读1页/3页");
        assertEquals("当前已读1页/3页", text(reader, R.id.tv_readingprogress));
    }

    @Test
    public void aTwoClipPageTurnedToAgainPlaysBothClips() {
        addRecordingOfBook1();
        ListenActivity reader = play(myListening());
        waitForPage(reader);
        turnForward(reader, "当前已读2页/3页");
        // 1500 ms lets page 2's first clip end, so clip B plays and its view_zheB marker shows.
        // After going to page 3 and back, the same wait must show the marker again, which means
        // the page replays both clips.
        playForMillis(1500); // clip A ends, clip B plays
        assertEquals(View.VISIBLE, reader.findViewById(R.id.view_zheB).getVisibility());
        turnForward(reader, "当前已读3页/3页");
        turnBack(reader, "当前已读2页/3页");
        playForMillis(1500);
        assertEquals(View.VISIBLE, reader.findViewById(R.id.view_zheB).getVisibility());
    }

    @Test
    public void closingTheReaderReleasesItsPlayersAndStopsItsTimer() throws Exception {
        addRecordingOfBook1();
        ListenActivity reader = play(myListening());
        waitForPage(reader);
        // leave() ends the activity. Both MediaPlayer fields must then be in the END state that
        // release() leaves.
        leave(reader);
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) field(reader, "mediaPlayer")).getState());
        assertEquals(ShadowMediaPlayer.State.END, shadowOf((MediaPlayer) field(reader, "remindMp3")).getState());
        // Timer.schedule throws IllegalStateException once the timer has been cancelled, so a
        // schedule that succeeds means the timer was not stopped.
        try {
            ((Timer) field(reader, "mTimer")).schedule(new TimerTask() {
                @Override
                public void run() {
                }
            }, 0);
            fail("the timer still runs");
        } catch (IllegalStateException cancelled) {
            // as expected
        }
    }
}
