/*
 * Adds nothing of its own; it passes the Context and a config, such as IssuesSection, straight to
 * MigrationDatabaseHelper.
 */
package app.support.sections.issues;

import android.content.Context;

import app.storage.migration.MigrationConfig;
import app.storage.migration.MigrationDatabaseHelper;

public class IssuesSectionLoader extends MigrationDatabaseHelper {
    public IssuesSectionLoader(Context context, MigrationConfig config) {
        super(context, config);
    }
}
