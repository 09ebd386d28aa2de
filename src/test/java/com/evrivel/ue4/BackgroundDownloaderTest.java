/*
 * Exercises the download helper that the launched GameActivity exposes, under Robolectric. start
 * builds a fresh activity before each test and takes its downloader and a save path under external
 * storage. One test drives the chunk download, the stop call, the completion broadcast and a
 * direct request in turn, and checks where each one fails. The other checks the toast the
 * downloader shows once the main looper has run what it posted.
 */
package com.evrivel.ue4;

import static app.bridge.StringDecoder.decode;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The background download jobs, on the downloader GameActivity makes. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundDownloaderTest {
    private GameActivity activity;
    private BackgroundDownloader downloader;
    private String savePath;

    @Before
    public void start() {
        activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        downloader = activity.backgroundDownloader;
        // An absolute path below the shadow external storage root. The request error's message is
        // expected to end with this "/game" piece set between two decoded strings.
        savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/game";
    }

    @Test
    public void downloadJobsRunToTheHiddenServiceNameAndPath() {
        // getSystemService gets the hidden download service name as a token and returns null.
        assertThrows(NullPointerException.class,
                () -> downloader.downloadChunk(savePath, "https://example.com/chunks/", new String[] {"chunk1.pak"}));
        assertThrows(NullPointerException.class, downloader::stopDownloadChunk);
        // The completion broadcast reaches the receiver and passes its action test.
        activity.sendBroadcast(new Intent(decode(12540)));
        // Idling the main looper delivers the broadcast to the receiver, and the
        // NullPointerException its work throws surfaces from this idle call.
        assertThrows(NullPointerException.class, () -> shadowOf(Looper.getMainLooper()).idle());
        // Given a DownloadManager, the request stops at its directory, made of hidden path pieces.
        DownloadManager manager = activity.getSystemService(DownloadManager.class);
        // Here the manager is passed in directly, so no service lookup returns null. The request
        // instead fails with an IllegalStateException that names the destination directory.
        IllegalStateException error = assertThrows(IllegalStateException.class,
                () -> downloader.requestDownload(manager, savePath, "https://example.com/chunks/", "chunk1.pak"));
        // Only the tail of the message is compared, so the absolute storage root in front of the
        // path does not enter the check.
        assertTrue(error.getMessage().endsWith(decode(12545) + "/game" + decode(12546)));
    }

    @Test
    public void testToastMessageShowsALongCentredToast() {
        downloader.testToastMessage();
        // Runs what testToastMessage posted to the main looper, so the toast exists before
        // ShadowToast is read.
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(decode(12905), ShadowToast.getTextOfLatestToast());
        assertEquals(Toast.LENGTH_LONG, ShadowToast.getLatestToast().getDuration());
        assertEquals(Gravity.CENTER, ShadowToast.getLatestToast().getGravity());
    }
}
