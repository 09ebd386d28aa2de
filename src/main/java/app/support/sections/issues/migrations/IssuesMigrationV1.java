/*
 * Upgrade step that IssuesSection returns when the stored version is exactly 1. It holds the
 * section that created it, and migrate runs one decoded SQL statement on the given database.
 */
package app.support.sections.issues.migrations;

import android.database.sqlite.SQLiteDatabase;

import app.storage.migration.Migration;
import app.support.sections.issues.IssuesSection;

import app.bridge.StringDecoder;

public class IssuesMigrationV1 implements Migration {

    private IssuesSection section;

    public IssuesMigrationV1(IssuesSection section) {
        this.section = section;
    }

    @Override
    public void migrate(SQLiteDatabase db) {
        db.execSQL(
                StringDecoder.decode(7866)
        );
    }

}
