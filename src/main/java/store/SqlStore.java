/*
 * Stores CacheRow objects in SQLite through DbHelper, mapping rows with RecordMapper. Every
 * operation holds one lock and logs failures instead of throwing them.
 */
package store;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.List;

import app.bridge.StringDecoder;
import mapper.RecordMapper;
import model.CacheRow;

public class SqlStore implements Store {
    /**
     * Static, so all SqlStore instances serialize their database access through one lock.
     */
    private static final Object LOCK = new Object();
    private DbHelper dbHelper;

    public SqlStore(Context context, String name) {
        dbHelper = new DbHelper(context, name);
    }

    @Override
    public List<CacheRow> getAll() {
        synchronized (LOCK) {
            Cursor c = null;
            List<CacheRow> list = null;
            try {
                c = dbHelper.getReadableDatabase().rawQuery(StringDecoder.decode(0xE52), null);
                list = RecordMapper.readRecords(c);
            } catch (Exception e) {
                Log.e(StringDecoder.decode(0xE53), StringDecoder.decode(0xE54), e);
            } finally {
               if(c!=null)
               {
                    c.close();
               }
            }
            // Null when the query or mapping failed; an empty list when it succeeded with no rows.
            return list;
        }
    }

    @Override
    public void insert(CacheRow cacheRow) {
        synchronized (LOCK) {
            SQLiteDatabase DB = null;
            Cursor c = null;
            try {
                DB = dbHelper.getWritableDatabase();
                DB.beginTransaction();
                try {
                    c = DB.rawQuery(StringDecoder.decode(0xE55), null);
                    // Once the query returns 100 or more rows, the row matched by the first column
                    // of its first result is deleted before inserting, keeping the table bounded.
                    if (c != null && c.getCount() >= 100) {
                        c.moveToFirst();
                        DB.delete(StringDecoder.decode(0xE56), StringDecoder.decode(0xE57), new String[]{String.valueOf(c.getInt(0))});
                    }
                } catch (Exception e) {
                    Log.w(StringDecoder.decode(0xE58), StringDecoder.decode(0xE59) + e.getMessage());
                    // If pruning fails, all rows of the named table are deleted instead, and the
                    // insert still goes ahead.
                    DB.delete(StringDecoder.decode(0xE5A), null, null);
                }
                DB.insert(StringDecoder.decode(0xE5B), null, RecordMapper.toContentValues(cacheRow));
                // Only reached when the insert call did not throw; otherwise endTransaction rolls
                // back the delete too.
                DB.setTransactionSuccessful();
            } catch (Exception e) {
                Log.e(StringDecoder.decode(0xE5E), StringDecoder.decode(0xE5F), e);
            } finally {
                if (DB != null) {
                    try {
                        // Commits or rolls back depending on whether setTransactionSuccessful ran;
                        // its own failure is logged.
                        DB.endTransaction();
                    } catch (Exception e2) {
                        Log.e(StringDecoder.decode(0xE5C), StringDecoder.decode(0xE5D), e2);
                    }
                }
                if (c != null) {
                    c.close();
                }
            }
        }
    }

    @Override
    public void clear(){
        synchronized (LOCK){
            try {
                SQLiteDatabase DB = dbHelper.getWritableDatabase();
                // Failures are logged and swallowed, so callers cannot tell whether anything was
                // cleared.
                DB.execSQL(StringDecoder.decode(0xE64));
            }catch(Exception e){
                Log.e(StringDecoder.decode(0xE65), StringDecoder.decode(0xE66), e);
            }
        }
    }
 
}
