/*
 * Upgrade step that DatabaseSection returns for stored versions below 3, after V2 when both apply;
 * it runs one decoded SQL statement.
 */
package app.support.sections.database.migrations;

import android.database.sqlite.SQLiteDatabase;

import app.storage.migration.Migration;

import app.bridge.StringDecoder;

public class DatabaseMigrationV3 implements Migration {

    @Override
    public void migrate(SQLiteDatabase db) {
        db.execSQL(
                StringDecoder.decode(9233)
        );
    }

}
