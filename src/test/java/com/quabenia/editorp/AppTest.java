package com.quabenia.editorp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.content.FileProvider;
import android.view.View;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;

import host.Host;

/** Runs the app under Robolectric with the host stand-ins in place. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    File ext;

    @Before
    public void installHost() throws Exception {
        Host.install();
        ext = Environment.getExternalStorageDirectory();
        // FileProvider keeps the roots it resolved for the process; each test has its own external
        // storage, so each starts with none kept.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        // sCache is a private static field, so reflection reaches it; get(null) reads the static
        // value.
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
    }

    /** A short video with sound, made by this machine's ffmpeg. */
    File video(String relativePath, int seconds) throws Exception {
        File file = new File(ext, relativePath);
        file.getParentFile().mkdirs();
        // Needs ffmpeg on the PATH: lavfi's testsrc and sine give the picture and a 440 Hz tone,
        // and -shortest keeps the two the same length.
        Process p = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=25:duration=" + seconds,
                "-f", "lavfi", "-i", "sine=frequency=440:duration=" + seconds, "-shortest", "-c:v", "libx264",
                "-pix_fmt", "yuv420p", "-c:a", "aac", file.getAbsolutePath()).inheritIO().start();
        // The exit code is not checked; a failed run shows up later as a missing or empty file.
        p.waitFor();
        return file;
    }

    /** Runs the main looper until the condition holds, for at most a minute. */
    static void waitFor(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 60000;
        while (true) {
            // Runs queued main-thread work, such as AsyncTask results, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            // Gives the background threads time between checks.
            Thread.sleep(50);
        }
    }

    /** The activity that the app asked to start next, started as the system would. */
    static <T extends Activity> T next(Class<T> type) {
        // Takes the intent off the queue, so each call sees the next start; null when none is
        // left.
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("no activity started", intent);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        // Built with the same intent, so its extras reach the new activity.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Draws the activity's window to target/screenshots/<name>.png (under GraphicsMode NATIVE). */
    static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // Needs a laid-out window: createBitmap throws for a width or height of 0.
        Bitmap screen = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(screen));
        new File("target/screenshots").mkdirs();
        try (FileOutputStream out = new FileOutputStream("target/screenshots/" + name + ".png")) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
