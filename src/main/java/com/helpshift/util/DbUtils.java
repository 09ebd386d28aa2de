/*
 * Database helpers that split a list into fixed-size pages, test for rows with a counting query,
 * build repeated token strings, and read typed, nullable column values from a Cursor.
 * getBooleanOrDefault builds on getNullableBoolean, which builds on getValue and maps an integer
 * column to a Boolean.
 */
package com.helpshift.util;

import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class DbUtils {

    /**
     * Divide the given list into lists of given chunksize.
     *
     * @param chunkSize The size of sub - list.
     * @param data      The data to be paginated.
     * @param <T>       The type of data held by data list.
     * @return List of lists of paginated data
     */
    public static <T> List<List<T>> chunk(int chunkSize, List<T> data) {
        List<List<T>> pagedList = new ArrayList<>();
        // When the chunk size is larger than the list, the list itself is returned as the only
        // page, not a copy.
        if (chunkSize > data.size()) {
            pagedList.add(data);
        } else {
            int offset = 0;
            int currentLimit = chunkSize;
            // Example: chunkSize 2 over 5 items gives [0,2), then [2,4), then currentLimit is
            // capped at 5 to give [4,5); each page is a subList view backed by data.
            while (currentLimit <= data.size() && offset <= currentLimit) {
                List<T> subList = data.subList(offset, currentLimit);
                offset = offset + chunkSize;
                currentLimit = Math.min(subList.size() + currentLimit, data.size());
                // When chunkSize equals the list size, the loop makes one extra, empty subList,
                // for example [5,5) for 5 items, and this check keeps it out.
                if (subList.size() > 0) {
                    pagedList.add(subList);
                }
            }
        }
        return pagedList;
    }

    public static boolean exists(SQLiteDatabase db, String tableName, String condition, String[] selectionArgs) {
        // The table name and condition are placed between fixed query fragments, with
        // selectionArgs bound; the result is true when the single count returned is positive.
        String rawQuery = qkryt.w.a(6384) + tableName + qkryt.w.a(6385) + condition + qkryt.w.a(6386);
        long count = DatabaseUtils.longForQuery(db, rawQuery, selectionArgs);
        return count > 0;
    }

    // Builds a string of the given number of repeated tokens; null if count is below 1.
    public static String buildRepeatedString(int count) {
        if (count < 1) return null;
        final StringBuilder sb = new StringBuilder(count * 2 - 1);
        sb.append(qkryt.w.a(6387));
        // The first fragment is appended once and the second count-1 times, so count 3 gives first
        // + second + second.
        for (int i = 1; i < count; i++) {
            sb.append(qkryt.w.a(6388));
        }
        return sb.toString();
    }

    public static Boolean getNullableBoolean(Cursor cursor, String columnName) {
        Integer flag = getValue(cursor, columnName, Integer.class);
        if (flag == null) return null;
        // Only 1 maps to true; any other stored integer, such as 0 or 2, maps to false, and SQL
        // null maps to null.
        return flag == 1;
    }

    public static boolean getBooleanOrDefault(Cursor cursor, String columnName, boolean defaultValue) {
        Boolean flag = getNullableBoolean(cursor, columnName);
        if (flag == null) return defaultValue;
        return flag;
    }


    public static <T> T getValue(Cursor cursor, String columnName, Class<T> clazz) {
        T value = null;
        // Any exception from the cursor or from the cast is logged, and null is returned instead
        // of the exception being thrown.
        try {
            Object ret = null;
            int columnIndex = cursor.getColumnIndex(columnName);
            // Long and Integer columns check isNull first so SQL null becomes Java null rather
            // than 0; a class other than the three handled leaves ret null.
            if (clazz == Long.class) {
                ret = cursor.isNull(columnIndex) ? null : cursor.getLong(columnIndex);
            } else if (clazz == Integer.class) {
                ret = cursor.isNull(columnIndex) ? null : cursor.getInt(columnIndex);
            } else if (clazz == String.class) {
                ret = cursor.getString(cursor.getColumnIndex(columnName));
            }
            value = clazz.cast(ret);
        } catch (Exception e) {
            String msg = qkryt.w.a(6389) + columnName;
            Logger.e(qkryt.w.a(6390), msg, e);
        }
        return value;
    }
}
