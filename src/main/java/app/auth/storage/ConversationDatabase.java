/*
 * Reads and clears rows of one SQLite table through a single process-wide instance, exposing them
 * as BridgeItem objects for MigrationSource. getInstance builds the instance lazily around a
 * DatabaseSectionLoader. clear runs one SQL statement on the writable database. getItems walks a
 * cursor over the whole table and converts each row with readRow. Table names, column names and
 * SQL text all come from StringDecoder.
 */
package app.auth.storage;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.auth.bridge.BridgeItem;
import app.migration.model.MigrationSource;
import app.support.sections.database.DatabaseSection;
import app.support.sections.database.DatabaseSectionLoader;

import com.helpshift.util.Logger;

import java.util.ArrayList;
import java.util.List;

import app.bridge.StringDecoder;

public class ConversationDatabase implements MigrationSource {
    private DatabaseSectionLoader database;

    // Singleton.
    private static ConversationDatabase instance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance. Later calls ignore the
     * context argument and return the existing object.
     */
    public static synchronized ConversationDatabase getInstance(final Context context) {
        if (instance == null) {
            instance = new ConversationDatabase(context);
        }
        return instance;
    }

    private ConversationDatabase(final Context context) {
        this.database = new DatabaseSectionLoader(context, new DatabaseSection());
    }

    @Override
    public void clear() {
        final SQLiteDatabase db = database.getWritableDatabase();
        if (db != null) {
            db.execSQL(StringDecoder.decode(11230));
        }
    }

    @Override
    public List<BridgeItem> getItems() {
        // Stays null when the query yields no rows or fails before the first row, so callers get
        // null rather than an empty list.
        List<BridgeItem> rows = null;

        Cursor cursor = null;
        try {
            final SQLiteDatabase db = database.getReadableDatabase();

            cursor = db.query(StringDecoder.decode(11227), null, null, null, null, null, null);

            // A false moveToFirst means an empty result. Otherwise the do-while reads the current
            // row before advancing, so the first row is not skipped.
            if (cursor.moveToFirst()) {
                rows = new ArrayList<BridgeItem>();
                do {
                    rows.add(readRow(cursor));
                } while (cursor.moveToNext());
            }
        } catch (Exception ex) {
            // Any exception is logged through Logger.warn and swallowed. Rows read before the failure are
            // still returned.
            Logger.warn(StringDecoder.decode(11228), StringDecoder.decode(11229), ex);
        } finally {
            // Closing in finally releases the cursor on success and on failure. The cursor is
            // still null if the query itself threw.
            if (cursor != null) {
                cursor.close();
            }
        }

        return rows;
    }

    private BridgeItem readRow(final Cursor cursor) {
        // Argument order must match BridgeItem's constructor. The last column counts as true
        // only when it stores exactly 1.
        return new BridgeItem(
                cursor.getLong(cursor.getColumnIndex(StringDecoder.decode(11218))),
                cursor.getString(columnIndexOf(cursor)),
                cursor.getString(cursor.getColumnIndex(StringDecoder.decode(11219))),
                cursor.getString(cursor.getColumnIndex(StringDecoder.decode(11220))),
                cursor.getString(cursor.getColumnIndex(StringDecoder.decode(11221))),
                cursor.getString(cursor.getColumnIndex(StringDecoder.decode(11222))),
                cursor.getString(cursor.getColumnIndex(StringDecoder.decode(11223))),
                cursor.getString(cursor.getColumnIndex(StringDecoder.decode(11224))),
                cursor.getInt(cursor.getColumnIndex(StringDecoder.decode(11225))) == 1
        );
    }

    private static int columnIndexOf(final Cursor cursor) {
        final String column = StringDecoder.decode(11226);
        int index = cursor.getColumnIndex(column);
        // getColumnIndex returns -1 for a missing column, so the lowercase form of the name is
        // tried as a fallback. If that also misses, -1 is returned.
        if (index == -1) {
            index = cursor.getColumnIndex(column.toLowerCase());
        }
        return index;
    }
}
