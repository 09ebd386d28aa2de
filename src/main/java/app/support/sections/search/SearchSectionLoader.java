/*
 * Adds nothing of its own; it passes the Context and a config, such as SearchSection, straight to
 * MigrationDatabaseHelper.
 */
package app.support.sections.search;

import android.content.Context;

import app.storage.migration.MigrationConfig;
import app.storage.migration.MigrationDatabaseHelper;

public class SearchSectionLoader extends MigrationDatabaseHelper {

    public SearchSectionLoader(Context context, MigrationConfig config) {
        super(context, config);
    }

}
