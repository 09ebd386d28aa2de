/*
 * Migration step that runs two fixed SQL statements from StringDecoder in order; an exception from
 * either propagates to the caller.
 */
package app.storage.schema.migrations;

import android.database.sqlite.SQLiteDatabase;

import app.storage.migration.Migration;
import app.bridge.StringDecoder;

public class Version10Migration implements Migration {

    @Override
    public void migrate(SQLiteDatabase db) {
        db.execSQL(StringDecoder.decode(6422));
        db.execSQL(StringDecoder.decode(6423));
    }

}
