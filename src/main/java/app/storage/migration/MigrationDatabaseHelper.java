/*
 * Base SQLiteOpenHelper that builds, rebuilds and upgrades a database from a MigrationConfig.
 * onCreate runs every create statement. onUpgrade asks the config for the steps from the old
 * version and runs them in order, falling back to rollbackSchema, which drops each configured
 * entry and recreates the schema. onDowngrade goes straight to rollbackSchema. Upgrade and
 * downgrade outcomes go to the optional Listener, and runInTransaction does the same drop and
 * recreate inside its own transaction.
 */
package app.storage.migration;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.helpshift.util.ListUtils;
import com.helpshift.util.Logger;

import java.util.List;

import app.bridge.StringDecoder;

public abstract class MigrationDatabaseHelper extends SQLiteOpenHelper {
    private MigrationConfig config;
    private Listener listener;

    /**
     * Name and version are read from the config once here; SQLiteOpenHelper compares the stored
     * version with this one to choose onCreate, onUpgrade or onDowngrade.
     */
    public MigrationDatabaseHelper(Context context, MigrationConfig config) {
        super(context, config.getDatabaseName(), null, config.getVersion());
        this.config = config;
    }

    private void applyCreateScripts(SQLiteDatabase db) {
        List<String> createStatements = config.getCreateStatements();
        for (String createStatement : createStatements) {
            db.execSQL(createStatement);
        }
    }

    private void applyDropScripts(SQLiteDatabase db) {
        // Each drop entry is only a suffix; the string from StringDecoder.decode(1549) is
        // prepended to every one before it runs.
        String statementPrefix = StringDecoder.decode(1549);
        List<String> dropStatements = config.getDropStatements();
        for (String dropStatementSuffix : dropStatements) {
            db.execSQL(statementPrefix + dropStatementSuffix);
        }
    }

    private boolean rollbackSchema(SQLiteDatabase db) {
        String errorMessage = StringDecoder.decode(1550);
        // Returns true or rethrows after logging, never false; the rethrown exception leaves the
        // calling open-helper callback.
        try {
            applyDropScripts(db);
            applyCreateScripts(db);
            return true;
        } catch (Exception e) {
            Logger.error(config.getTag(), errorMessage + config.getVersion(), e);
            throw e;
        }
    }

    private boolean applyMigrations(SQLiteDatabase db, List<Migration> migrations, int oldVersion) {
        boolean migrationSuccess = false;

        try {
            // Steps run in list order and the first exception stops the rest; steps already
            // applied are then covered by rollbackSchema, which drops and recreates everything.
            for (Migration migration : migrations) {
                migration.migrate(db);
            }
            migrationSuccess = true;
        } catch (Exception e) {
            String messagePrefix = StringDecoder.decode(1551);
            String versionLabel = StringDecoder.decode(1552);
            String targetVersionLabel = StringDecoder.decode(1553);
            Logger.error(config.getTag(), messagePrefix + config.getDatabaseName() + versionLabel + oldVersion + targetVersionLabel + config.getVersion(), e);
        }

        // A rollback that itself throws propagates out, so false is returned only when the rebuild
        // succeeded.
        if (!migrationSuccess) {
            rollbackSchema(db);
        }
        return migrationSuccess;
    }

    public boolean runInTransaction(SQLiteDatabase db) {
        String endTransactionError = StringDecoder.decode(1554);
        boolean transactionSuccess = false;

        // A closed database is reported as success without running any SQL.
        if (!db.isOpen()) {
            return true;
        }

        try {
            db.beginTransaction();
            applyDropScripts(db);
            applyCreateScripts(db);
            // Without this call, endTransaction in the finally block rolls back the drops and
            // creates, so a failure leaves the previous schema in place.
            db.setTransactionSuccessful();
            transactionSuccess = true;
        } catch (Exception e) {
            Logger.error(config.getTag(), StringDecoder.decode(1555) + config.getVersion(), e);
        } finally {
            try {
                // inTransaction is checked so endTransaction runs only if beginTransaction
                // succeeded; errors from ending are logged, not thrown, and the result stays as
                // set above.
                if (db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception e2) {
                Logger.error(config.getTag(), endTransactionError, e2);
            }
        }
        return transactionSuccess;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        String endTransactionError = StringDecoder.decode(1556);

        // There is no catch here: a failing create statement ends the transaction without
        // setTransactionSuccessful, rolling it back, and the exception propagates.
        try {
            sqLiteDatabase.beginTransaction();
            applyCreateScripts(sqLiteDatabase);
            sqLiteDatabase.setTransactionSuccessful();
        } finally {
            try {
                if (sqLiteDatabase.inTransaction()) {
                    sqLiteDatabase.endTransaction();
                }
            } catch (Exception e2) {
                Logger.error(config.getTag(), endTransactionError, e2);
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Since rollbackSchema returns true or throws, a downgrade that reaches the listener is
        // always reported as succeeded.
        boolean downgradeSuccess = rollbackSchema(sqLiteDatabase);
        if (listener != null) {
            if (downgradeSuccess) {
                listener.onMigrationSucceeded(Direction.DOWNGRADE, config.getDatabaseName());
            } else {
                listener.onMigrationFailed(Direction.DOWNGRADE, config.getDatabaseName());
            }
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        List<Migration> migrations = config.getMigrations(oldVersion);
        // When ListUtils.isEmpty holds for the list, the upgrade returns without running anything or notifying
        // the listener.
        if (ListUtils.isEmpty(migrations)) {
            return;
        }

        boolean migrationSuccess = applyMigrations(sqLiteDatabase, migrations, oldVersion);
        if (listener != null) {
            if (migrationSuccess) {
                listener.onMigrationSucceeded(Direction.UPGRADE, config.getDatabaseName());
            } else {
                listener.onMigrationFailed(Direction.UPGRADE, config.getDatabaseName());
            }
        }
    }

    public enum Direction {
        UPGRADE,
        DOWNGRADE
    };

    public interface Listener {
        /**
         * Both callbacks receive the database name as message from this class.
         */
        void onMigrationFailed(MigrationDatabaseHelper.Direction direction, String message);

        void onMigrationSucceeded(MigrationDatabaseHelper.Direction direction, String message);
    }
}
