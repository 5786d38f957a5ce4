/*
 * Drives the children's-profile screens the way a user would, through Robolectric, against the
 * test server's store, which each test seeds and then checks. Helpers put baby rows straight into
 * the store's babies table and read them back by owner. Other helpers reach the list, the edit
 * screen and the birthday wheel dialog. Every test logs in as user 5, opens a screen from the Me
 * tab, the children list or directly, taps and types, then asserts on the views and on the stored
 * rows.
 */
package com.example.bookadmin.account;

import android.content.Intent;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.example.bookadmin.AppTestBase;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.me.ChangeChildInfoActivity;
import com.example.bookadmin.activity.me.ChildrenInfoActivity;
import com.example.bookadmin.activity.me.NewChildInfoActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import backend.Store;

import static com.example.bookadmin.account.AccountTest.answerCamera;
import static com.example.bookadmin.account.AccountTest.answerPhotoIntent;
import static com.example.bookadmin.account.AccountTest.confirm;
import static com.example.bookadmin.account.AccountTest.follow;
import static com.example.bookadmin.account.AccountTest.grantPhotoPermissions;
import static com.example.bookadmin.account.AccountTest.meTab;
import static com.example.bookadmin.account.AccountTest.open;
import static com.example.bookadmin.account.AccountTest.tapInLatestDialog;
import static com.example.bookadmin.account.AccountTest.toast;
import static com.example.bookadmin.account.AccountTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Children's profiles from the Me tab: K1 view, K2 add, K3 edit, K4 delete, and the checks before saving. */
public class ChildrenTest extends AppTestBase {

    /**
     * JUnit runs this before every test, so each test starts with the file-provider roots
     * forgotten through AccountTest rather than with those an earlier photo test left behind.
     */
    @Before
    public void freshPhotoRoots() {
        AccountTest.forgetFileProviderRoots();
    }

    /**
     * Seeds one child directly into the babies table, keyed by bb_id, without going through the
     * app; bb_header is empty, so the child has no photo. Sex is stored as given: the list test
     * shows "1" as 男 and "2" as 女, and an empty sex is used to reach the edit screen's sex check.
     */
    private static void child(String user, String nick, String sex, String birthday) {
        JsonObject b = new JsonObject();
        b.addProperty("bb_user", user);
        b.addProperty("bb_nickname", nick);
        b.addProperty("bb_sex", sex);
        b.addProperty("bb_birthday", birthday);
        b.addProperty("bb_header", "");
        server.store().insert("babies", "bb_id", b);
    }

    /**
     * Reads back every stored child whose bb_user equals the given user, so another user's
     * children never count in the assertions.
     */
    private static List<JsonObject> childrenOf(String user) {
        return server.store().filter("babies", Store.eq("bb_user", user));
    }

    private static ListView list(ChildrenInfoActivity a) {
        return (ListView) a.findViewById(R.id.lv_children);
    }

    /** Taps a row of the list and opens the edit screen it asks for. */
    private static ChangeChildInfoActivity edit(ChildrenInfoActivity a, int row) {
        ListView lv = list(a);
        // The row index is passed as both position and id, so the list's item listener sees row,
        // row; the screen it started is then taken from a as a ChangeChildInfoActivity.
        lv.performItemClick(lv.getChildAt(row), row, row);
        return follow(a, ChangeChildInfoActivity.class);
    }

    /** Opens the birthday wheels, drags the year wheel up a few years and confirms. */
    private static String chooseBirthday(ChangeChildInfoActivity c) {
        c.findViewById(R.id.birthday_ll).performClick();
        // The year wheel is taken as the first child of birthday_layout, so this relies on the
        // year wheel coming before the month and day wheels.
        View year = ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.birthday_layout)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        // The drag starts at y 400 and moves up in 20-pixel steps, 380, 360 … 0. That is 20 MOVE
        // events carrying the finger 400 pixels up before the UP at 0, all with one timestamp.
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 400, 0));
        for (int y = 380; y >= 0; y -= 20) {
            year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 10, y, 0));
        }
        year.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 10, 0, 0));
        tapInLatestDialog(R.id.birthday_btn_sure);
        // The add test expects a yyyy-01-01 date other than 1996-01-01, the date an unscrolled
        // confirm gives, so only the year changes here.
        return ((TextView) c.findViewById(R.id.birthday)).getText().toString();
    }

    @Test
    public void listShowsOnlyMyChildren() {
        logIn("5", "10.00", 2);
        child("5", "小宝", "1", "2016-03-21");
        child("5", "小贝", "2", "2018-08-08");
        // A child of user 6 is seeded so that the list is shown to filter by owner.
        child("6", "别人家", "1", "2015-01-01");
        ChildrenInfoActivity a = open(meTab(), R.id.tv_children, ChildrenInfoActivity.class);
        List<String> shown = texts(list(a));
        // Sex codes come back as labels: "1" as 男, "2" as 女.
        assertTrue(shown.containsAll(Arrays.asList("小宝", "男", "2016-03-21", "小贝", "女", "2018-08-08")));
        assertFalse(shown.contains("别人家"));
        assertEquals(View.GONE, a.findViewById(R.id.rl_nochild).getVisibility());
    }

    @Test
    public void childrenWithAnUnsetOrOddBirthdayAreListed() {
        logIn("5", "10.00", 2);
        // An empty birthday and one not in yyyy-MM-dd form must not keep a child off the list; the
        // odd one is shown as stored.
        child("5", "小宝", "1", "");
        child("5", "小贝", "2", "2018年8月8日");
        ChildrenInfoActivity a = open(meTab(), R.id.tv_children, ChildrenInfoActivity.class);
        assertTrue(texts(list(a)).containsAll(Arrays.asList("小宝", "小贝", "2018年8月8日")));
    }

    @Test
    public void noChildrenShowsTheEmptyViewWithAnAddButton() {
        logIn("5", "10.00", 2);
        ChildrenInfoActivity a = open(meTab(), R.id.tv_children, ChildrenInfoActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_nochild).getVisibility());
        ChangeChildInfoActivity c = open(a, R.id.btn_add, ChangeChildInfoActivity.class);
        // Opening from the empty view passes from=childInfo, and a new child's birthday starts as
        // 未设置 (unset).
        assertEquals("childInfo", c.getIntent().getStringExtra("from"));
        assertEquals("未设置", ((TextView) c.findViewById(R.id.birthday)).getText().toString());
    }

    @Test
    public void addFromMeTabWithBirthdayAndCameraPhoto() throws IOException {
        logIn("5", "10.00", 2);
        // Permissions are granted before the screen opens here;
        // photoAllowedAfterTheScreenOpenedCanBeTaken covers granting them afterwards.
        grantPhotoPermissions();
        ChangeChildInfoActivity c = open(meTab(), R.id.tv_add_child, ChangeChildInfoActivity.class);
        type(c, R.id.edit_nick, "小米");
        // rb_nv is the button that makes the saved sex "2", as asserted below.
        c.findViewById(R.id.rb_nv).performClick();
        String birthday = chooseBirthday(c);
        // The drag must have moved the year off the 1996-01-01 that an unscrolled confirm gives,
        // while month and day stay 01-01.
        assertTrue(birthday, birthday.matches("\\d{4}-01-01"));
        assertNotEquals("1996-01-01", birthday);
        assertFalse(((TextView) c.findViewById(R.id.tv_zodiac)).getText().toString().isEmpty());
        c.findViewById(R.id.iv_childhead).performClick();
        // The camera choice is answered in two steps: the capture result, then the crop request,
        // matched by its action and its output extra.
        tapInLatestDialog(R.id.chos_camera);
        answerCamera(c);
        answerPhotoIntent(c, "com.android.camera.action.CROP", "output");
        c.findViewById(R.id.tv_save).performClick();
        settle();
        // A successful save finishes the screen. bb_header must name a file the store holds, which
        // shows the photo reached the server.
        assertTrue(c.isFinishing());
        JsonObject b = childrenOf("5").get(0);
        assertEquals("小米", Store.str(b, "bb_nickname"));
        assertEquals("2", Store.str(b, "bb_sex"));
        assertEquals(birthday, Store.str(b, "bb_birthday"));
        assertNotNull(server.store().file(Store.str(b, "bb_header")));
        // Saving from the Me tab goes on to the children list, which must already show the new
        // child.
        ChildrenInfoActivity a = follow(c, ChildrenInfoActivity.class);
        assertTrue(texts(list(a)).contains("小米"));
    }

    @Test
    public void saveNeedsANameABirthdayAndASex() {
        logIn("5", "10.00", 2);
        // This stored child has a name and a birthday but an empty sex, so its edit screen gets
        // past the first two checks and stops at the sex check.
        child("5", "无性别", "", "2016-03-21");
        ChildrenInfoActivity a = open(meTab(), R.id.tv_children, ChildrenInfoActivity.class);
        ChangeChildInfoActivity add = open(a, R.id.tv_add, ChangeChildInfoActivity.class);
        // The checks run in order: the nickname first, then the birthday. Each one refuses the
        // save with its own toast before the next is tried.
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("请设置昵称", toast());
        type(add, R.id.edit_nick, "小米");
        add.findViewById(R.id.tv_save).performClick();
        assertEquals("请设置生日", toast());
        ChangeChildInfoActivity edit = edit(a, 0);
        edit.findViewById(R.id.tv_save).performClick();
        assertEquals("请设置性别", toast());
        settle();
        // Only the seeded row remains and neither screen finished, so none of the three refused
        // saves reached the store.
        assertEquals(1, server.store().table("babies").size());
        assertFalse(add.isFinishing() || edit.isFinishing());
    }

    @Test
    public void editRenamesAndUploadsAGalleryPhoto() throws IOException {
        logIn("5", "10.00", 2);
        grantPhotoPermissions();
        child("5", "小宝", "1", "2016-03-21");
        ChildrenInfoActivity a = open(meTab(), R.id.tv_children, ChildrenInfoActivity.class);
        ListView lv = list(a);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // The list starts the edit screen for a result; the request is kept so its intent can be
        // handed back to the list at the end.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        ChangeChildInfoActivity c = follow(a, ChangeChildInfoActivity.class);
        assertEquals("小宝", ((TextView) c.findViewById(R.id.edit_nick)).getText().toString());
        assertTrue(((RadioButton) c.findViewById(R.id.rb_nan)).isChecked());
        type(c, R.id.edit_nick, "大宝");
        c.findViewById(R.id.rb_nv).performClick();
        c.findViewById(R.id.iv_childhead).performClick();
        tapInLatestDialog(R.id.pic_lib);
        // The gallery path answers a GET_CONTENT pick first, with no output extra, and then the
        // crop.
        answerPhotoIntent(c, Intent.ACTION_GET_CONTENT, null);
        answerPhotoIntent(c, "com.android.camera.action.CROP", "output");
        c.findViewById(R.id.tv_save).performClick();
        settle();
        assertTrue(c.isFinishing());
        // A saved edit finishes with result code 1; the birthday stays as stored because it was
        // not touched.
        assertEquals(1, shadowOf(c).getResultCode());
        JsonObject b = childrenOf("5").get(0);
        assertEquals("大宝", Store.str(b, "bb_nickname"));
        assertEquals("2", Store.str(b, "bb_sex"));
        assertEquals("2016-03-21", Store.str(b, "bb_birthday"));
        assertNotNull(server.store().file(Store.str(b, "bb_header")));
        // The edit screen's result is passed back to the list by hand with the kept intent and
        // code 1; after settling, the list shows the new name and 女.
        shadowOf(a).receiveResult(asked.intent, 1, null);
        settle();
        assertTrue(texts(list(a)).contains("大宝"));
        assertTrue(texts(list(a)).contains("女"));
    }

    @Test
    public void longPressDeletesAndTheLastLeavesTheEmptyView() {
        logIn("5", "10.00", 2);
        child("5", "小宝", "1", "2016-03-21");
        child("5", "小贝", "2", "2018-08-08");
        ChildrenInfoActivity a = open(meTab(), R.id.tv_children, ChildrenInfoActivity.class);
        // Row 0 is 小宝, the first one seeded. A long press asks 是否删除该孩子信息, and 确定 confirms the
        // delete.
        list(a).getChildAt(0).performLongClick();
        confirm("是否删除该孩子信息", "确定");
        assertEquals(1, childrenOf("5").size());
        assertFalse(texts(list(a)).contains("小宝"));
        // After the first delete, the remaining child 小贝 is now row 0.
        list(a).getChildAt(0).performLongClick();
        confirm("是否删除该孩子信息", "确定");
        assertTrue(childrenOf("5").isEmpty());
        // Removing the last child brings back the empty view.
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_nochild).getVisibility());
        assertFalse(texts(list(a)).contains("小贝"));
    }

    @Test
    public void birthdayConfirmedWithoutScrollingKeepsTheOldOneOrTakesTheWheelsDate() {
        logIn("5", "10.00", 2);
        child("5", "小宝", "1", "2016-03-21");
        ChildrenInfoActivity a = open(meTab(), R.id.tv_children, ChildrenInfoActivity.class);
        ChangeChildInfoActivity edit = edit(a, 0);
        // Confirming the wheels without scrolling keeps an existing child's stored birthday rather
        // than the wheels' start date.
        edit.findViewById(R.id.birthday_ll).performClick();
        tapInLatestDialog(R.id.birthday_btn_sure);
        assertEquals("2016-03-21", ((TextView) edit.findViewById(R.id.birthday)).getText().toString());
        // For a new child, the same unscrolled confirm closes the dialog and writes the wheels'
        // own date, 1996-01-01.
        ChangeChildInfoActivity add = open(a, R.id.tv_add, ChangeChildInfoActivity.class);
        add.findViewById(R.id.birthday_ll).performClick();
        tapInLatestDialog(R.id.birthday_btn_sure);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("1996-01-01", ((TextView) add.findViewById(R.id.birthday)).getText().toString());
    }

    @Test
    public void photoAllowedAfterTheScreenOpenedCanBeTaken() {
        logIn("5", "10.00", 2);
        ChangeChildInfoActivity c = open(meTab(), R.id.tv_add_child, ChangeChildInfoActivity.class);
        grantPhotoPermissions(); // the user allows what the screen asked for when it opened
        c.findViewById(R.id.iv_childhead).performClick();
        tapInLatestDialog(R.id.chos_camera);
        // The camera choice must start an image-capture request for a result, even though the
        // permissions came only after the screen was created.
        ShadowActivity.IntentForResult asked = shadowOf(c).getNextStartedActivityForResult();
        assertNotNull(asked);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, asked.intent.getAction());
    }

    @Test
    public void threeChildrenLessTheMiddleOneAreSaved() {
        logIn("5", "10.00", 2);
        child("5", "大宝", "1", "2014-01-01");
        child("5", "二宝", "2", "2016-03-21");
        child("5", "三宝", "1", "2018-08-08");
        // NewChildInfoActivity is built directly rather than opened from a tab; long-pressing
        // card2 deletes the middle child, and two stored children remain.
        NewChildInfoActivity a = Robolectric.buildActivity(NewChildInfoActivity.class).setup().get();
        settle();
        a.findViewById(R.id.card2).performLongClick();
        confirm("是否删除该孩子信息", "确定");
        assertEquals(2, childrenOf("5").size());
        a.findViewById(R.id.tv_save).performClick();
        settle();
        // Saving the remaining two children toasts 修改成功 and leaves no dialog showing.
        assertEquals("修改成功", toast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }
}
