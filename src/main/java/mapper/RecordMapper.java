/*
 * Converts between database rows and CacheRow objects: readRecords walks a cursor into a list, and
 * toContentValues turns one CacheRow into column values for an insert. Both use the same six
 * decoded column names, so a row written by one is read back field for field by the other.
 */
package mapper;

import android.content.ContentValues;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

import app.bridge.StringDecoder;
import model.CacheRow;

public class RecordMapper {
    public static List<CacheRow> readRecords(Cursor c) {
        List<CacheRow> list = new ArrayList<>();
        // A null cursor or one with no rows gives an empty list, never null; the cursor is left
        // open for the caller to close.
        if(c != null && c.moveToFirst()) {
            while(!c.isAfterLast()) {
                String key = c.getString(c.getColumnIndex(StringDecoder.decode(0x1CCC)));
                String value = c.getString(c.getColumnIndex(StringDecoder.decode(0x1CCD)));
                String literal = c.getString(c.getColumnIndex(StringDecoder.decode(0x1CCE)));
                String details = c.getString(c.getColumnIndex(StringDecoder.decode(0x1CD0)));
                String notBool = c.getString(c.getColumnIndex(StringDecoder.decode(0x1CCF)));
                String extras = c.getString(c.getColumnIndex(StringDecoder.decode(0x1CD1)));
                // Arguments follow the constructor order key, literal, value, details, notBool,
                // extras, which differs from the read order above.
                list.add(new CacheRow(key, literal, value, details, notBool, extras));
                c.moveToNext();
            }
        }
        return list;
    }

    public static ContentValues toContentValues(CacheRow cacheRow) {
        ContentValues v = new ContentValues();
        String key = cacheRow.key;
        v.put(StringDecoder.decode(0x1CCC), key);
        String value = cacheRow.value;
        v.put(StringDecoder.decode(0x1CCD), value);
        String literal = cacheRow.literal;
        v.put(StringDecoder.decode(0x1CCE), literal);
        String notBool = cacheRow.notBool;
        v.put(StringDecoder.decode(0x1CCF), notBool);
        String details = cacheRow.details;
        v.put(StringDecoder.decode(0x1CD0), details);
        String extras = cacheRow.extras;
        v.put(StringDecoder.decode(0x1CD1), extras);
        return v;
    }
}
