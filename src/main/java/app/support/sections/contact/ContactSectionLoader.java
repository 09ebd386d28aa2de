/*
 * Adds nothing to MigrationDatabaseHelper; ContactDatabase builds it with a ContactSection and
 * opens its readable and writable databases.
 */
package app.support.sections.contact;

import android.content.Context;

import app.storage.migration.MigrationConfig;
import app.storage.migration.MigrationDatabaseHelper;

public class ContactSectionLoader extends MigrationDatabaseHelper {

    public ContactSectionLoader(Context context, MigrationConfig config) {
        super(context, config);
    }

}
