/*
 * Tests SqlStore and RecordMapper around CacheRow. The first test opens a store on a database name
 * and checks that insert, getAll and clear return without throwing, with getAll giving null. The
 * second writes a row through toContentValues into a MatrixCursor and reads it back with
 * readRecords.
 */
package store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.ContentValues;
import android.database.MatrixCursor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import mapper.RecordMapper;
import model.CacheRow;

/**
 * The capped log-row store. Its SQL is hidden, so SqlStore runs to DbHelper's create statement
 * and swallows the failures; the row mapping it writes and reads through works on its own.
 */
@RunWith(RobolectricTestRunner.class)
public class LogRowStoreTest {

    @Test
    public void sqlStoreSwallowsTheFailuresOfItsHiddenStatements() {
        SqlStore store = new SqlStore(RuntimeEnvironment.getApplication(), "rows.db");
        store.insert(new CacheRow("k", "l", "v", "d", "n", "e"));
        // getAll gives null here rather than an empty list.
        assertNull(store.getAll());
        store.clear();
    }

    @Test
    public void rowWrittenByTheMapperIsReadBackField() {
        ContentValues values = RecordMapper.toContentValues(new CacheRow("key", "literal", "value", "details", "notBool", "extras"));
        String[] columns = values.keySet().toArray(new String[0]);
        Object[] row = new Object[columns.length];
        // Copying values in keySet order keeps each value under its own column name, whatever
        // column order the mapper uses.
        for (int i = 0; i < columns.length; i++) {
            row[i] = values.get(columns[i]);
        }
        MatrixCursor cursor = new MatrixCursor(columns);
        cursor.addRow(row);

        List<CacheRow> rows = RecordMapper.readRecords(cursor);
        assertEquals(1, rows.size());
        CacheRow read = rows.get(0);
        // Every field holds a distinct word, so any field read from the wrong column would change
        // this string.
        assertEquals("key value literal details notBool extras",
                read.key + " " + read.value + " " + read.literal + " " + read.details + " " + read.notBool + " " + read.extras);
    }
}
