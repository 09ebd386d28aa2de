/*
 * Migration step that checks two count pairs before changing the schema. countMismatches sums the
 * differences from two queries, and migrate throws if the sum is non-zero, which makes
 * MigrationDatabaseHelper roll back by dropping and recreating. Only when it is zero do the four
 * statements run, three of them built around the shared suffix.
 */
package app.storage.schema.migrations;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.bridge.StringDecoder;
import app.storage.migration.Migration;

public class ConsistencyCheckMigration implements Migration {
    private String suffix = StringDecoder.decode(6394);
    private String suffixedStatement = StringDecoder.decode(6395) + suffix;

    private void executeFinalStatement(SQLiteDatabase db) {
        db.execSQL(StringDecoder.decode(6396) + suffix);
    }

    private int countMismatches(SQLiteDatabase db) {
        int mismatches = 0;
        // Only the sum is tested: differences of 2 and 0 give 2 and abort the step, while 0 and 0
        // pass.
        mismatches += countDifference(StringDecoder.decode(6397), db);
        mismatches += countDifference(StringDecoder.decode(6398), db);
        return mismatches;
    }

    // Difference between the first two columns of the query's first row.
    private int countDifference(String sql, SQLiteDatabase db) {
        Cursor cursor = db.rawQuery(sql, null);
        int mismatchCount = 0;
        try {
            // A query that returns no row counts as a difference of 0.
            if (cursor.moveToFirst()) {
                int firstCount = cursor.getInt(0);
                int secondCount = cursor.getInt(1);
                mismatchCount = firstCount - secondCount;
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return mismatchCount;
    }

    private void executeSecondStatement(SQLiteDatabase db) {
        db.execSQL(StringDecoder.decode(6399) + suffix);
    }


    private void executeInitialStatements(SQLiteDatabase db) {
        db.execSQL(suffixedStatement);
        db.execSQL(StringDecoder.decode(6400));
    }

    @Override
    public void migrate(SQLiteDatabase db) throws Exception {
        int mismatches = countMismatches(db);
        if (mismatches != 0) {
            throw new Exception(StringDecoder.decode(6401));
        }
        // Order is fixed: both initial statements, then the second, then the final one.
        executeInitialStatements(db);
        executeSecondStatement(db);
        executeFinalStatement(db);
    }
}
