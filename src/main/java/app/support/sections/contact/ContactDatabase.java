package app.support.sections.contact;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.network.handler.ExpiringValue;

import com.helpshift.util.DbUtils;
import com.helpshift.util.Logger;

import app.bridge.StringDecoder;

/**
 * Process-wide store of ExpiringValue records keyed by a hash code string. Every public method
 * synchronizes on the single instance.
 */
public class ContactDatabase {

    private final ContactSectionLoader helper;

    private static ContactDatabase instance;

    /**
     * Private so that getInstance is the only way to create the helper.
     */
    private ContactDatabase(Context context) {
        helper = new ContactSectionLoader(context, new ContactSection());
    }

    /**
     * Returns the "ContactDatabase" singleton, creating it on first use.
     *
     * @param context Context used to open the database.
     * @return singleton instance of the ContactDatabase class
     */
    public static synchronized ContactDatabase getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; contexts passed on later calls are ignored.
            instance = new ContactDatabase(context);
        }
        return instance;
    }

    /** Constructs a ContentValues object from a ExpiringValue object */
    private ContentValues toContentValues(ExpiringValue expiringValue) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(3999), expiringValue.expiresAt);
        contentValues.put(StringDecoder.decode(4000), expiringValue.value);
        // SQLite has no boolean type, so the flag is stored as 1 or 0.
        contentValues.put(StringDecoder.decode(4001), expiringValue.valid ? 1 : 0);
        return contentValues;
    }

    /** Reads the Cursor at its current position and returns created ExpiringValue. */
    private ExpiringValue readRecord(Cursor cursor) {
        String value = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(3995)));
        String entityJson = cursor.getString(cursor.getColumnIndex(StringDecoder.decode(3996)));
        int expiryColumnIndex = cursor.getColumnIndex(StringDecoder.decode(3997));
        // A NULL expiry column reads as 0.
        long expiresAt = cursor.isNull(expiryColumnIndex) ? 0 : cursor.getLong(expiryColumnIndex);
        boolean valid =
                DbUtils.getBooleanOrDefault(cursor, StringDecoder.decode(3998), false);
        return new ExpiringValue(value, entityJson, expiresAt, valid);
    }

    /**
     * Updates an ExpiringValue stored in database
     *
     * @param hashCode Hashcode to update the ExpiringValue object for
     * @param expiringValue column values to write
     * @return true if at least one row was updated
     **/
    private synchronized boolean updateRow(String hashCode, ContentValues expiringValue) {
        String whereClause = StringDecoder.decode(4002);
        String[] whereArgs = new String[]{hashCode};
        int rowsAffected = 0;

        // Any database exception is logged and the method returns false. A failed write therefore
        // looks the same as a hash code with no row.
        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            rowsAffected = db.update(StringDecoder.decode(4003), expiringValue, whereClause, whereArgs);
        } catch (Exception e) {
            Logger.warn(
                    StringDecoder.decode(4004),
                    StringDecoder.decode(4005));
        }
        // Zero rows affected means no row matched the hash code or the update threw.
        return rowsAffected > 0;
    }

    /**
     * Inserts a new row into ExpiringValue table
     *
     * @param hashCode Hashcode to store the ExpiringValue object against
     * @param expiringValue object that contains information about the new ExpiringValue
     * @return true record is successfully added.
     */
    public synchronized boolean insertRecord(String hashCode, ExpiringValue expiringValue) {
        ContentValues contentValues = toContentValues(expiringValue);
        contentValues.put(StringDecoder.decode(4006), hashCode);

        // SQLiteDatabase.insert returns -1 on failure, so the same value serves as the result when
        // an exception is thrown.
        long rowId = -1;

        try {
            SQLiteDatabase db = helper.getWritableDatabase();
            rowId = db.insert(StringDecoder.decode(4007), null, contentValues);
        } catch (Exception e) {
            Logger.warn(
                    StringDecoder.decode(4008),
                    StringDecoder.decode(4009));
        }
        return rowId != -1;
    }

    /**
     * Finds an ExpiringValue object stored against a hashCode in the database.
     *
     * @param hashCode Hash map hashCode to find the corresponding ExpiringValue object
     */
    public synchronized ExpiringValue findRecord(String hashCode) {

        String selection = StringDecoder.decode(4010);
        // The hash code is bound as a selection argument rather than concatenated into the SQL
        // text.
        String[] selectionArgs = new String[]{hashCode};

        Cursor cursor = null;
        ExpiringValue expiringValue = null;
        try {
            SQLiteDatabase database = helper.getReadableDatabase();
            cursor = database.query(StringDecoder.decode(4011), null, selection, selectionArgs, null, null, null);
            // Only the first matching row is read. The method returns null when no row matches or
            // the query throws.
            if (cursor.moveToFirst()) {
                expiringValue = readRecord(cursor);
            }
        } catch (Exception e) {
            Logger.warn(
                    StringDecoder.decode(4012),
                    StringDecoder.decode(4013));
        } finally {
            // The cursor is still null if opening the database or querying threw.
            if (cursor != null) {
                cursor.close();
            }
        }
        return expiringValue;
    }

    /**
     * Updates the expiry and validity flag of an ExpiringValue
     *
     * @param hashCode Hashcode to update the ExpiringValue object against
     * @param expiresAt expiry value to store
     * @param valid marks the data value as valid/invalid.
     *
     * @return true if the update was successful
     *
     **/
    public synchronized boolean updateFlags(String hashCode, long expiresAt, boolean valid) {
        ContentValues contentValues = new ContentValues();
        contentValues.put(StringDecoder.decode(4014), expiresAt);
        contentValues.put(StringDecoder.decode(4015), valid ? 1 : 0);
        // Writes only the expiry and validity columns and leaves the stored value unchanged.
        return updateRow(hashCode, contentValues);
    }

    /**
     * Updates an ExpiringValue stored in database
     *
     * @param hashCode Hashcode to update the ExpiringValue object for
     * @param expiringValue object that contains information about the updated value
     **/
    public synchronized boolean updateRecord(String hashCode, ExpiringValue expiringValue) {
        // Replaces the row's values but not its hash code; returns false when no row has that hash
        // code.
        return updateRow(hashCode, toContentValues(expiringValue));
    }
}
