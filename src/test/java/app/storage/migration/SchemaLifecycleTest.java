/*
 * Opens a SQLite database through section loaders, which are MigrationDatabaseHelper subclasses,
 * to check what the helper does on create, upgrade, downgrade and failure. config builds a
 * MigrationConfig for lifecycle.db with one table t, a chosen version, drop entries and migration
 * steps. open attaches a listener that appends direction, outcome and name to events, counts t's
 * rows, and closes the helper. Within a test every open reuses lifecycle.db, so the first open at
 * version 1 sets the version that later opens move up or down from. The last test checks which
 * steps the program's own configs choose for each old version.
 */
package app.storage.migration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import app.support.sections.contact.ContactSection;
import app.support.sections.contact.ContactSectionLoader;
import app.support.sections.database.DatabaseSection;
import app.support.sections.database.DatabaseSectionLoader;
import app.support.sections.database.migrations.DatabaseMigrationV2;
import app.support.sections.database.migrations.DatabaseMigrationV3;
import app.support.sections.faq.FaqSection;
import app.support.sections.faq.FaqSectionLoader;
import app.support.sections.issues.IssuesSection;
import app.support.sections.issues.IssuesSectionLoader;
import app.support.sections.issues.migrations.IssuesMigrationV1;
import app.support.sections.search.SearchSection;
import app.support.sections.search.SearchSectionLoader;

/**
 * The schema lifecycle of MigrationDatabaseHelper, opened through a section loader as the program
 * opens its databases. The program's configs hold hidden SQL, so the orchestration is driven by a
 * config with plain SQL; the program's own configs run to their first (hidden) statement.
 */
@RunWith(RobolectricTestRunner.class)
public class SchemaLifecycleTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Listener reports, in the order they arrive, from every open in one test.
     */
    private final List<String> events = new ArrayList<>();

    private static Migration insert(final int value) {
        return new Migration() {
            @Override
            public void migrate(SQLiteDatabase db) {
                // Each step inserts one row, so the row count shows how many steps ran and kept
                // their effect.
                db.execSQL("INSERT INTO t (a) VALUES (?)", new Object[]{value});
            }
        };
    }

    /**
     * Throws from inside the step itself, to show how the helper handles a failed migration.
     */
    private static final Migration FAILING = new Migration() {
        @Override
        public void migrate(SQLiteDatabase db) throws Exception {
            throw new Exception("step failed");
        }
    };

    private MigrationConfig config(final int version, final List<String> drops, final Migration... steps) {
        return new MigrationConfig() {
            public List<String> getCreateStatements() {
                return Collections.singletonList("CREATE TABLE IF NOT EXISTS t (a INTEGER)");
            }

            public String getDatabaseName() {
                return "lifecycle.db";
            }

            public List<String> getDropStatements() {
                return drops;
            }

            // The same steps are returned whatever the old version is, so all of them run on any
            // upgrade.
            public List<Migration> getMigrations(int oldVersion) {
                return Arrays.asList(steps);
            }

            public int getVersion() {
                return version;
            }

            public String getTag() {
                return "lifecycle";
            }
        };
    }

    /** Opens the database with the config and returns how many rows t holds. */
    private long open(MigrationConfig config) {
        // DatabaseSectionLoader is used for every config here, so the behaviour under test comes
        // from the config it is given.
        MigrationDatabaseHelper helper = new DatabaseSectionLoader(context, config);
        helper.setListener(new MigrationDatabaseHelper.Listener() {
            public void onMigrationFailed(MigrationDatabaseHelper.Direction direction, String name) {
                events.add(direction + " failed " + name);
            }

            public void onMigrationSucceeded(MigrationDatabaseHelper.Direction direction, String name) {
                events.add(direction + " succeeded " + name);
            }
        });
        // getWritableDatabase is the call that creates or migrates the database, so the listener
        // has to be attached before it.
        long rows = DatabaseUtils.queryNumEntries(helper.getWritableDatabase(), "t");
        helper.close();
        return rows;
    }

    @Test
    public void upgradeRunsTheStepsInOrderAndReportsSuccess() {
        List<String> noDrops = Collections.emptyList();
        // The first open creates an empty t at version 1 and reports nothing to the listener.
        assertEquals(0, open(config(1, noDrops)));
        // Going from version 1 to 2 runs both inserts in order, leaving 2 rows and one success
        // event.
        assertEquals(2, open(config(2, noDrops, insert(1), insert(2))));
        assertEquals(Collections.singletonList("UPGRADE succeeded lifecycle.db"), events);

        // No steps: nothing runs and the listener is not called.
        assertEquals(2, open(config(3, noDrops)));
        assertEquals(1, events.size());
    }

    @Test
    public void failedStepStopsTheRestAndRebuildsTheSchema() {
        List<String> noDrops = Collections.emptyList();
        open(config(1, noDrops));
        // insert(1) runs, FAILING throws, and insert(2) never runs; with no drop entries the
        // rebuild drops nothing and CREATE TABLE IF NOT EXISTS keeps t, so the row from insert(1)
        // remains.
        assertEquals(1, open(config(2, noDrops, insert(1), FAILING, insert(2))));
        assertEquals(Collections.singletonList("UPGRADE failed lifecycle.db"), events);
    }

    @Test
    public void downgradeRebuildsTheSchemaAndReportsSuccess() {
        List<String> noDrops = Collections.emptyList();
        open(config(1, noDrops));
        assertEquals(1, open(config(2, noDrops, insert(1))));
        // Going back to version 1 is a downgrade: the schema is rebuilt without steps, and with no
        // drops the one row stays.
        assertEquals(1, open(config(1, noDrops)));
        assertEquals(Arrays.asList("UPGRADE succeeded lifecycle.db", "DOWNGRADE succeeded lifecycle.db"), events);

        // A drop entry is joined onto the hidden drop prefix, so the rebuild stops there.
        List<String> drops = Collections.singletonList("t");
        // This first sets the database to version 2, so the next open is a downgrade.
        open(config(2, drops));
        try {
            // The downgrade rebuild throws SQLiteException out of the open.
            open(config(1, drops));
            fail();
        } catch (SQLiteException expected) {
        }
    }

    @Test
    public void runInTransactionRebuildsAndFailsAtTheHiddenDropPrefix() {
        MigrationDatabaseHelper clean = new DatabaseSectionLoader(context, config(1, Collections.<String>emptyList()));
        SQLiteDatabase db = clean.getWritableDatabase();
        // With no drop entries, the rebuild in a transaction reports success.
        assertTrue(clean.runInTransaction(db));
        MigrationDatabaseHelper dropping = new DatabaseSectionLoader(context, config(1, Collections.singletonList("t")));
        // The dropping config fails on the same connection and reports false rather than throwing.
        assertFalse(dropping.runInTransaction(db));
        // The failed run leaves no transaction open on the connection.
        assertFalse(db.inTransaction());
        db.close();
        assertTrue(clean.runInTransaction(db));
    }

    @Test
    public void programConfigsChooseTheirStepsAndStopAtTheirHiddenCreateStatement() {
        DatabaseSection database = new DatabaseSection();
        // From old version 1 the database config runs V2 then V3; from 2 it runs only V3; from 3
        // it runs none.
        assertEquals(Arrays.asList(DatabaseMigrationV2.class, DatabaseMigrationV3.class), classes(database.getMigrations(1)));
        assertEquals(Collections.singletonList(DatabaseMigrationV3.class), classes(database.getMigrations(2)));
        assertTrue(database.getMigrations(3).isEmpty());
        IssuesSection issues = new IssuesSection();
        assertEquals(Collections.singletonList(IssuesMigrationV1.class), classes(issues.getMigrations(1)));
        assertTrue(issues.getMigrations(2).isEmpty());
        // The search config answers null for version 1, not a list.
        assertNull(new SearchSection().getMigrations(1));

        MigrationDatabaseHelper[] helpers = {
                new FaqSectionLoader(context, new FaqSection()),
                new SearchSectionLoader(context, new SearchSection()),
                new ContactSectionLoader(context, new ContactSection()),
                new DatabaseSectionLoader(context, database),
                new IssuesSectionLoader(context, issues)};
        // Opening each program helper throws SQLiteException from getWritableDatabase.
        for (MigrationDatabaseHelper helper : helpers) {
            try {
                helper.getWritableDatabase();
                fail();
            } catch (SQLiteException expected) {
            }
        }
    }

    /**
     * Maps steps to their classes in order, so lists of steps can be compared by type.
     */
    private static List<Class<?>> classes(List<Migration> steps) {
        List<Class<?>> result = new ArrayList<>();
        for (Migration step : steps) {
            result.add(step.getClass());
        }
        return result;
    }
}
