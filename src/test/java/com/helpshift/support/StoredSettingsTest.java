/*
 * Checks the settings store, the settings holder, the report collector and the app database's
 * migration steps as the component uses them after initLifecycle. Before each test SupportState is
 * reset and the StoreProvider singleton's store field is swapped by reflection for a MemoryStore.
 * The test can then put and read that store's values map directly to see what the settings code
 * reads and writes. tearDown puts the original store back. openAppDatabase drives
 * AppDatabaseHelper with a stub config to exercise upgrade, downgrade and failing-step paths.
 */
package com.helpshift.support;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.database.sqlite.SQLiteDatabase;

import app.bridge.StringDecoder;
import app.settings.SettingsStore;
import app.settings2.SettingsHolder;
import app.storage.migration.Migration;
import app.storage.schema.AppDatabaseHelper;
import app.storage.schema.AppMigrationConfig;
import app.store3.MemoryStore;
import app.store3.StoreProvider;
import app.support.settings.config.ConfigData;
import app.support.settings.config.SessionConfig;
import app.support.settings.config.SyncState;
import app.support.settings.model.SessionState;

import com.helpshift.util.SdkState;
import com.helpshift.util.threading.Dispatcher;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import report.ReportCollector;

/**
 * The component's stored settings, settings holder and diagnostics report as initLifecycle joins
 * them, over an in-memory store in place of the database store (its SQL is hidden).
 */
@RunWith(RobolectricTestRunner.class)
public class StoredSettingsTest {
    /**
     * Its values map acts as the persisted settings for every store the component builds during
     * setUp.
     */
    private final MemoryStore db = new MemoryStore();
    private Field storeField;
    private Object realStore;

    @Before
    public void setUp() throws Exception {
        SupportState.reset();
        // getField finds only public fields, so this relies on store being public on
        // StoreProvider.
        storeField = StoreProvider.class.getField("store");
        storeField.setAccessible(true);
        // Saved so tearDown can restore it; otherwise later test classes would run against this
        // test's map.
        realStore = storeField.get(StoreProvider.getInstance());
        storeField.set(StoreProvider.getInstance(), db);
        // Runs only after the swap, so the stores made during initialisation read and write db.
        SupportApi.getInstance().initLifecycle(RuntimeEnvironment.getApplication(), "api-key", "example.test", "app-id", null);
        // Waits for the background part of initialisation before any test reads settings.
        Dispatcher.getInstance().awaitPendingTasks();
    }

    @After
    public void tearDown() throws Exception {
        storeField.set(StoreProvider.getInstance(), realStore);
    }

    /**
     * Only the sync and session parts vary between calls, and either may be null to exercise the
     * placeholder path.
     */
    private static ConfigData config(SyncState sync, SessionConfig session) {
        ConfigData data = new ConfigData();
        data.analyticsUrl = "https://analytics.test";
        data.analyticsActive = true;
        data.syncState = sync;
        data.sessionConfig = session;
        return data;
    }

    @Test
    public void savedSettingsAreReadBackAndUnsavedOnesGiveTheirDefaults() {
        SettingsStore settings = SdkState.getSdk().getAppConfig();
        // Defaults with nothing stored: max age is 4 hours in milliseconds (14,400,000), the
        // minimum refresh is 60 seconds and the maximum retry is 12 hours in seconds (43,200).
        assertEquals(4 * 3600 * 1000L, settings.getMaxAge());
        assertEquals(60L, settings.getMinRefreshInterval());
        assertEquals(12 * 3600L, settings.getMaxRetryInterval());
        // One name has a default priority of 100, while the other has none and gives null.
        assertEquals(Integer.valueOf(100), settings.getPriority(StringDecoder.decode(7156)));
        assertNull(settings.getPriority(StringDecoder.decode(7155)));
        assertTrue(settings.hasRawFlag(StringDecoder.decode(7138)));
        assertFalse(settings.hasRawFlag(StringDecoder.decode(7143)));
        // The flag stays false until a value is stored under a different key from the name it is
        // asked for, so the flag reads that stored key.
        db.values.put(StringDecoder.decode(7144), true);
        assertTrue(settings.hasRawFlag(StringDecoder.decode(7143)));
        // A stored value overrides the 60-second default.
        db.values.put(StringDecoder.decode(7160), 300L);
        assertEquals(300L, settings.getMinRefreshInterval());

        settings.saveSettings(config(new SyncState(true, false, "https://second.test", false, "https://token.test", "t", "s", 5L),
                new SessionConfig(true, 3, "mode")));
        assertEquals("https://analytics.test", settings.getAnalyticsUrl());
        assertEquals("https://token.test", settings.getTokenUrl());
        assertEquals("https://second.test", settings.getSecondaryUrl());
        assertEquals("mode", settings.getSessionConfig().mode);
        assertEquals(3, settings.getSessionConfig().threshold);

        // The last sync time is kept in milliseconds and the last update time in seconds. Divided
        // by 1000 they agree within 1, which allows for a second boundary falling between the two
        // calls.
        settings.recordSyncTimeMillis();
        settings.recordSyncTimeSeconds();
        assertEquals(settings.getLastSyncTime() / 1000, settings.getLastUpdateTime(), 1);

        SessionState state = new SessionState();
        state.recordStatus = SessionState.RecordStatus.fromValue(2);
        settings.saveSessionState(state);
        assertEquals(2, settings.getRecordStatus().getValue());
    }

    @Test
    public void aSaveWithoutSyncOrSessionWritesPlaceholdersAndAMissingStatusKeepsTheStoredOne() {
        SettingsStore settings = SdkState.getSdk().getAppConfig();
        settings.saveSettings(config(new SyncState(true, false, "https://second.test", false, "https://token.test", "t", "s", 5L),
                new SessionConfig(true, 3, "mode")));
        // A save with null sync and session parts overwrites the earlier URLs and session values
        // with placeholders instead of keeping them.
        settings.saveSettings(config(null, null));

        assertEquals(StringDecoder.decode(7114), settings.getTokenUrl());
        assertEquals(StringDecoder.decode(7113), settings.getSecondaryUrl());
        assertEquals(Boolean.FALSE, db.values.get(StringDecoder.decode(7117)));
        // The session config reverts to disabled with threshold 0 and the placeholder mode.
        assertFalse(settings.getSessionConfig().enabled);
        assertEquals(0, settings.getSessionConfig().threshold);
        assertEquals(StringDecoder.decode(7164), settings.getSessionConfig().mode);

        SessionState state = new SessionState();
        state.recordStatus = SessionState.RecordStatus.fromValue(4);
        state.enabled = true;
        settings.saveSessionState(state);
        // Clearing both fields and saving again leaves the stored status 4 and the enabled flag
        // true untouched.
        state.recordStatus = null;
        state.enabled = null;
        settings.saveSessionState(state);
        assertEquals(4, settings.getRecordStatus().getValue());
        assertEquals(Boolean.TRUE, db.values.get(StringDecoder.decode(7056)));
    }

    @Test
    public void theSettingsHolderReadsWhatAnEarlierStartStored() {
        // Stored before the holder is built, because the constructor is what reads them.
        db.values.put(StringDecoder.decode(10817), "first");
        db.values.put(StringDecoder.decode(10818), "second");
        db.values.put(StringDecoder.decode(10820), 5);
        db.values.put(StringDecoder.decode(11002), 1);

        SettingsHolder holder = new SettingsHolder();
        // The two strings are copied into the platform config store, while the theme and screen
        // orientation land on the holder's own objects.
        assertEquals("first", SdkState.getPlatform().getConfigStore().get(StringDecoder.decode(10817)));
        assertEquals("second", SdkState.getPlatform().getConfigStore().get(StringDecoder.decode(10818)));
        assertEquals(Integer.valueOf(5), holder.cache.getTheme());
        assertEquals(Integer.valueOf(1), holder.settings.screenOrientation);
    }

    @Test
    public void theReportTakesCustomDataFromTheCallbackOrTheStoreAndStopsAtTheEventCap() throws Exception {
        ReportCollector report = SdkState.getSdk().getCallbackRegistry();
        // With no callback and nothing stored, there is no custom data to send.
        assertNull(report.collectData());
        final HashMap<String, Serializable> data = new HashMap<>();
        data.put("name", "value");
        // Whitespace-only values are dropped. Array entries are trimmed, blanks are removed and
        // duplicates are merged: " a", "a " and "" become ["a"].
        data.put("blank", " ");
        data.put(StringDecoder.decode(0xADF), new String[]{" a", "a ", ""});
        SupportSdk.addRemoteCallback(new LegacyFaqListener() {
            public Map<String, Serializable> call() {
                return data;
            }
        });

        JSONObject sent = (JSONObject) report.collectData();
        assertEquals("value", sent.get("name"));
        assertFalse(sent.has("blank"));
        assertEquals("[\"a\"]", sent.get(StringDecoder.decode(0xADF)).toString());
        // Data still comes back after the callback is cleared, so the earlier collect must have
        // kept it in the store.
        report.setCallback(null);
        assertEquals("value", ((JSONObject) report.collectData()).get("name"));

        // The event cap is read under a hidden setting name that has no default: unboxing it throws.
        try {
            report.buildPayload();
            fail();
        } catch (NullPointerException expected) {
        }

        // A database downgrade drops the kept report data (AppDatabaseHelper -> resetState).
        openAppDatabase(2, Collections.<Migration>emptyList());
        assertEquals("value", ((JSONObject) report.collectData()).get("name"));
        openAppDatabase(1, Collections.<Migration>emptyList());
        assertNull(report.collectData());
    }

    @Test
    public void aFailedAppDatabaseUpgradeAlsoDropsTheReportData() {
        ReportCollector report = SdkState.getSdk().getCallbackRegistry();
        // Creates the database at version 1 first, so the open at version 2 is an upgrade that
        // runs the failing step.
        openAppDatabase(1, Collections.<Migration>emptyList());
        // The report data is stored directly through the data store, not collected from a
        // callback.
        SdkState.getPlatform().getDataStore().setData(new HashMap<String, Serializable>(Collections.singletonMap("k", "v")));
        Migration failing = new Migration() {
            public void migrate(SQLiteDatabase db) throws Exception {
                throw new Exception("step failed");
            }
        };
        // No exception is expected from this open; the failed step shows only as the cleared
        // report data.
        openAppDatabase(2, Collections.singletonList(failing));
        assertNull(report.collectData());
    }

    @Test
    public void appMigrationStepsDependOnTheStoredVersion() {
        AppMigrationConfig config = new AppMigrationConfig();
        // The steps depend on the stored version: 5 gives one SQL step and 6 gives five. 8 drops
        // the first two of those, 10 keeps only the last, and 11 needs none.
        assertEquals(Collections.singletonList("SqlMigrationStep"), names(config.getMigrations(5)));
        assertEquals(java.util.Arrays.asList("TimestampMigration", "ConsistencyCheckMigration", "AssignUuidMigration",
                "Version9Migration", "Version10Migration"), names(config.getMigrations(6)));
        assertEquals(java.util.Arrays.asList("AssignUuidMigration", "Version9Migration", "Version10Migration"),
                names(config.getMigrations(8)));
        assertEquals(Collections.singletonList("Version10Migration"), names(config.getMigrations(10)));
        assertTrue(config.getMigrations(11).isEmpty());
    }

    /**
     * Steps are compared by simple class name in list order, so an anonymous step would appear as
     * an empty name.
     */
    private static List<String> names(List<Migration> steps) {
        List<String> result = new ArrayList<>();
        for (Migration step : steps) {
            result.add(step.getClass().getSimpleName());
        }
        return result;
    }

    /** Opens the app database at a version, with plain SQL in place of the hidden statements. */
    private static void openAppDatabase(final int version, final List<Migration> steps) {
        // The stub returns the given steps whatever the old version is, with one CREATE statement
        // and no drops. Every call uses the same file name, so each open sees the version the
        // previous call left.
        AppDatabaseHelper helper = new AppDatabaseHelper(RuntimeEnvironment.getApplication(), new AppMigrationConfig() {
            public List<String> getCreateStatements() {
                return Collections.singletonList("CREATE TABLE IF NOT EXISTS t (a INTEGER)");
            }

            public List<String> getDropStatements() {
                return Collections.emptyList();
            }

            public List<Migration> getMigrations(int oldVersion) {
                return steps;
            }

            public int getVersion() {
                return version;
            }

            public String getDatabaseName() {
                return "app-schema.db";
            }
        });
        // Opening a writable database is what runs create, upgrade or downgrade; closing releases
        // the file for the next call.
        helper.getWritableDatabase();
        helper.close();
    }
}
