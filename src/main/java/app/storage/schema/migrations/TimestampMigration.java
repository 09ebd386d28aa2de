/*
 * Migration step that runs seven schema statements and then copies time values from two source
 * tables into two target tables as epoch milliseconds. migrateTimestamps reads every id and time
 * string from each source into a map and parses each string with TimeUtils.parseTimeMillis. It
 * then writes the result into the matching row of its target, with all reads finished before any
 * write. Both sources are read with the same id and time columns, and both targets take the value
 * in the same column under the same where clause.
 */
package app.storage.schema.migrations;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;

import java.util.HashMap;
import java.util.Map;

import app.bridge.StringDecoder;
import app.storage.migration.Migration;
import app.util.time.TimeUtils;

public class TimestampMigration implements Migration {
    /**
     * The seven statements are decoded once per instance, at construction.
     */
    private String firstStatement = StringDecoder.decode(6359);
    private String secondStatement = StringDecoder.decode(6360);
    private String thirdStatement = StringDecoder.decode(6361);
    private String fourthStatement = StringDecoder.decode(6362);
    private String fifthStatement = StringDecoder.decode(6363);
    private String sixthStatement = StringDecoder.decode(6364);
    private String seventhStatement = StringDecoder.decode(6365);

    private void migrateTimestamps(SQLiteDatabase db) {
        Map<Long, String> firstTableTimes = new HashMap<>();
        String idColumn = StringDecoder.decode(6366);
        String timeColumn = StringDecoder.decode(6367);
        String[] columns = new String[]{idColumn, timeColumn};
        String firstTable = StringDecoder.decode(6368);
        // Both columns are selected with no filter, grouping or ordering, so every row of the
        // table is read.
        Cursor cursor = db.query(firstTable, columns, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex(idColumn));
                String timeString = cursor.getString(cursor.getColumnIndex(timeColumn));
                // Keys are row ids; a repeated id would keep only the last time string read.
                firstTableTimes.put(id, timeString);
            } while (cursor.moveToNext());
        }
        cursor.close();


        Map<Long, String> secondTableTimes = new HashMap<>();
        String secondTable = StringDecoder.decode(6369);
        cursor = db.query(secondTable, columns, null, null, null, null, null);

        if (cursor.moveToFirst()) {
            do {
                long id = cursor.getLong(cursor.getColumnIndex(idColumn));
                String timeString = cursor.getString(cursor.getColumnIndex(timeColumn));
                secondTableTimes.put(id, timeString);
            } while (cursor.moveToNext());
        }
        cursor.close();


        Map<Long, Long> firstTableMillis = new HashMap<>();
        for (Map.Entry<Long, String> entry : firstTableTimes.entrySet()) {
            // Parsing happens after both cursors are closed, so no cursor stays open during the
            // conversion.
            long timeMs = TimeUtils.parseTimeMillis(entry.getValue());
            firstTableMillis.put(entry.getKey(), timeMs);
        }

        Map<Long, Long> secondTableMillis = new HashMap<>();
        for (Map.Entry<Long, String> entry : secondTableTimes.entrySet()) {
            long timeMs = TimeUtils.parseTimeMillis(entry.getValue());
            secondTableMillis.put(entry.getKey(), timeMs);
        }

        // Rows from the first source go to the table from StringDecoder.decode(6372) and rows from
        // the second to the one from StringDecoder.decode(6373), each matched by its id bound as a
        // string argument.
        for (Map.Entry<Long, Long> entry : firstTableMillis.entrySet()) {
            Long id = entry.getKey();
            Long timeMs = entry.getValue();
            ContentValues cvs = new ContentValues();
            String updatedColumn = StringDecoder.decode(6371);
            cvs.put(updatedColumn, timeMs);
            String whereClause = StringDecoder.decode(6370);
            String[] whereArgs = {String.valueOf(id)};
            String targetTable = StringDecoder.decode(6372);
            db.update(targetTable, cvs, whereClause, whereArgs);
        }

        for (Map.Entry<Long, Long> entry : secondTableMillis.entrySet()) {
            Long id = entry.getKey();
            Long timeMs = entry.getValue();
            ContentValues cvs = new ContentValues();
            String updatedColumn = StringDecoder.decode(6371);
            cvs.put(updatedColumn, timeMs);
            String whereClause = StringDecoder.decode(6370);
            String[] whereArgs = {String.valueOf(id)};
            String targetTable = StringDecoder.decode(6373);
            db.update(targetTable, cvs, whereClause, whereArgs);
        }
    }

    private void executeStatements(SQLiteDatabase db) {
        db.execSQL(firstStatement);
        db.execSQL(secondStatement);
        db.execSQL(thirdStatement);
        db.execSQL(fourthStatement);
        // The statements do not run in field order: the seventh runs before the sixth and the
        // fifth runs last.
        db.execSQL(seventhStatement);
        db.execSQL(sixthStatement);
        db.execSQL(fifthStatement);
    }

    @Override
    public void migrate(@NonNull SQLiteDatabase db) {
        // The statements run before the copy, so the updates in migrateTimestamps target the
        // schema those statements leave.
        executeStatements(db);
        migrateTimestamps(db);
    }
}
