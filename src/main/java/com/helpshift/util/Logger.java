package com.helpshift.util;

import android.content.Context;
import android.util.Log;

import org.json.JSONArray;

import java.util.List;

import model.CacheRow;
import payload.Payload;
import store.SqlStore;
import store.Store;

/**
 * The support component's logger. Each row goes to android.util.Log and, once init has given the
 * logger its store, into that store, from which getCachedRows reads the rows to send and clearAll
 * drops them once sent. The store keeps at most 100 rows.
 */
public final class Logger {
    private static Store store;
    private static float timeOffsetSeconds;

    public static void debug(String tag, String message) {
        write(Log.DEBUG, tag, message, null, null);
    }

    public static void debug(String tag, String message, Throwable throwable) {
        write(Log.DEBUG, tag, message, new Throwable[]{throwable}, null);
    }

    public static void debug(String tag, String message, Payload... payloads) {
        write(Log.DEBUG, tag, message, null, payloads);
    }

    public static void info(String tag, String message) {
        write(Log.INFO, tag, message, null, null);
    }

    public static void log(String tag, String message) {
        write(Log.DEBUG, tag, message, null, null);
    }

    public static void warn(String tag, String message) {
        write(Log.WARN, tag, message, null, null);
    }

    public static void warn(String tag, String message, Throwable throwable) {
        write(Log.WARN, tag, message, new Throwable[]{throwable}, null);
    }

    public static void warn(String tag, String message, Throwable throwable, Payload... payloads) {
        write(Log.WARN, tag, message, new Throwable[]{throwable}, payloads);
    }

    public static void warn(String tag, String message, Throwable[] throwables, Payload... payloads) {
        write(Log.WARN, tag, message, throwables, payloads);
    }

    public static void logError(String tag, String message, Throwable throwable) {
        write(Log.ERROR, tag, message, new Throwable[]{throwable}, null);
    }

    public static void error(String tag, String message, Throwable throwable) {
        write(Log.ERROR, tag, message, new Throwable[]{throwable}, null);
    }

    public static void error(String tag, String message, Throwable[] throwables, Payload... payloads) {
        write(Log.ERROR, tag, message, throwables, payloads);
    }

    public static void logException(String tag, String message, Throwable throwable) {
        write(Log.ERROR, tag, message, new Throwable[]{throwable}, null);
    }

    public static void clearAll() {
        if (store != null) store.clear();
    }

    /**
     * Null before init, and when the store cannot read its rows.
     */
    public static List<CacheRow> getCachedRows() {
        return store == null ? null : store.getAll();
    }

    /**
     * The server's clock minus the device's, in seconds; rows are stamped with the server's time.
     */
    public static void setTimeOffset(float offsetSeconds) {
        timeOffsetSeconds = offsetSeconds;
    }

    public static void d(String tag, String message) {
        write(Log.DEBUG, tag, message, null, null);
    }

    public static void e(String tag, String message, Throwable throwable) {
        write(Log.ERROR, tag, message, new Throwable[]{throwable}, null);
    }

    public static void w(String tag, String message, Throwable throwable) {
        write(Log.WARN, tag, message, new Throwable[]{throwable}, null);
    }

    /**
     * Gives the logger the database its rows are kept in. Rows logged before are not kept.
     */
    public static void init(Context context, String databaseName) {
        store = new SqlStore(context, databaseName);
    }

    /**
     * A row is kept as key = tag, literal = message, value = level, details = stack traces,
     * not_bool = time in milliseconds, extras = the payloads as a JSON array.
     */
    private static void write(int level, String tag, String message, Throwable[] throwables, Payload[] payloads) {
        StringBuilder details = new StringBuilder();
        if (throwables != null) {
            for (Throwable throwable : throwables) {
                if (throwable != null) details.append(Log.getStackTraceString(throwable));
            }
        }
        String text = details.length() == 0 ? message : message + '\n' + details;
        Log.println(level, tag, String.valueOf(text));

        if (store == null) return;
        JSONArray extras = new JSONArray();
        if (payloads != null) {
            for (Payload payload : payloads) {
                if (payload != null) extras.put(payload.toJson());
            }
        }
        long time = System.currentTimeMillis() + (long) (timeOffsetSeconds * 1000);
        store.insert(new CacheRow(tag, message, String.valueOf(level), details.toString(),
                String.valueOf(time), extras.toString()));
    }
}
