/*
 * Checks that the home page built by MainActivity shows the books, series and lists seeded in the
 * server's store, hides sections whose flags are "0" or lost, and offers an app update when the
 * stored version is newer. Each test edits store tables first and then calls start(), so the page
 * reads the edited rows. The update test follows the whole chain: offer dialog, then
 * DownloadService, then an install intent whose file-provider URI opens the downloaded file.
 */
package com.example.bookadmin.home;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import com.example.bookadmin.AppTestBase;
import com.example.bookadmin.R;
import com.example.bookadmin.activity.MainActivity;
import com.example.bookadmin.service.DownloadService;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.util.List;
import java.util.Scanner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** H1: the home page, fed by the stand-in, and the section flags it rests on; the app update offered there. */
public class HomeTest extends AppTestBase {

    /**
     * setup() runs create, start and resume; settle() then lets the home requests answer before
     * any assertion. Store edits made after this call are not seen until a pull or a new start.
     */
    private MainActivity start() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        return activity;
    }

    @Test
    public void homeShowsSeededBooksInItsSections() {
        MainActivity activity = start();
        List<String> texts = texts(activity.getWindow().getDecorView());
        assertTrue(texts.contains("恐龙爷爷过新年"));
        assertTrue(texts.contains("小熊的月亮船"));
        assertTrue(texts.contains("恐龙爷爷系列"));
        assertTrue(texts.contains("科学启蒙书单"));
        // All six section containers are expected to be VISIBLE under the seeded flags, which is
        // the baseline the next test turns off in part.
        for (int id : new int[]{R.id.ll_container_new, R.id.ll_container_recommend, R.id.ll_container_free,
                R.id.ll_container_discount, R.id.ll_container_series, R.id.ll_container_articles}) {
            assertEquals(View.VISIBLE, activity.findViewById(id).getVisibility());
        }
    }

    @Test
    public void sectionsTurnedOffStayHidden() {
        // Only the first home_sections row is edited. With three flags set to "0", exactly those
        // three containers should be GONE while recommend stays VISIBLE.
        JsonObject flags = server.store().table("home_sections").get(0);
        flags.addProperty("b_discount_free", "0");
        flags.addProperty("b_discount", "0");
        flags.addProperty("b_new", "0");
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_container_free).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_container_discount).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.ll_container_new).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_container_recommend).getVisibility());
    }

    @Test
    public void failedFlagsRequestLeavesThePageUsable() {
        // An empty flags table makes the flags request fail. The free section falls back to GONE,
        // the other sections still fill, and the Me tab still opens to its login prompt.
        server.store().table("home_sections").clear();
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_container_free).getVisibility());
        assertTrue(texts(activity.getWindow().getDecorView()).contains("恐龙爷爷过新年")); // the other sections load
        activity.findViewById(R.id.rb_mime).performClick();
        settle();
        assertTrue(texts(activity.getWindow().getDecorView()).contains("点击登录"));
    }

    @Test
    public void flagsLostOnTheWayStillLoadTheSectionsAndEndTheRefresh() {
        // Names listed in server.dropped lose their answer on the way, so both the flags and the
        // booklist requests fail.
        server.dropped.add("home_sys");
        server.dropped.add("home_booklist");
        MainActivity activity = start();
        assertEquals(View.GONE, activity.findViewById(R.id.ll_container_free).getVisibility());
        assertTrue(texts(activity.getWindow().getDecorView()).contains("恐龙爷爷过新年"));
        // The second pull can only refresh if the first failed pull ended the refreshing state.
        // The renamed book appearing afterwards proves it did.
        pull(activity, R.id.refresh_view); // fails the same way, and must end
        // Renames book 6 in the store so the second pull has a visible effect.
        server.store().find("books", "bs_id", "6").addProperty("bs_name", "恐龙爷爷过大年");
        pull(activity, R.id.refresh_view);
        assertTrue(texts(activity.getWindow().getDecorView()).contains("恐龙爷爷过大年"));
    }

    /**
     * Edits the first app_versions row, the one the update check compares with the app's own
     * version.
     */
    private static void newestVersion(String code, String name) {
        JsonObject v = server.store().table("app_versions").get(0);
        v.addProperty("version_code", code);
        v.addProperty("version_name", name);
    }

    @Test
    public void newerVersionIsOfferedDownloadedAndHandedToTheInstaller() throws Exception {
        newestVersion("2", "1.1.0");
        start();
        Dialog offer = ShadowDialog.getLatestDialog();
        List<String> texts = texts(offer.getWindow().getDecorView());
        assertTrue(texts.contains("发现新版本 1.1.0"));
        // Confirming the offer is expected to start DownloadService. Robolectric only records
        // started services, so the test builds and runs the service itself from the captured
        // intent.
        button(offer.getWindow().getDecorView(), "确定").performClick();
        Application app = RuntimeEnvironment.getApplication();
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(DownloadService.class.getName(), service.getComponent().getClassName());
        Robolectric.buildService(DownloadService.class, service).create().startCommand(0, 1);
        settle();

        // The install intent must be ACTION_VIEW with the APK MIME type and a content URI under
        // the app's file provider authority.
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.example.bookadmin.fileprovider", install.getData().getAuthority());
        // Opening the URI through the content resolver checks that it resolves to the file the
        // service wrote, whose first line comes from the server.
        try (InputStream in = app.getContentResolver().openInputStream(install.getData())) {
            assertTrue(new Scanner(in).nextLine().startsWith("Placeholder of the update apk"));
        }
    }

    @Test
    public void versionIsOfferedOnlyWhenNewer() {
        // The first start must show no dialog. After the row changes to code "1" and name 1.0.1, a
        // second start must show the offer with that name.
        start(); // the seeded version is the app's own
        assertNull(ShadowDialog.getLatestDialog());
        newestVersion("1", "1.0.1");
        start();
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发现新版本 1.0.1"));
    }
}
