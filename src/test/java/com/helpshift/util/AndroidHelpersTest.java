/*
 * Robolectric tests for helpers that touch Android objects: BitmapUtils sampling arithmetic and
 * decoding, FileUtils and ResourceUtils checks, Logger output through android.util.Log, and the
 * Dispatcher's ordering of async and sync work. The static png helper writes real image files with
 * javax.imageio, and the image loader tests use it as well.
 */
package com.helpshift.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;

import com.helpshift.util.threading.Dispatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.imageio.ImageIO;

import sdk.core.R;

/**
 * Helpers that work on Android objects: image sampling, files and URIs, resources, the logger and
 * the dispatcher.
 */
@RunWith(RobolectricTestRunner.class)
public class AndroidHelpersTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Writes a black width by height RGB PNG under name in the cache directory, replacing any
     * earlier file of that name, and returns the file.
     */
    public static File png(Context context, String name, int width, int height) throws IOException {
        File file = new File(context.getCacheDir(), name);
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    @Test
    public void sampledDecodeLimitsBothSidesOfTheImage() throws IOException {
        // 808x199 to width 100 keeps the ratio at height 24. Sampling stops at 4, when the halved
        // height no longer exceeds 24; with width alone it would go on to 8.
        assertEquals(24, BitmapUtils.computeScaledDimension(808, 199, 100));
        assertEquals(4, BitmapUtils.calculateInSampleSize(808, 199, 100, 24));
        Bitmap bitmap = BitmapUtils.decodeSampledFile(png(context, "wide.png", 808, 199).getPath(), 100);
        // 808 / 4 = 202, so the decoded width shows that a sample size of 4 was applied rather
        // than an exact scale to 100.
        assertEquals(202, bitmap.getWidth());
        // An image already at the requested size is not sampled, giving 1.
        assertEquals(1, BitmapUtils.calculateInSampleSize(400, 300, 400, 300));
        // A missing file decodes to null rather than throwing.
        assertNull(BitmapUtils.decodeSampledFile(new File(context.getCacheDir(), "none.png").getPath(), 100));
    }

    @Test
    public void fileAndUriHelpersReadExtensionsAndExistingFiles() throws IOException {
        assertEquals("png", FileUtils.getFileExtension("a/b.png"));
        // The only dot lies in a directory name, not in the last segment, so there is no
        // extension; a trailing dot also gives null.
        assertNull(FileUtils.getFileExtension("a.b/c"));
        assertNull(FileUtils.getFileExtension("file."));
        // A URI whose scheme is not the resolver's one gives the extension of its path.
        assertEquals("jpg", FileUtils.getUriExtension(context, Uri.parse("file:///sdcard/photo.jpg")));

        File file = png(context, "exists.png", 2, 2);
        assertTrue(FileUtils.canReadFile(file.getPath()));
        // A blank path gives null rather than a File.
        assertNull(FileUtils.getExistingFile("  "));
        assertTrue(FileUtils.deleteFile(file.getPath()));
        // The file is already gone, so the second delete of the same path reports false.
        assertFalse(FileUtils.deleteFile(file.getPath()));

        assertTrue(ResourceUtils.isValidResourceId(context, R.string.hs__help_header));
        // An id in the app's range that names no resource is invalid, as is a null id.
        assertFalse(ResourceUtils.isValidResourceId(context, 0x7f7fffff));
        assertFalse(ResourceUtils.isValidResourceId(context, null));
    }

    @Test
    public void loggerWritesTheMessageWithTheStackTraceThroughAndroidLog() {
        ShadowLog.clear();
        // The throwable is written after a newline following the message, and warn maps to
        // Log.WARN, as the assertions below read back.
        Logger.warn("tag", "message", new IllegalStateException("cause"));
        ShadowLog.LogItem item = ShadowLog.getLogsForTag("tag").get(0);
        assertEquals(Log.WARN, item.type);
        assertTrue(item.msg.startsWith("message\n"));
        assertTrue(item.msg.contains("IllegalStateException: cause"));
    }

    @Test
    public void dispatcherRunsTasksInOrderAndRunSyncAfterThem() {
        // Synchronized because the async tasks append from the dispatcher's thread.
        final List<String> ran = Collections.synchronizedList(new ArrayList<String>());
        final Thread caller = Thread.currentThread();
        Dispatcher.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    // The 50 ms sleep means a dispatcher running tasks in parallel would let the
                    // second finish first and break the order check.
                    Thread.sleep(50);
                } catch (InterruptedException ignored) {
                }
                ran.add("first");
            }
        });
        Dispatcher.getInstance().runAsync(new Runnable() {
            @Override
            public void run() {
                ran.add("second");
            }
        });
        // runSync returns only after both queued tasks and its own have run, and its task runs on
        // the calling thread, as the recorded label shows.
        Dispatcher.getInstance().runSync(new Runnable() {
            @Override
            public void run() {
                ran.add(Thread.currentThread() == caller ? "sync on caller" : "sync elsewhere");
            }
        });
        assertEquals(3, ran.size());
        assertEquals("first", ran.get(0));
        assertEquals("second", ran.get(1));
        assertEquals("sync on caller", ran.get(2));
    }
}
