/*
 * Migration step that runs five SQL statements, decoded when the step is constructed, one after
 * another in declared order.
 */
package app.storage.schema.migrations;

import android.database.sqlite.SQLiteDatabase;

import app.bridge.StringDecoder;
import app.storage.migration.Migration;

public class Version9Migration implements Migration {
    private String firstStatement = StringDecoder.decode(6495);
    private String secondStatement = StringDecoder.decode(6496);
    private String thirdStatement = StringDecoder.decode(6497);
    private String fourthStatement = StringDecoder.decode(6498);
    private String fifthStatement = StringDecoder.decode(6499);

    /**
     * execSQL throws on a failing statement, so later ones are skipped and MigrationDatabaseHelper
     * then rebuilds the schema.
     */
    private void executeStatements(SQLiteDatabase db) {
        db.execSQL(firstStatement);
        db.execSQL(secondStatement);
        db.execSQL(thirdStatement);
        db.execSQL(fourthStatement);
        db.execSQL(fifthStatement);
    }

    @Override
    public void migrate(SQLiteDatabase db) {
        executeStatements(db);
    }

}
