package com.example.bookadmin;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.cjj.MaterialRefreshLayout;
import com.example.bookadmin.bean.UserInfo;
import com.example.bookadmin.okhttp.OkHttpUtils;
import com.example.bookadmin.requrest.FreightRequest;
import com.example.bookadmin.tools.UserInfoCache;
import com.google.gson.JsonObject;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;
import com.facebook.soloader.SoLoader;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import org.greenrobot.eventbus.EventBus;
import okhttp3.Dispatcher;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for every test: the backend stand-in behind the JVM's proxy settings, Fresco's
 * native loader in test mode, and a way to let the main looper and the background requests settle.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@ConscryptMode(ConscryptMode.Mode.OFF) // Conscrypt as the JVM's provider breaks the stand-in's own TLS
public abstract class AppTestBase {
    /**
     * One server per JVM, shared by every test class.
     */
    protected static BackendServer server;

    @BeforeClass
    public static void startBackend() {
        // Must be set before Fresco.initialize in imagesWithoutNativeCode.
        SoLoader.setInTestMode();
        // Later test classes reuse the server already started.
        if (server == null) {
            server = BackendServer.start();
        }
    }

    /** EventBus outlives a test; screens a test left open must not receive the next test's events. */
    @After
    public void forgetSubscribers() throws Exception {
        // Clears EventBus's static default, so the next getDefault() builds a new bus with no
        // subscribers.
        Field instance = EventBus.class.getDeclaredField("defaultInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** The token and user number go with nearly every request: none may travel over plain http. */
    @After
    public void nothingSentInCleartext() {
        org.junit.Assert.assertEquals(0, server.cleartextRequests());
    }

    /** Robolectric's player knows no media; every clip the app plays is one second long here. */
    @Before
    public void mediaOfOneSecond() {
        // Duration 1000 ms and no preparation delay.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** Each test starts from the seeds, with nobody logged in (UserInfo is a singleton that outlives a test). */
    @Before
    public void freshState() {
        // The store is reset before the logout below. Otherwise a users row from the previous test
        // would survive.
        server.store().reset();
        server.dropped.clear();
        logIn(null, null, 1);
    }

    /**
     * Logs a user in as the app keeps one after a login: a users row in the stand-in, UserInfo
     * saved through UserInfoCache and the bill rule cached. A null id logs out.
     */
    public static void logIn(String id, String money, int credibility) {
        // An existing users row is left unchanged. UserInfo still takes the arguments, so the two
        // can differ.
        if (id != null && server.store().find("users", "id", id) == null) {
            JsonObject row = new JsonObject();
            row.addProperty("id", id);
            row.addProperty("nickname", "用户" + id);
            if (money != null) {
                row.addProperty("money", money);
            }
            row.addProperty("credibility", String.valueOf(credibility));
            // Same c_money rule as UserInfo below: "0" for credibility 1, "99" otherwise.
            row.addProperty("c_money", credibility == 1 ? "0" : "99");
            server.store().insert("users", "id", row);
        }
        UserInfo info = UserInfo.getInstance();
        info.setUserId(id);
        info.setId(id);
        info.setNickname(id == null ? null : "用户" + id);
        info.setHeadPic(null);
        info.setMoney(money);
        info.setC_money(credibility == 1 ? "0" : "99");
        info.setCredibility(credibility);
        info.setCcid(null);
        // Saved, so code that reads the cache sees the same user as UserInfo.
        UserInfoCache.saveCache(RuntimeEnvironment.getApplication());
        if (id != null) {
            FreightRequest.requestFreight(RuntimeEnvironment.getApplication()); // as the app does at start
            settle();
        }
    }

    /** A device has Fresco's native memory; the host has not, so images go through Java buffers here. */
    @Before
    public void imagesWithoutNativeCode() {
        Fresco.initialize(RuntimeEnvironment.getApplication(), hostImagePipeline().build());
    }

    /** The host's image pipeline, for a test that needs one more setting before Fresco starts again. */
    public static ImagePipelineConfig.Builder hostImagePipeline() {
        return ImagePipelineConfig.newBuilder(RuntimeEnvironment.getApplication())
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY).experiment().setNativeCodeDisabled(true);
    }

    /** Runs the main looper until no request is running or queued and nothing is left to do. */
    public static void settle() {
        Dispatcher d = OkHttpUtils.getOkHttpClient().dispatcher();
        // Ends after three quiet passes in a row, or after 500 passes (about 10 s with 20 ms
        // sleeps) without failing. A call seen resets the count, because a callback may start
        // another request.
        for (int quiet = 0, i = 0; quiet < 3 && i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (d.runningCallsCount() + d.queuedCallsCount() == 0) {
                quiet++;
            } else {
                quiet = 0;
            }
            try {
                // The sleep gives OkHttp's own threads time to progress between looper passes.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        // Runs callbacks posted by the last calls to finish.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The user pulls the refresh layout with this id down, and the screen settles. */
    public static void pull(Activity a, int id) {
        MaterialRefreshLayout refresh = (MaterialRefreshLayout) a.findViewById(id);
        long t = SystemClock.uptimeMillis();
        // Down at y 300 and up at y 900 after 200 ms: a 600 px pull, with no move events in
        // between.
        refresh.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, 300, 0));
        refresh.onTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 300, 900, 0));
        settle();
    }

    /** The Button under a view that reads this word, or null. */
    public static Button button(View root, String word) {
        // Depth-first with an exact text match. The first match in child order is returned.
        if (root instanceof Button && word.equals(((Button) root).getText().toString())) return (Button) root;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                Button found = button(((ViewGroup) root).getChildAt(i), word);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The texts of every shown TextView (buttons, hints of empty fields included) under a view. */
    public static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        // A view that is not VISIBLE is skipped along with everything under it.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            // The hint is used only when the text is empty.
            CharSequence s = tv.getText().length() > 0 ? tv.getText() : tv.getHint();
            if (s != null && s.length() > 0) {
                out.add(s.toString());
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) view;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), out);
            }
        }
    }
}
