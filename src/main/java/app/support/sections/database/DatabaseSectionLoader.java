/*
 * Adds nothing of its own; it passes the Context and a config, such as DatabaseSection, straight
 * to MigrationDatabaseHelper.
 */
package app.support.sections.database;

import android.content.Context;

import app.storage.migration.MigrationConfig;
import app.storage.migration.MigrationDatabaseHelper;

public class DatabaseSectionLoader extends MigrationDatabaseHelper {
    public DatabaseSectionLoader(Context context, MigrationConfig config) {
        super(context, config);
    }
}
