/*
 * Stores serialized values in one SQLite table keyed by string, reached through an open helper.
 * Reads deserialize the blob from the matching row. Writes check whether the key's row exists,
 * then update it or insert a new one. putAll does the same for a whole map inside one transaction,
 * with precompiled statements. SQLite errors are not caught here; they propagate to the caller,
 * such as the RetryingStore that wraps this store.
 */
package app.store3;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import app.bridge.StringDecoder;

import com.helpshift.util.SerializationUtils;
import com.helpshift.util.DbUtils;
import com.helpshift.util.Logger;

import java.io.IOException;
import java.io.Serializable;
import java.util.Iterator;
import java.util.Map;

/**
 * Key-value store kept in an SQLite table; values are stored serialized.
 */
public class SqliteStore implements KeyValueStore {
    private SQLiteOpenHelper helper;

    public SqliteStore(SQLiteOpenHelper db) {
        this.helper = db;
    }

    @Override
    public Object get(String key) {
        // An empty or null key returns null without opening the database.
        if (TextUtils.isEmpty(key)) {
            return null;
        }
        Cursor c = null;
        try {
            SQLiteDatabase db = helper.getReadableDatabase();
            String selection = StringDecoder.decode(2911);
            String[] selectionArgs = {key};
            // All columns are selected; the value is read from column index 1, so this depends on
            // the table's column order.
            c = db.query(StringDecoder.decode(2912),
                    null,
                    selection,
                    selectionArgs,
                    null,
                    null,
                    null);
            // Only the first matching row is used; with no row the method falls through to return
            // null.
            if (c.moveToFirst()) {
                try {
                    return SerializationUtils.deserialize(c.getBlob(1));
                } catch (Exception e) {
                    return null;
                }
            }
        } finally {
            // Runs on every path, including the returns inside the try, so the cursor is always
            // closed.
            if (c != null) {
                c.close();
            }
        }
        return null;
    }

    @Override
    public void remove(String key) {
        if (TextUtils.isEmpty(key)) {
            return;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String whereClause = StringDecoder.decode(2914);
        String[] whereArgs = {key};
        db.delete(StringDecoder.decode(2913), whereClause, whereArgs);
    }

    @Override
    public boolean put(String key, Serializable value) {
        // An empty key or null value is refused with false and nothing is written.
        if (TextUtils.isEmpty(key) || value == null) {
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String selection = StringDecoder.decode(2915);
        String[] selectionArgs = {key};
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(2916), key);
        try {
            contentValues.put(StringDecoder.decode(2917), SerializationUtils.serialize(value));
        } catch (IOException e) {
            // A value that can't be serialized is logged and reported as false; no row changes.
            Logger.warn(StringDecoder.decode(2920), StringDecoder.decode(2921), e);
            return false;
        }
        String tableName = StringDecoder.decode(2918);
        boolean isExisting = DbUtils.exists(db,
                tableName,
                selection,
                selectionArgs);
        // Check then write: an existing row is updated, otherwise a new one is inserted.
        if (isExisting) {
            db.update(tableName,
                    contentValues,
                    selection,
                    selectionArgs);
        } else {
            long id = db.insert(tableName,
                    null,
                    contentValues);
            // insert returns -1 on failure; throwing here lets a wrapping RetryingStore reset and
            // retry instead of the caller seeing true.
            if (id == -1) {
                throw new SQLiteException(StringDecoder.decode(2919));
            }
        }
        return true;
    }

    @Override
    public void clear() {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.delete(StringDecoder.decode(2922), null, null);
    }

    @Override
    public boolean putAll(Map<String, Serializable> keyValues) {
        // An empty or null map returns false even though nothing failed.
        if (keyValues == null || keyValues.size() == 0) {
            return false;
        }
        SQLiteDatabase db = helper.getWritableDatabase();
        String selection = StringDecoder.decode(2923);
        // Both statements are compiled once and reused for every entry, and closed at the end.
        // Bindings are cleared after each execute, so no value carries over.
        SQLiteStatement insertStatement = db.compileStatement(StringDecoder.decode(2924));
        SQLiteStatement updateStatement = db.compileStatement(StringDecoder.decode(2925));
        // The transaction commits only if setTransactionSuccessful runs. An exception from any
        // statement rolls back every entry already written in this call.
        db.beginTransaction();
        try {
            Iterator<Map.Entry<String, Serializable>> entryItr = keyValues.entrySet().iterator();
            while (entryItr.hasNext()) {
                Map.Entry<String, Serializable> entry = entryItr.next();
                // Entries with an empty key or null value are skipped silently and do not change
                // the true result.
                if (TextUtils.isEmpty(entry.getKey()) || entry.getValue() == null) {
                    continue;
                }
                try {
                    String[] selectionArgs = {entry.getKey()};
                    byte[] byteVal = SerializationUtils.serialize(entry.getValue());
                    boolean hasKey = DbUtils.exists(db,
                            StringDecoder.decode(2926),
                            selection,
                            selectionArgs);
                    if (hasKey) {
                        // The update statement binds the value as parameter 1 and the key as 2,
                        // the reverse of the insert statement.
                        updateStatement.bindString(2, entry.getKey());
                        updateStatement.bindBlob(1, byteVal);
                        updateStatement.execute();
                        updateStatement.clearBindings();
                    } else {
                        insertStatement.bindString(1, entry.getKey());
                        insertStatement.bindBlob(2, byteVal);
                        insertStatement.execute();
                        insertStatement.clearBindings();
                    }
                } catch (IOException e) {
                    // A serialization failure skips only this entry; the rest of the batch is
                    // still committed.
                    Logger.warn(StringDecoder.decode(2927), StringDecoder.decode(2928), e);
                }

            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
            insertStatement.close();
            updateStatement.close();
        }
        return true;
    }
}
