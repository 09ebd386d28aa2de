/*
 * Exercises the component after SupportStartTest.startGame has started it. This covers the
 * listener dispatcher that forwards events to the host's handler, AppLifecycleListener's
 * foreground and background work, the AnalyticsManager queue, adjusted time, and the platform
 * stores for users, migration records and uploads. setUp resets SupportState and starts the game
 * again, so each test begins from a freshly started component. RecordingHandler turns each
 * callback into a string in arrival order so whole sequences can be compared. Several paths end in
 * a RuntimeException partway through, and those tests assert on state set before that point.
 */
package com.helpshift.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.net.Uri;

import app.analytics.AnalyticsEventType;
import app.analytics.impl.AnalyticsManager;
import app.auth.bridge.AuthBridge;
import app.auth.bridge.ConversationRepository;
import app.auth.bridge.ConversationStorage;
import app.auth.storage.ConfigStorage;
import app.migration.MigrationState;
import app.migration.MigrationStore;
import app.migration.Uploader;
import app.migration.model.MigrationRecord;
import app.resources.UserProfile;
import app.state.Flags;
import app.support.bridge.AuthErrorType;
import app.support.core.request.UploadItem;
import app.support.messaging.data.event.SupportEvent;

import com.helpshift.util.SdkState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The component's jobs after the game has started it: the host callbacks, the foreground and
 * background work, the analytics queue and the support notification.
 */
@RunWith(RobolectricTestRunner.class)
public class SupportJobsTest {
    private Application application;

    @Before
    public void setUp() throws Exception {
        // The reset comes before the start so state from an earlier test does not carry into this
        // one.
        SupportState.reset();
        SupportStartTest.startGame(true);
        application = RuntimeEnvironment.getApplication();
    }

    /** Records the callbacks it gets, in order. */
    static class RecordingHandler implements SupportApi.UriHandler {
        /**
         * One entry per callback, a tag plus its arguments, in the order the calls arrive.
         */
        final List<String> calls = new ArrayList<>();

        public void handle(Uri uri) { calls.add("handle " + uri); }
        public void onStart() { calls.add("start"); }
        public void onUrlOpened(String url) { calls.add("url " + url); }
        public void onFileReceived(File file) { calls.add("file " + file); }
        public void onMessageSent(SupportEvent type, String data) { calls.add("sent " + type + " " + data); }
        public void onTokenReceived(String token) { calls.add("token " + token); }
        public void onError(int code, String reason) { calls.add("error " + code + " " + reason); }
        /**
         * Only the profile's identifier and the error type are kept, so failures for different
         * tokens of one player look the same here.
         */
        public void onRequestFailed(UserProfile userProfile, AuthErrorType errorType) {
            calls.add("auth " + userProfile.getIdentifier() + " " + errorType);
        }
        public void onCountChanged(int unreadCount) { calls.add("count " + unreadCount); }
        public void onStop() { calls.add("stop"); }
        public void onRefresh() { calls.add("refresh"); }
    }

    private static ConfigStorage user(String token) {
        return new ConfigStorage(7L, token, "player-1", "user-1", "a@b.test", "session", null,
                null, null, null, null, true, false);
    }

    @Test
    public void theHostHandlerGetsTheComponentsCallbacksAndEachAuthFailureOnce() {
        RecordingHandler handler = new RecordingHandler();
        SupportSdk.registerUriHandler(handler);
        app.support.bridge.ListenerDispatcher bus = SdkState.getSdk().getServiceContainer().getEventBus();

        bus.notifyStart();
        bus.notifyCountChanged(3);
        // The second report with token-1 is dropped and token-2 counts as a new failure, so two
        // auth entries appear, both for player-1.
        bus.reportIssue(user("token-1"), AuthErrorType.INVALID_AUTH_TOKEN);
        bus.reportIssue(user("token-1"), AuthErrorType.INVALID_AUTH_TOKEN);
        bus.reportIssue(user("token-2"), AuthErrorType.INVALID_AUTH_TOKEN);
        bus.notifyStop();

        assertEquals(java.util.Arrays.asList("start", "count 3",
                "auth player-1 INVALID_AUTH_TOKEN", "auth player-1 INVALID_AUTH_TOKEN", "stop"), handler.calls);
    }

    @Test
    public void aCallbackPostedFromAWorkerReachesTheHandlerSetWhenItWasMade() throws Exception {
        RecordingHandler handler = new RecordingHandler();
        SupportSdk.registerUriHandler(handler);
        app.support.bridge.ListenerDispatcher bus = SdkState.getSdk().getServiceContainer().getEventBus();

        // Off the main thread the callback is posted there; the host clears its handler first.
        Thread worker = new Thread(bus::notifyStop);
        worker.start();
        worker.join();
        bus.setListener(null);
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();

        assertEquals(Collections.singletonList("stop"), handler.calls);
    }

    @Test
    public void addUriHandlerWaitsForReadinessAndHasEventNeedsAnIdentity() {
        RecordingHandler handler = new RecordingHandler();
        // Before the SDK is ready, the handler is not attached even after the dispatcher drains;
        // the same call after readiness attaches it.
        SupportApi.addUriHandler(handler);
        com.helpshift.util.threading.Dispatcher.getInstance().awaitPendingTasks();
        assertFalse(SdkState.getSdk().getServiceContainer().getEventBus().hasListener());

        SdkState.ready.set(true);
        SupportApi.addUriHandler(handler);
        com.helpshift.util.threading.Dispatcher.getInstance().awaitPendingTasks();
        assertTrue(SdkState.getSdk().getServiceContainer().getEventBus().hasListener());

        // A profile built with only its second value, an email, has an event; one with an empty
        // first value and a null second value does not.
        assertTrue(SupportApi.getInstance().hasEvent(new UserProfile.Builder(null, "a@b.test").build()));
        assertFalse(SupportApi.getInstance().hasEvent(new UserProfile.Builder("", null).build()));
    }

    @Test
    public void foregroundRunsOnlyOnceReadyAndBackgroundStopsIt() {
        AppLifecycleListener listener = new AppLifecycleListener();
        // Before readiness, foreground work changes nothing: the log flag stays off and no FAQ
        // storage is made.
        listener.onForeground(application);
        assertFalse(Flags.getEnabled());
        assertNull(listener.storage);

        // Ready: the log upload is enabled and the FAQ storage made before the session starts.
        // The session start and the background flush send the analytics of the current user,
        // which stop at hidden text (the user database, then the request's charset).
        SdkState.ready.set(true);
        // The session start throws partway, so the exception is caught and the flag and storage
        // set before it are checked.
        try {
            listener.onForeground(application);
        } catch (RuntimeException stoppedAtHiddenText) {
            // see above
        }
        assertTrue(Flags.getEnabled());
        assertNotNull(listener.storage);

        try {
            // The flag is asserted off after the catch, so background work clears it before its
            // flush stops.
            listener.onBackground(application);
        } catch (RuntimeException stoppedAtHiddenText) {
            // see above
        }
        assertFalse(Flags.getEnabled());
    }

    @Test
    public void analyticsEventsQueueAndAFailedFlushIsRethrown() {
        AnalyticsManager analytics = SdkState.getSdk().getAnalytics();
        // Both methods queue an event, in call order, so the second one is at index 1.
        analytics.addEvent(AnalyticsEventType.SUPPORT_LAUNCH);
        analytics.recordEvent(AnalyticsEventType.REVIEWED_APP, Collections.<String, Object>singletonMap("k", "v"));
        assertEquals(2, analytics.getPendingEvents().size());
        assertEquals(AnalyticsEventType.REVIEWED_APP, analytics.getPendingEvents().get(1).type);

        // The flush empties the queue before it sends; the batch request stops at hidden text
        // (the user database, then the request's charset) and the error goes back to the caller.
        try {
            // fail only runs if the request completes. The catch asserts that the queue is already
            // empty, because the flush clears it before sending.
            analytics.flushEvents(new ConfigStorage(8L, "token", null, "user-2", null, "session", null,
                    null, null, null, null, true, true));
            fail("the analytics request went out");
        } catch (RuntimeException expected) {
            assertTrue(analytics.getPendingEvents().isEmpty());
        }
    }

    @Test
    public void adjustedTimeIsTheDeviceTimeWithoutAServerOffset() {
        // The adjusted time lies between two device clock readings, so no server offset is
        // applied.
        long before = System.currentTimeMillis();
        long adjusted = app.util.time.TimeUtils.getAdjustedTimeMillis(SdkState.getPlatform());
        assertTrue(adjusted >= before && adjusted <= System.currentTimeMillis());
    }

    @Test
    public void theUserStoreKeepsOneCurrentUserAndFindsUsersByIdentity() {
        ConversationRepository users = SdkState.getPlatform().getUserStore();
        // An empty store has no current user, and the first user added becomes the current one.
        assertNull(users.getCurrent());
        assertTrue(users.add(user("token-1")));
        assertTrue(users.add(new ConfigStorage(null, "token-2", null, "user-2", null, null, null,
                null, null, null, null, false, false)));
        assertEquals("token-1", users.getCurrent().getKey());

        // activate makes the stored user the current one; an unknown id changes nothing.
        ConfigStorage second = users.getLatest();
        // The second user was added with a null local id and is assigned 8, after the first user's
        // 7.
        assertEquals(Long.valueOf(8L), second.getLocalId());
        // Activating an unknown id changes nothing. Activating 8 moves the current user and leaves
        // exactly one user active.
        assertFalse(users.activate(99L));
        assertTrue(users.activate(8L));
        assertEquals("token-2", users.getCurrent().getKey());
        assertEquals(1, countActive(users.getAll()));

        // Lookup uses both identity parts. A null first part matches on the second alone, and a
        // mismatched pair finds nothing.
        assertEquals("token-1", users.find("player-1", "user-1").getKey());
        assertEquals("token-2", users.find(null, "user-2").getKey());
        assertNull(users.find("player-1", "user-2"));

        // Update finds the stored user by identity, replaces its key and returns it with the email
        // kept.
        assertEquals("a@b.test", users.update(user("token-3")).getEmail());
        assertEquals("token-3", users.find("player-1", "user-1").getKey());
        // A second delete of the same id finds nothing and returns false.
        assertTrue(users.delete(7L));
        assertFalse(users.delete(7L));
        users.clearAll();
        assertTrue(users.getAll().isEmpty());
    }

    private static int countActive(List<ConfigStorage> users) {
        int active = 0;
        for (ConfigStorage user : users) {
            active += user.isActive() ? 1 : 0;
        }
        return active;
    }

    @Test
    public void migrationAndSupportRecordsAreKeptByKey() {
        MigrationStore records = SdkState.getPlatform().getMigrationStore();
        // Records are keyed by user id; updating an unknown key returns false and stores nothing.
        records.save(Collections.singletonList(new MigrationRecord("user-1", "t", "s", "sum", MigrationState.NOT_STARTED)));
        assertTrue(records.updateState("user-1", MigrationState.COMPLETED));
        assertFalse(records.updateState("user-2", MigrationState.COMPLETED));
        assertEquals(MigrationState.COMPLETED, records.find("user-1").state);
        assertEquals("sum", records.find("user-1").checksum);
        records.remove("user-1");
        assertNull(records.find("user-1"));

        // Blank keys and values are dropped; a stored key takes the newer value.
        Uploader supportRecords = SdkState.getPlatform().getUploader();
        // Entries with a blank key or an empty value are dropped, and a later upload with the same
        // key replaces the value.
        supportRecords.upload(Arrays.asList(new UploadItem("player-1", "old"), new UploadItem(" ", "x"),
                new UploadItem("player-2", "")));
        supportRecords.upload(Collections.singletonList(new UploadItem("player-1", "new")));
        assertEquals("new", supportRecords.mapName("player-1"));
        assertNull(supportRecords.mapName("player-2"));
    }

    @Test
    public void theForegroundSchedulesTheCurrentUsersMigrationWhichStopsAtItsRequest() throws Exception {
        // setUp already started the game, so state is reset again. The user and a NOT_STARTED
        // record are written before the new start so that start finds them.
        SupportState.reset();
        ConversationStorage storage = AuthBridge.getDatabase(RuntimeEnvironment.getApplication());
        storage.addConfig(user("token-1"));
        storage.insertMigrationRecords(Collections.singletonList(
                new MigrationRecord("user-1", null, null, "sum", MigrationState.NOT_STARTED)));
        SupportStartTest.startGame(true);

        // The migration runs on another thread, so its record is polled every 10 ms for up to 5
        // seconds until it turns FAILED.
        SdkState.getSdk().ensureInitialized();
        long end = System.currentTimeMillis() + 5000;
        while (storage.getMigrationRecord("user-1").state != MigrationState.FAILED && System.currentTimeMillis() < end) {
            Thread.sleep(10);
        }
        assertEquals(MigrationState.FAILED, storage.getMigrationRecord("user-1").state);
    }
}
