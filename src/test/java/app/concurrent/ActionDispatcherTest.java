package app.concurrent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.net.Uri;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import app.core.conversation.sync.ConversationSync;
import app.sdk.core.error.ApiException;
import app.support.core.SdkComponents;

import com.helpshift.util.SdkState;

/**
 * Attachment submit and cleanup: ActionDispatcher hands the attachment to the platform, which
 * copies it into the app's files on a worker thread, and deletes downloaded copies.
 */
@RunWith(RobolectricTestRunner.class)
public class ActionDispatcherTest {
    private ActionDispatcher dispatcher;
    private Application application;

    /** The outcome of one dispatch. */
    private static class Outcome implements ActionDispatcher.Callback {
        final CountDownLatch done = new CountDownLatch(1);
        final List<Object> results = new ArrayList<>();

        @Override
        public void onFailure(ApiException ex) {
            results.add(ex);
            done.countDown();
        }

        @Override
        public void onSuccess(ConversationSync attachment) {
            results.add(attachment);
            done.countDown();
        }

        Object await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return results.get(0);
        }
    }

    @Before
    public void setUp() {
        application = RuntimeEnvironment.getApplication();
        SdkState.setAppContext(application);
        SdkComponents platform = new SdkComponents(application, "key", "domain", "app");
        dispatcher = new ActionDispatcher(new ServiceContainer(platform), platform);
    }

    @Test
    public void attachmentIsCopiedIntoTheAppsFilesOrTheFailureReported() throws Exception {
        File picked = new File(application.getCacheDir(), "picked.txt");
        Files.write(picked.toPath(), "attachment".getBytes(StandardCharsets.UTF_8));
        ConversationSync attachment = new ConversationSync();
        attachment.uri = Uri.fromFile(picked);

        Outcome copied = new Outcome();
        dispatcher.dispatch(attachment, copied);
        assertEquals(attachment, copied.await());
        assertTrue(attachment.copied);
        assertEquals("attachment", new String(Files.readAllBytes(new File(attachment.filePath).toPath()),
                StandardCharsets.UTF_8));

        ConversationSync missing = new ConversationSync();
        missing.uri = Uri.fromFile(new File(application.getCacheDir(), "gone.txt"));
        Outcome failed = new Outcome();
        dispatcher.dispatch(missing, failed);
        assertTrue(failed.await() instanceof ApiException);
        assertFalse(missing.copied);
    }

    @Test
    public void onlyDownloadedCopiesAreDeleted() throws Exception {
        File kept = new File(application.getFilesDir(), "kept.txt");
        Files.write(kept.toPath(), new byte[] {1});
        ConversationSync attachment = new ConversationSync();
        attachment.filePath = kept.getAbsolutePath();
        dispatcher.deleteDownloadedFile(attachment);
        assertTrue(kept.exists());

        attachment.downloaded = true;
        dispatcher.deleteDownloadedFile(attachment);
        assertFalse(kept.exists());
    }
}
