package com.helpshift.support.db.sqlite;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.helpshift.util.SdkState;

import app.storage.migration.MigrationConfig;
import app.storage.migration.MigrationDatabaseHelper;

/**
 * The one helper of the FAQ database that FaqDatabase and SectionDatabase share.
 */
public class SupportDatabaseHelper extends MigrationDatabaseHelper {

    private static SupportDatabaseHelper instance;

    private SupportDatabaseHelper(Context context, MigrationConfig config) {
        super(context, config);
    }

    /**
     * Created on first use with the app context, so SdkState must hold it by then.
     */
    public static synchronized SupportDatabaseHelper getInstance() {
        if (instance == null) {
            instance = new SupportDatabaseHelper(SdkState.getAppContext(), new DatabaseSpec());
        }
        return instance;
    }

    /**
     * Drops and recreates every table in one transaction; false when that fails.
     */
    public boolean clearDatabase(SQLiteDatabase db) {
        return runInTransaction(db);
    }
}
