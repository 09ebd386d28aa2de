/*
 * Stores page records in SQLite. put turns each record's score map into one text column and
 * inserts all rows in a single transaction; get reads one row by page name and parses the scores
 * back; clear deletes every row. All three lock on the shared helper so calls from different
 * threads do not interleave. Errors are logged and swallowed, so a failed get returns null and a
 * failed put or clear only logs.
 */
package com.helpshift.support.store.sqlite;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.support.annotation.Nullable;

import com.helpshift.support.db.sqlite.DatabaseHelper;
import com.helpshift.support.db.sqlite.DatabaseSpec;
import com.helpshift.support.store.PageRecord;
import com.helpshift.support.store.PageStore;
import com.helpshift.util.Logger;
import com.helpshift.util.SdkState;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.bridge.StringDecoder;

public class SqlPageStore implements PageStore {
    private final SQLiteOpenHelper helper;

    /**
     * The holder class creates the singleton on first use of getInstance, but the public
     * constructor can still make other instances.
     */
    private static class Holder {
        public static final PageStore INSTANCE = new SqlPageStore();
    }

    public static PageStore getInstance() {
        return Holder.INSTANCE;
    }

    public SqlPageStore() {
        helper = new DatabaseHelper(SdkState.getAppContext(), new DatabaseSpec());
    }

    /**
     * Writes entries in map iteration order as key:value joined by '$'. For example, {1→0.5,
     * 7→2.0} becomes "1:0.5$7:2.0", and an empty map becomes "".
     */
    private String encodeScores(Map<Integer, Double> scores) {
        StringBuilder encodedScores = new StringBuilder();
        boolean first = true;
        for (Map.Entry<Integer, Double> entry : scores.entrySet()) {
            if (first) {
                first = false;
            } else {
                encodedScores.append('$');
            }
            encodedScores.append(entry.getKey()).append(':').append(entry.getValue());
        }

        return encodedScores.toString();
    }

    /**
     * Null input gives an empty map. Each word is split by a second regex, and words that do not
     * give exactly two parts are skipped. A non-numeric part throws NumberFormatException, which
     * get catches. A repeated key keeps its last value.
     */
    private Map<Integer, Double> decodeScores(String encodedScores) {
        Map<Integer, Double> scores = new HashMap<>();

        if (encodedScores == null) {
            return scores;
        }

        String[] words = encodedScores.split(StringDecoder.decode(5055));
        for (int i = 0; i < words.length; i++) {
            String word = words[i];
            if (word != null && word.length() > 0) {
                String[] pairs = word.split(StringDecoder.decode(5056));
                if (pairs == null || pairs.length != 2) {
                    continue;
                }
                Integer k = Integer.valueOf(pairs[0]);
                Double v = Double.valueOf(pairs[1]);
                scores.put(k, v);
            }
        }
        return scores;
    }

    @Nullable
    @Override
    public PageRecord get(String pageName) {
        Cursor cursor = null;
        synchronized (helper) {
            PageRecord pageRecord = null;
            try {
                SQLiteDatabase db = helper.getWritableDatabase();
                String[] columns = {StringDecoder.decode(5057), StringDecoder.decode(5058), StringDecoder.decode(5059)};
                cursor = db.query(StringDecoder.decode(5060),
                        columns,
                        StringDecoder.decode(5061),
                        new String[]{pageName},
                        null, null, null);
                // Only the first matching row is read; if there is none, the method returns null.
                if (cursor.getCount() > 0) {
                    cursor.moveToFirst();

                    String name = cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode(5062)));
                    int version = cursor.getInt(cursor.getColumnIndexOrThrow(StringDecoder.decode(5063)));
                    String encodedScores = cursor.getString(cursor.getColumnIndexOrThrow(StringDecoder.decode(5064)));

                    Map<Integer, Double> scores = decodeScores(encodedScores);
                    pageRecord = new PageRecord(name, version, scores);
                }
            } catch (Exception ex) {
                Logger.logError(StringDecoder.decode(5065), StringDecoder.decode(5066), ex);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }

            return pageRecord;
        }
    }

    @Override
    public void put(List<PageRecord> pageRecords) {
        if (pageRecords == null) {
            return;
        }

        List<ContentValues> rows = new ArrayList<>();
        for (PageRecord record : pageRecords) {
            String encodedScores = encodeScores(record.scores);
            ContentValues values = new ContentValues();
            values.put(StringDecoder.decode(5067), record.name);
            values.put(StringDecoder.decode(5068), record.version);
            values.put(StringDecoder.decode(5069), encodedScores);
            rows.add(values);
        }

        synchronized (helper) {
            SQLiteDatabase db = null;
            boolean succeeded = false;
            try {
                // If an insert throws, setTransactionSuccessful is skipped, so endTransaction
                // below rolls back every insert from this call.
                try {
                    db = helper.getWritableDatabase();
                    db.beginTransaction();
                    for (ContentValues row : rows) {
                        db.insert(StringDecoder.decode(5070), null, row);
                    }
                    db.setTransactionSuccessful();
                    succeeded = true;
                } catch (Exception ex) {
                    Logger.logError(StringDecoder.decode(5073), StringDecoder.decode(5074), ex);
                }
            } catch (Throwable t) {
                try {
                    if (db != null && db.inTransaction()) {
                        db.endTransaction();
                    }
                } catch (Exception ex) {
                    Logger.logError(StringDecoder.decode(5077), StringDecoder.decode(5078), ex);
                }
                throw t;
            }

            // endTransaction commits only if setTransactionSuccessful was reached; otherwise it
            // rolls back.
            try {
                if (db != null && db.inTransaction()) {
                    db.endTransaction();
                }
            } catch (Exception ex) {
                if (succeeded) {
                    Logger.logError(StringDecoder.decode(5071), StringDecoder.decode(5072), ex);
                } else {
                    Logger.logError(StringDecoder.decode(5075), StringDecoder.decode(5076), ex);
                }
            }
        }
    }

    @Override
    public void clear() {
        synchronized (helper) {
            try {
                // A null where clause deletes every row in the table.
                helper.getWritableDatabase().delete(StringDecoder.decode(5079), null, null);
            } catch (Exception ex) {
                Logger.logError(StringDecoder.decode(5080), StringDecoder.decode(5081), ex);
            }
        }
    }
}
