/*
 * Checks, under Robolectric, three things: that ImageLoader puts the placeholder in a view at once
 * and a decoded BitmapDrawable once the main looper has run the worker's posted result; that a
 * cancelled ImageLoadTask leaves its view and listener untouched; and that AttachmentFiles copies
 * a file path or a content URI into the app's files directory. The image tests pump the main
 * looper through awaitMain because results arrive there. The attachment test first points
 * SdkState's static appContext at this test's application.
 */
package com.helpshift.support.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import app.core.conversation.sync.ConversationSync;

import com.helpshift.support.helpers.AttachmentFiles;
import com.helpshift.util.AndroidHelpersTest;
import com.helpshift.util.ResultCallback;
import com.helpshift.util.SdkState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;


/**
 * The image loader showing a picture file in a view, and the attachment copy into the app's files
 * that the form's screenshot goes through.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageAndAttachmentTest {
    /**
     * The Robolectric application, whose cache directory holds the test images and whose files
     * directory receives the attachment copies.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Runs the main looper until the loader's worker has posted its result, or the time passes. */
    private static void awaitMain(AtomicInteger calls, int expected, int millis) throws InterruptedException {
        // Polls in 10 ms steps, so 5000 millis allows up to 500 rounds. It stops early once calls
        // reaches expected. On timeout it returns without error, so the caller's assertion reports
        // the failure.
        for (int i = 0; i < millis / 10 && calls.get() < expected; i++) {
            // Idling the shadow main looper runs whatever the worker has posted so far. Without it
            // the posted result would not run.
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void aFileIsDecodedOffTheMainThreadShownAndThenServedFromTheCache() throws Exception {
        File file = AndroidHelpersTest.png(context, "shown.png", 40, 30);
        ImageView view = new ImageView(context);
        final AtomicInteger loaded = new AtomicInteger();
        ImageLoadListener listener = new ImageLoadListener() {
            @Override
            public void onSuccess() {
                loaded.incrementAndGet();
            }
        };
        ColorDrawable placeholder = new ColorDrawable(0);
        // With width 40 the decode happens on a worker, while the placeholder is set
        // synchronously, as the next assertion shows.
        ImageLoader.getInstance().displayWithSize(file.getPath(), view, placeholder, 40, listener);
        assertEquals(placeholder, view.getDrawable());
        awaitMain(loaded, 1, 5000);
        assertEquals(1, loaded.get());
        assertTrue(view.getDrawable() instanceof BitmapDrawable);

        ImageView second = new ImageView(context);
        // The same path again: the assertions straight after, with no looper pumping, show the
        // bitmap comes from the memory cache synchronously and the listener count reaches 2.
        ImageLoader.getInstance().displayWithCallback(file.getPath(), second, placeholder, listener);
        assertEquals(2, loaded.get());
        assertTrue(second.getDrawable() instanceof BitmapDrawable);

        ImageView missing = new ImageView(context);
        // A path that does not exist. awaitMain waits 500 ms for a third success that must not
        // come, so a failed load calls no onSuccess and the view keeps the placeholder.
        ImageLoader.getInstance().displayWithCallback(new File(context.getCacheDir(), "none.png").getPath(), missing, placeholder, listener);
        awaitMain(loaded, 3, 500);
        assertEquals(2, loaded.get());
        assertEquals(placeholder, missing.getDrawable());
    }

    @Test
    public void aCancelledLoadThatStillFinishesLeavesTheViewAndItsListenerAlone() {
        final Bitmap decoded = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
        // Answers synchronously with a ready bitmap, so the result arrives exactly when call()
        // runs.
        ImageSource source = new ImageSource() {
            @Override
            public void load(int screenWidth, boolean isViewHardwareAccelerated, ResultCallback<Bitmap, String> callback) {
                callback.onSuccess(decoded);
            }

            @Override
            public String getKey() {
                return "late.png";
            }
        };
        final AtomicInteger loaded = new AtomicInteger();
        ImageLoadListener listener = new ImageLoadListener() {
            @Override
            public void onSuccess() {
                loaded.incrementAndGet();
            }
        };
        ImageView view = new ImageView(context);
        // Built directly with its own empty cache and a main-looper handler, so state in the
        // shared ImageLoader cannot affect it.
        ImageLoadTask earlier = new ImageLoadTask(source, 4, false, view, listener, new BitmapMemoryCache(), new Handler(Looper.getMainLooper()));
        // The view is rebound to a newer image while the earlier load is still decoding.
        earlier.cancel();
        ColorDrawable newer = new ColorDrawable(0);
        view.setImageDrawable(newer);
        // The load runs after cancel and the source succeeds; the idle flushes anything posted.
        // The view still holds the newer drawable and onSuccess never ran, so a cancelled task
        // touches neither.
        earlier.call();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(newer, view.getDrawable());
        assertEquals(0, loaded.get());
    }

    @Test
    public void attachmentsAreCopiedUnderNewNamesIntoTheAppsFiles() throws Exception {
        // SdkState keeps the first context it is given; this test's application is a new one.
        Field appContext = SdkState.class.getDeclaredField("appContext");
        appContext.setAccessible(true);
        // A null target writes the static field; the copies below must then land in this context's
        // files directory.
        appContext.set(null, context);
        File source = new File(context.getCacheDir(), "log.txt");
        Files.write(source.toPath(), "line".getBytes());
        String copy = AttachmentFiles.copyToAppFiles(source.getPath());
        assertEquals(context.getFilesDir(), new File(copy).getParentFile());
        assertArrayEquals("line".getBytes(), Files.readAllBytes(new File(copy).toPath()));
        // Copying the same source twice gives a different path, so one copy never overwrites
        // another.
        assertNotEquals(copy, AttachmentFiles.copyToAppFiles(source.getPath()));

        Uri uri = Uri.parse("content://media/external/images/1");
        // The shadow content resolver serves these bytes for the URI, so the copy reads them
        // without a real provider.
        shadowOf(context.getContentResolver()).registerInputStream(uri, new ByteArrayInputStream("shot".getBytes()));
        ConversationSync picked = new ConversationSync();
        picked.uri = uri;
        // Works on the ConversationSync in place, setting copied and filePath rather than
        // returning a value.
        AttachmentFiles.copyUriToAppFiles(picked);
        assertTrue(picked.copied);
        assertArrayEquals("shot".getBytes(), Files.readAllBytes(new File(picked.filePath).toPath()));

        ConversationSync none = new ConversationSync();
        // With no uri set nothing is copied: copied stays false and filePath stays null.
        AttachmentFiles.copyUriToAppFiles(none);
        assertFalse(none.copied);
        assertNull(none.filePath);
    }
}
