/*
 * Upgrade step that DatabaseSection returns for stored versions below 2; it runs two decoded SQL
 * statements, in order, on the given database.
 */
package app.support.sections.database.migrations;

import android.database.sqlite.SQLiteDatabase;

import app.storage.migration.Migration;

import app.bridge.StringDecoder;

public class DatabaseMigrationV2 implements Migration {

    @Override
    public void migrate(SQLiteDatabase db) {
        db.execSQL(
                StringDecoder.decode(9263)
        );
        db.execSQL(
                StringDecoder.decode(9264)
        );
    }

}
