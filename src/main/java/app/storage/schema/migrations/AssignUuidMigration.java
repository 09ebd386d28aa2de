/*
 * Migration step that runs one setup statement and then gives a fresh random UUID to each row
 * whose two text columns are both blank. assignUuids scans the query result, collects row ids and
 * closes the cursor. Only then does it call assignUuid for each id, so no update runs while the
 * cursor is open.
 */
package app.storage.schema.migrations;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.helpshift.util.StringUtils;
import com.helpshift.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import app.bridge.StringDecoder;
import app.storage.migration.Migration;

public class AssignUuidMigration implements Migration {
    /**
     * Both statements are decoded once per instance, at construction.
     */
    private String queryStatement = StringDecoder.decode(6445);
    private String setupStatement = StringDecoder.decode(6444);

    private void assignUuids(SQLiteDatabase db) {
        List<Long> invalidRows = new ArrayList<>();
        Cursor cursor = db.rawQuery(queryStatement, null);
        try {
            if (cursor.moveToFirst()) {
                do {
                    Long id = cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(6446)));
                    String firstText = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(6447)));
                    String secondText = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(6448)));
                    // A row is selected only when StringUtils.isBlank holds for both text columns.
                    if (StringUtils.isBlank(firstText) && StringUtils.isBlank(secondText)) {
                        invalidRows.add(id);
                    }
                } while (cursor.moveToNext());
            }
        } catch (Exception e) {
            // A failure while reading is logged as a warning and swallowed; ids gathered before it
            // are still updated below and migrate completes normally.
            Logger.warn(StringDecoder.decode(6449), StringDecoder.decode(6450), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        for (Long id : invalidRows) {
            assignUuid(id, db);
        }
    }

    private void executeSetupStatement(SQLiteDatabase db) {
        db.execSQL(setupStatement);
    }

    private void assignUuid(Long id, SQLiteDatabase db) {
        // Each row gets its own UUID.randomUUID string of 36 characters, so no two updated rows
        // share a value.
        String myuuid = UUID.randomUUID().toString();
        ContentValues cvs = new ContentValues();
        String uuidColumn = StringDecoder.decode(6451);
        cvs.put(uuidColumn, myuuid);
        String whereClause = StringDecoder.decode(6453);
        // The id is bound as a string argument to the where clause rather than concatenated into
        // it.
        String[] whereArgs = {String.valueOf(id)};
        String targetTable = StringDecoder.decode(6452);
        db.update(targetTable, cvs, whereClause, whereArgs);
    }

    @Override
    public void migrate(SQLiteDatabase db) {
        executeSetupStatement(db);
        assignUuids(db);
    }
}
