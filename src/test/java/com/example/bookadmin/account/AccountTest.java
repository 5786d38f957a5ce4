/*
 * Robolectric tests that drive the Me tab and the screens it opens, acting as the user through
 * clicks, typed text and raw touches. They check what appears on screen, the toasts, and the rows
 * left in server.store(). The helpers at the top walk from screen to screen: meTab builds the home
 * screen, open taps a row, and follow builds whatever activity that tap started from its own
 * intent. The photo helpers play the camera, gallery and crop apps by answering the app's intents,
 * reading and writing pictures through the content resolver.
 */
package com.example.bookadmin.account;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.example.bookadmin.AppTestBase;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.MainActivity;
import com.example.bookadmin.activity.NewBookAttrDetailActivity;
import com.example.bookadmin.activity.RepairActivity;
import com.example.bookadmin.activity.logic.LoginActivity;
import com.example.bookadmin.activity.logic.NewLoginActivity;
import com.example.bookadmin.activity.me.ChangePwdActivity;
import com.example.bookadmin.activity.me.MyCollectionActivity;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.listener.LoginListener;
import com.example.bookadmin.requrest.CollectionBiz;
import com.example.bookadmin.requrest.SharedPreferenceUtil;
import com.example.bookadmin.tools.UserInfoCache;
import com.google.gson.JsonObject;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

import backend.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The Me tab and the account: A1 QQ login, A2 completing the account, A3 favourites, A4 log out, A5 password, X1 feedback. */
public class AccountTest extends AppTestBase {

    // ---- helpers (ChildrenTest uses them too)

    /**
     * FileProvider keeps its roots in a static cache, but each test has its own external storage directory:
     * the roots are dropped so that the camera and crop URIs of this test resolve.
     */
    @Before
    public void freshPhotoRoots() {
        forgetFileProviderRoots();
    }

    static void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    static MainActivity meTab() {
        // setup() takes the activity through create, start, resume and visible, so its views are
        // laid out and its first requests sent. settle lets those answers arrive before the Me tab
        // is tapped.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        main.findViewById(R.id.rb_mime).performClick();
        settle();
        return main;
    }

    /** Taps a row of the Me tab and opens the screen it started. */
    static <T extends Activity> T open(Activity from, int row, Class<T> cls) {
        // The row must start an activity itself; follow fails when the tap started nothing.
        from.findViewById(row).performClick();
        return follow(from, cls);
    }

    static <T extends Activity> T follow(Activity from, Class<T> cls) {
        // getNextStartedActivity removes the intent it returns, so each follow consumes exactly
        // one start.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        // The new activity is built from the very intent that was started, so extras such as
        // openid and bs_id reach it.
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return activity;
    }

    static String toast() {
        // Null when no toast has been shown in this test; qqErrorOrCancelLogsNobodyIn relies on
        // that after onCancel.
        return ShadowToast.getTextOfLatestToast();
    }

    static List<String> shown(Activity a) {
        // Covers the whole window, toolbar included. Only visible views count, and an empty field
        // contributes its hint.
        return texts(a.getWindow().getDecorView());
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void tapInLatestDialog(int id) {
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
    }

    /** The latest dialog shows this message; its button with this word is tapped. */
    static void confirm(String message, String button) {
        // Both checks look only at the most recent dialog; an older one still open is ignored.
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(texts(root).contains(message));
        assertTrue(tap(root, button));
        settle();
    }

    /**
     * Searches depth-first and clicks the first TextView whose whole text equals the word. Buttons
     * count too, since they are TextViews.
     */
    private static boolean tap(View v, String text) {
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            // performClick returns true only when a click listener ran, so confirm's assertTrue
            // also fails on a matching label that has no listener.
            return v.performClick();
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                if (tap(((ViewGroup) v).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    static void grantPhotoPermissions() {
        // These permissions are granted to the application, so runtime permission checks in any
        // activity pass without a prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.CAMERA, Manifest.permission.READ_PHONE_STATE);
    }

    /** Plays the camera, gallery or crop app: writes a picture where the intent asks and answers RESULT_OK. */
    static void answerPhotoIntent(Activity a, String action, String outputExtra) throws IOException {
        // Takes and removes the next pending start-for-result, so this call belongs right after
        // the tap that asked for a picture.
        ShadowActivity.IntentForResult asked = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(action, asked.intent.getAction());
        Intent answer = null;
        if (outputExtra == null) { // the gallery: a picture already on the device
            // In the gallery case, a 400x300 black JPEG is written to external storage and handed
            // back by file URI in the result data.
            File picked = picture(new File(Environment.getExternalStorageDirectory(), "DCIM/picked.jpg"));
            answer = new Intent().setData(Uri.fromFile(picked));
        } else { // the camera or the crop app: reads and writes only through the addresses the app hands out
            BufferedImage image = new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB);
            // A crop request carries its source in the data URI, and the picture read from it is
            // written back. The camera has no source, so it gets a new 400x300 image.
            if (asked.intent.getData() != null) {
                try (InputStream in = a.getContentResolver().openInputStream(asked.intent.getData())) {
                    image = ImageIO.read(in);
                }
            }
            // When the output URI is a FileProvider address, it resolves only because the roots
            // were dropped for this test.
            try (OutputStream out = a.getContentResolver().openOutputStream(asked.intent.getParcelableExtra(outputExtra))) {
                ImageIO.write(image, "jpg", out);
            }
        }
        // answer stays null for the camera and crop cases, whose pictures travel through the
        // output URI instead of the result data.
        shadowOf(a).receiveResult(asked.intent, Activity.RESULT_OK, answer);
        settle();
    }

    static void answerCamera(Activity a) throws IOException {
        answerPhotoIntent(a, MediaStore.ACTION_IMAGE_CAPTURE, MediaStore.EXTRA_OUTPUT);
    }

    private static File picture(File f) throws IOException {
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    private static JsonObject user(String id, String phone, String password, String qq) {
        JsonObject u = new JsonObject();
        // header, name, code and ccid exist as empty strings on every row built here.
        for (String k : new String[]{"header", "name", "code", "ccid"}) {
            u.addProperty(k, "");
        }
        u.addProperty("id", id);
        u.addProperty("nickname", "小明妈妈");
        u.addProperty("phone", phone);
        u.addProperty("password", password);
        u.addProperty("money", "12.00");
        u.addProperty("credibility", "2");
        u.addProperty("blid", "2");
        // Without qq, the row is not bound to any QQ account, and a QQ login goes on to the
        // binding screen, as bindingAnExistingPhoneNeedsItsPassword expects.
        if (qq != null) {
            u.addProperty("qq", qq);
        }
        return server.store().insert("users", "id", u);
    }

    /** From the Me tab while logged out, to the login screen, then QQ authorises. */
    private static LoginActivity qqLogin() {
        // freshState leaves nobody logged in, so the user row opens LoginActivity instead of the
        // account page.
        LoginActivity login = open(meTab(), R.id.ll_user, LoginActivity.class);
        login.findViewById(R.id.btn_qq).performClick();
        settle();
        return login;
    }

    // ---- A1, A2: QQ login

    @Test
    public void boundQqAccountLogsInAndIsKept() {
        // The row is bound to the same openid the QQ login returns, so the login finds this
        // account directly.
        user("7", "13800000007", "pw", Tencent.LOCAL_OPENID);
        LoginActivity login = qqLogin();
        assertEquals("登录成功！", toast());
        MainActivity home = follow(login, MainActivity.class);
        assertEquals("7", UserInfo.getInstance().getUserId());
        assertEquals("7", UserInfoCache.getUserId(login));
        // locationId is expected to be "2", the blid set in user().
        assertEquals("2", SharedPreferenceUtil.get(login, "locationId", "-1"));
        // On the new home screen, the Me tab shows the nickname from the row.
        home.findViewById(R.id.rb_mime).performClick();
        settle();
        assertTrue(shown(home).contains("小明妈妈"));
    }

    @Test
    public void firstQqLoginCompletesANewAccount() {
        NewLoginActivity bind = follow(qqLogin(), NewLoginActivity.class);
        // No row has this openid, so the app moves to the binding screen and passes the openid
        // along.
        assertEquals(Tencent.LOCAL_OPENID, bind.getIntent().getStringExtra("openid"));
        assertTrue(shown(bind).contains("本地QQ用户"));
        bind.findViewById(R.id.btn_bind).performClick();
        // An empty phone is refused with a toast before any request is made, hence no settle.
        assertEquals("请输入手机号", toast());
        type(bind, R.id.et_phone, "13800000001");
        type(bind, R.id.et_password, "secret");
        bind.findViewById(R.id.btn_bind).performClick();
        settle();
        follow(bind, MainActivity.class);
        JsonObject u = server.store().find("users", "qq", Tencent.LOCAL_OPENID);
        assertEquals("13800000001", Store.str(u, "phone"));
        // A new account starts with money 0.00 and credibility 1, both in the row and in UserInfo.
        assertEquals("0.00", Store.str(u, "money"));
        assertEquals("1", Store.str(u, "credibility"));
        assertEquals(Store.str(u, "id"), UserInfo.getInstance().getUserId());
        assertEquals(1, UserInfo.getInstance().getCredibility());
    }

    @Test
    public void bindingAnExistingPhoneNeedsItsPassword() {
        user("8", "13900000002", "right", null);
        NewLoginActivity bind = follow(qqLogin(), NewLoginActivity.class);
        // The phone belongs to user 8, whose password is "right". A wrong one must leave the
        // screen open and nobody logged in.
        type(bind, R.id.et_phone, "13900000002");
        type(bind, R.id.et_password, "wrong");
        bind.findViewById(R.id.btn_bind).performClick();
        settle();
        assertEquals("密码错误", toast());
        assertNull(shadowOf(bind).getNextStartedActivity());
        assertNull(UserInfo.getInstance().getUserId());
    }

    @Test
    public void qqErrorOrCancelLogsNobodyIn() {
        LoginActivity login = open(meTab(), R.id.ll_user, LoginActivity.class);
        // The listener is built directly, so cancel and error can be fed to it without a QQ round
        // trip. The app id string is only passed through.
        LoginListener listener = new LoginListener(login, Tencent.createInstance("QQ_APP_ID", login));
        // Cancel is silent: no toast appears.
        listener.onCancel();
        assertNull(toast());
        // An error ends in a toast after settling, with no screen started and no user set.
        listener.onError(new UiError(-6, "网络错误", null));
        settle();
        assertEquals("登录出错！", toast());
        assertNull(shadowOf(login).getNextStartedActivity());
        assertNull(UserInfo.getInstance().getUserId());
    }

    // ---- A3 favourites

    private static void collected(String uid, String bsId, String time) {
        JsonObject c = new JsonObject();
        c.addProperty("uid", uid);
        c.addProperty("bs_id", bsId);
        c.addProperty("time", time);
        // collects has no key column, hence null.
        server.store().insert("collects", null, c);
    }

    @Test
    public void favouritesOpenABookAndALongPressRemovesIt() {
        logIn("5", "10.00", 2);
        // Times 100 and 200 order the list newest first, so row 0 holds book 3, as the bs_id check
        // below shows. User 6's row must not appear.
        collected("5", "2", "100");
        collected("5", "3", "200");
        collected("6", "4", "300");
        MyCollectionActivity a = open(meTab(), R.id.tv_collection, MyCollectionActivity.class);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycler_collection);
        assertTrue(texts(list).containsAll(Arrays.asList("下雨天的小蜗牛", "会飞的种子")));
        assertFalse(texts(list).contains("恐龙爷爷的大书包"));
        list.getChildAt(0).findViewById(R.id.ll_todetail).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(NewBookAttrDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("3", detail.getStringExtra("bs_id"));

        // Each long press asks first. After the first removal one row of user 5 is left; after the
        // second the list is empty and the error container shows.
        list.getChildAt(0).findViewById(R.id.ll_todetail).performLongClick();
        confirm("确认取消该收藏", "确认");
        assertEquals(1, server.store().filter("collects", Store.eq("uid", "5")).size());
        assertFalse(texts(list).contains("下雨天的小蜗牛"));
        list.getChildAt(0).findViewById(R.id.ll_todetail).performLongClick();
        confirm("确认取消该收藏", "确认");
        assertEquals(View.VISIBLE, a.findViewById(R.id.container_error).getVisibility());
    }

    @Test
    public void aFingerHeldOnAFavouriteOffersRemovalWithoutOpeningTheBook() {
        logIn("5", "10.00", 2);
        collected("5", "2", "100");
        MyCollectionActivity a = open(meTab(), R.id.tv_collection, MyCollectionActivity.class);
        View row = ((RecyclerView) a.findViewById(R.id.recycler_collection)).getChildAt(0);
        long t = SystemClock.uptimeMillis();
        row.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Advancing the main looper two seconds while the finger is down lets the long-press
        // timeout fire before ACTION_UP.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        row.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 10, 10, 0));
        ShadowLooper.idleMainLooper();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("确认取消该收藏"));
        // The release after a long press must not count as a tap, so no book page opens.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void favouritesWithAnEmptyOrDecimalScoreAreListed() {
        logIn("5", "10.00", 2);
        // find returns the live row, so these edits change what the collection request serves.
        server.store().find("books", "bs_id", "2").addProperty("bs_evaluate", "4.5");
        server.store().find("books", "bs_id", "3").addProperty("bs_evaluate", "");
        collected("5", "2", "100");
        collected("5", "3", "200");
        MyCollectionActivity a = open(meTab(), R.id.tv_collection, MyCollectionActivity.class);
        RecyclerView list = (RecyclerView) a.findViewById(R.id.recycler_collection);
        // The decimal score is shown with its prefix, and the empty score does not keep its book
        // off the list.
        assertTrue(texts(list).containsAll(Arrays.asList("下雨天的小蜗牛", "会飞的种子", "评分·4.5")));
    }

    @Test
    public void emptyFavouritesShowTheBookCollectedMeanwhile() {
        logIn("5", "10.00", 2);
        MyCollectionActivity a = open(meTab(), R.id.tv_collection, MyCollectionActivity.class);
        assertEquals(View.VISIBLE, a.findViewById(R.id.container_error).getVisibility());
        // The collect is made while the screen is open and no refresh is pulled, so the screen
        // must pick up the new row on its own.
        CollectionBiz.requestBookCollection("2", "5"); // as a book's page collects it
        settle();
        assertEquals(View.GONE, a.findViewById(R.id.container_error).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.refresh).getVisibility());
        assertTrue(texts(a.findViewById(R.id.recycler_collection)).contains("会飞的种子"));
    }

    @Test
    public void favouritesThatCannotBeFetchedSaySo() {
        logIn("5", "10.00", 2);
        // Naming my_collect in server.dropped, which freshState empties, makes that request fail.
        server.dropped.add("my_collect");
        open(meTab(), R.id.tv_collection, MyCollectionActivity.class);
        assertEquals("查询失败", toast());
    }

    // ---- A4 log out, A5 change password

    @Test
    public void logOutForgetsTheUser() {
        logIn("5", "10.00", 2);
        MainActivity main = meTab();
        assertTrue(shown(main).contains("用户5"));
        // Logging out needs no request: the toast and the switch to 点击登录 come without settle.
        main.findViewById(R.id.tv_logout).performClick();
        assertEquals("已退出登录", toast());
        assertTrue(shown(main).contains("点击登录"));
        assertFalse(shown(main).contains("退出登录"));
        assertNull(UserInfo.getInstance().getUserId());
        assertNull(UserInfoCache.getUserId(main));
        // With nobody logged in, the favourites row now leads to the login screen.
        open(main, R.id.tv_collection, LoginActivity.class);
    }

    @Test
    public void changePasswordStoresTheNewOne() {
        logIn("5", "10.00", 2);
        JsonObject row = server.store().find("users", "id", "5");
        // The password is set on the live row, and the same object is read back after the change.
        row.addProperty("password", "old123");
        ChangePwdActivity a = open(meTab(), R.id.changpwd_ll, ChangePwdActivity.class);
        // Empty fields are refused before any request is made.
        a.findViewById(R.id.btn_sure).performClick();
        assertEquals("密码不能为空", toast());
        type(a, R.id.et_old_pwd, "old123");
        type(a, R.id.et_new_pwd, "new456");
        a.findViewById(R.id.btn_sure).performClick();
        settle();
        assertEquals("修改成功", toast());
        assertEquals("new456", Store.str(row, "password"));
        // The screen closes itself after a successful change.
        assertTrue(a.isFinishing());
    }

    // ---- X1 feedback

    private static void pickQuestion(RepairActivity a, int position) {
        a.findViewById(R.id.tv_title).performClick();
        // Tapping the title opens the question list in a PopupWindow, found here as the
        // application's latest popup.
        ListView questions = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()
                .getContentView().findViewById(R.id.lv_question);
        // performItemClick runs the list's item listener, with the position doubling as id.
        questions.performItemClick(null, position, position);
    }

    @Test
    public void feedbackWithTwoPhotosIsStored() throws IOException {
        logIn("5", "10.00", 2);
        grantPhotoPermissions();
        RepairActivity a = open(meTab(), R.id.tv_repair, RepairActivity.class);
        assertTrue(((TextView) a.findViewById(R.id.tv_hint)).getText().toString().contains("1-3个工作日"));
        pickQuestion(a, 1);
        assertEquals("书柜取书、放书遇到问题", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        type(a, R.id.intor_et, "柜门打不开");
        a.findViewById(R.id.iv_upload).performClick();
        // The first slot is filled by the camera, the second through the gallery's
        // ACTION_GET_CONTENT.
        tapInLatestDialog(R.id.chos_camera);
        answerCamera(a);
        a.findViewById(R.id.iv_upload2).performClick();
        tapInLatestDialog(R.id.pic_lib);
        answerPhotoIntent(a, Intent.ACTION_GET_CONTENT, null);
        a.findViewById(R.id.btn_send).performClick();
        settle();
        assertEquals("提交成功", toast());
        JsonObject row = server.store().find("advice", "uid", "5");
        assertEquals("书柜取书、放书遇到问题", Store.str(row, "title"));
        assertEquals("柜门打不开", Store.str(row, "intro"));
        // img1 and img2 must name files the server stored from the upload.
        assertNotNull(server.store().file(Store.str(row, "img1")));
        assertNotNull(server.store().file(Store.str(row, "img2")));
        assertFalse(a.isFinishing());
        // The screen closes after a delay: it is not yet finishing after settle, but it is within
        // one more second of the main looper.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(a.isFinishing());
    }

    @Test
    public void feedbackNeedsATitleButNotAText() {
        logIn("5", "10.00", 2);
        RepairActivity a = open(meTab(), R.id.tv_repair, RepairActivity.class);
        a.findViewById(R.id.btn_send).performClick();
        settle();
        // Sending without a chosen question is refused, and nothing is written to advice.
        assertEquals("问题不能为空", toast());
        assertTrue(server.store().table("advice").isEmpty());
        pickQuestion(a, 4);
        a.findViewById(R.id.btn_send).performClick();
        settle();
        assertEquals("提交成功", toast());
        JsonObject row = server.store().find("advice", "uid", "5");
        assertEquals("功能建议", Store.str(row, "title"));
        // With no typed text, intro is stored as an empty string.
        assertEquals("", Store.str(row, "intro"));
    }
}
