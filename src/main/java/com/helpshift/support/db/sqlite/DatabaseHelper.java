/*
 * Passes a context and a MigrationConfig straight to MigrationDatabaseHelper, adding no behaviour
 * of its own.
 */
package com.helpshift.support.db.sqlite;

import android.content.Context;

import app.storage.migration.MigrationConfig;
import app.storage.migration.MigrationDatabaseHelper;

public class DatabaseHelper extends MigrationDatabaseHelper {

    public DatabaseHelper(Context context, MigrationConfig config) {
        super(context, config);
    }

}
