/*
 * Opens the SQLite database at schema version 2 and runs one decoded statement each for creation,
 * downgrade and upgrade from an older version.
 */
package store;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.bridge.StringDecoder;

public class DbHelper extends SQLiteOpenHelper {
    public DbHelper(Context context, String databaseName) {
        // Version 2 is what triggers onUpgrade for databases created at version 1 or lower.
        super(context, databaseName, null, 2);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A failing create statement is logged and rolled back, not rethrown, so the helper still
        // treats the database as created.
        try {
            db.beginTransaction();
            db.execSQL(StringDecoder.decode(0xE31));
            db.setTransactionSuccessful();
        } catch (Exception e) {
            Log.e(StringDecoder.decode(0xE32), StringDecoder.decode(0xE33), e);
        } finally {
            db.endTransaction();
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Runs for any downgrade, whatever the two versions are.
        db.execSQL(StringDecoder.decode(0xE34));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < 2) {
            db.execSQL(StringDecoder.decode(0xE35));
        }
    }
}
