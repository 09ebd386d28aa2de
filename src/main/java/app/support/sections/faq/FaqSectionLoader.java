/*
 * Adds nothing of its own; it passes the Context and a config, such as FaqSection, straight to
 * MigrationDatabaseHelper.
 */
package app.support.sections.faq;

import android.content.Context;

import app.storage.migration.MigrationConfig;
import app.storage.migration.MigrationDatabaseHelper;

public class FaqSectionLoader extends MigrationDatabaseHelper {

    public FaqSectionLoader(Context context, MigrationConfig config) {
        super(context, config);
    }

}
