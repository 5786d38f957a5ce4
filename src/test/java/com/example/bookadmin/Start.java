package com.example.bookadmin;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import com.example.bookadmin.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the launcher activity in Robolectric against the backend stand-in, saves
 * target/screen.png and prints the texts shown on screen. Not a test (run it with exec:java, see README).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends AppTestBase {

    public static void main(String[] args) {
        // Running through JUnitCore applies the Robolectric runner and AppTestBase's @Before and
        // @After. A plain main would set up no Android at all.
        Result result = new JUnitCore().run(Start.class);
        if (!result.wasSuccessful()) {
            System.err.println(result.getFailures());
        }
        // Exit code 0 or 1. The exit also ends any threads still running.
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // settle() watches only OkHttp and the main looper, so Fresco's threads get ten extra 300
        // ms waits.
        for (int i = 0; i < 10; i++) { // banner and cover images come through Fresco's own threads
            settle();
            Thread.sleep(300);
        }
        View root = activity.getWindow().getDecorView();
        // Sized to the laid-out decor view: 360x640 dp at xhdpi gives 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap)); // the first draw starts the images' fade-in
        // One second of looper time lets the fade-in finish before the final draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        root.draw(new Canvas(bitmap));
        File png = new File("target/screen.png");
        // Creates target/ when it is missing.
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        for (String text : texts(root)) {
            System.out.println(text);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
    }
}
