/*
 * Keeps conversations, user configs, events, migration records and support records in SQLite
 * through an IssuesSectionLoader built from ConversationSchema. Each public method asks that
 * helper for the readable or writable database on every call, so no connection is held here. Every
 * config read goes through configs, which maps each cursor row to a ConfigStorage, and firstConfig
 * takes the head of that list. Batches of migration and support records go through replaceAll in
 * one transaction. activateConfig runs its two updates in one transaction, so switching the active
 * flag is all or nothing.
 */
package app.auth.bridge;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import app.auth.storage.ConfigStorage;
import app.migration.MigrationState;
import app.migration.model.MigrationRecord;
import app.support.auth.model.Conversation;
import app.support.core.request.UploadItem;
import app.support.event.Event;
import app.support.event.EventStatus;
import app.support.sections.issues.IssuesSectionLoader;

import java.util.ArrayList;
import java.util.List;

import static app.auth.bridge.ConversationSchema.CONFIGS;
import static app.auth.bridge.ConversationSchema.CONVERSATIONS;
import static app.auth.bridge.ConversationSchema.EVENTS;
import static app.auth.bridge.ConversationSchema.MIGRATION_RECORDS;
import static app.auth.bridge.ConversationSchema.SUPPORT_RECORDS;

/**
 * The conversation database on SQLite, over the tables of ConversationSchema. The active config is
 * the current user.
 */
public class ConversationStorageImpl implements ConversationStorage {
    /**
     * Selection for one row by local id; each caller passes the id as the bound argument,
     * converted to text.
     */
    private static final String BY_LOCAL_ID = "local_id = ?";
    /**
     * Selection by the text primary key of the migration and support record tables.
     */
    private static final String BY_KEY = "key = ?";

    /**
     * Typed as SQLiteOpenHelper, so only the standard open calls are used on IssuesSectionLoader
     * here.
     */
    private final SQLiteOpenHelper helper;

    public ConversationStorageImpl(Context context) {
        // SQLiteOpenHelper opens or creates the file only on the first getReadableDatabase or
        // getWritableDatabase call, not in this constructor.
        this.helper = new IssuesSectionLoader(context, new ConversationSchema());
    }

    @Override
    public List<Conversation> getAllConversations() {
        List<Conversation> conversations = new ArrayList<>();
        // Only local_id is read, so load_state is not carried into Conversation; rows come back in
        // ascending id order.
        try (Cursor cursor = helper.getReadableDatabase().query(CONVERSATIONS, new String[] {"local_id"},
                null, null, null, null, "local_id")) {
            while (cursor.moveToNext()) {
                conversations.add(new Conversation(cursor.getLong(0)));
            }
        }
        // An empty table gives an empty list, not null.
        return conversations;
    }

    @Override
    public boolean conversationExists(Long localId) {
        return count(CONVERSATIONS, BY_LOCAL_ID, String.valueOf(localId)) > 0;
    }

    @Override
    public boolean updateConversationLoadState(Long localId, LoadState state) {
        ContentValues values = new ContentValues();
        // The state is stored as its enum constant name, so the text depends on the constant names
        // of LoadState.
        values.put("load_state", state.name());
        // The affected row count is above zero only when a conversation with that id existed.
        return helper.getWritableDatabase().update(CONVERSATIONS, values, BY_LOCAL_ID,
                new String[] {String.valueOf(localId)}) > 0;
    }

    @Override
    public void clearConfigs() {
        // Removes every config row, the active one included; with AUTOINCREMENT, later configs
        // still get ids above the removed ones.
        helper.getWritableDatabase().delete(CONFIGS, null, null);
    }

    @Override
    public ConfigStorage getConfigById(Long localId) {
        // Null when no row has that id.
        return firstConfig(BY_LOCAL_ID, new String[] {String.valueOf(localId)}, null);
    }

    /**
     * Makes the given config the only active one; false when no config has that id.
     */
    @Override
    public boolean activateConfig(Long localId) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            ContentValues inactive = new ContentValues();
            inactive.put("active", 0);
            // Clears the flag on every row first, so the target ends up as the only active config.
            db.update(CONFIGS, inactive, null, null);
            ContentValues active = new ContentValues();
            active.put("active", 1);
            // Example: configs 1 (active) and 2; activateConfig(2) sets both to 0, then row 2 to
            // 1, and commits. activateConfig(9) matches no row, so the transaction is not marked
            // successful.
            boolean found = db.update(CONFIGS, active, BY_LOCAL_ID, new String[] {String.valueOf(localId)}) > 0;
            if (found) {
                db.setTransactionSuccessful();
            }
            return found;
        } finally {
            // Without a successful mark this rolls both updates back; in the activateConfig(9)
            // case config 1 stays active. It runs in finally so the transaction is closed even
            // when an update throws.
            db.endTransaction();
        }
    }

    @Override
    public ConfigStorage getCurrentConfig() {
        // Null when no row is flagged active; no order is given, so among several flagged rows
        // SQLite picks which comes first.
        return firstConfig("active = 1", null, null);
    }

    @Override
    public boolean deleteConfig(Long localId) {
        // True only when a row was removed.
        return helper.getWritableDatabase().delete(CONFIGS, BY_LOCAL_ID, new String[] {String.valueOf(localId)}) > 0;
    }

    /**
     * Writes every field of the config under its local id and returns the stored row, or null when
     * no config has that id.
     */
    @Override
    public ConfigStorage updateConfig(ConfigStorage config) {
        // toValues leaves out local_id, so the id itself is never rewritten; the update count is
        // ignored and the result comes from rereading the row.
        helper.getWritableDatabase().update(CONFIGS, toValues(config), BY_LOCAL_ID,
                new String[] {String.valueOf(config.getLocalId())});
        // Rereading returns the row as stored, with the 0/1 columns turned back into booleans.
        return getConfigById(config.getLocalId());
    }

    @Override
    public ConfigStorage getLatestConfig() {
        // Highest local id first; with AUTOINCREMENT this is the latest insert unless ids were
        // supplied by callers.
        return firstConfig(null, null, "local_id DESC");
    }

    @Override
    public List<ConfigStorage> getAllConfigs() {
        // Ascending local id; an empty table gives an empty list.
        return configs(null, null, "local_id");
    }

    /**
     * A config without a local id gets the next one.
     */
    @Override
    public boolean addConfig(ConfigStorage config) {
        ContentValues values = toValues(config);
        if (config.getLocalId() != null) {
            // An explicit id is kept as given; an id that is already stored conflicts with the
            // primary key.
            values.put("local_id", config.getLocalId());
        }
        // SQLiteDatabase.insert returns -1 on failure, such as that duplicate id, which becomes
        // false here.
        return helper.getWritableDatabase().insert(CONFIGS, null, values) != -1;
    }

    /**
     * Matches the identifier and the user id; a null argument matches a config without that value.
     */
    @Override
    public ConfigStorage findConfig(String identifier, String userId) {
        List<String> args = new ArrayList<>();
        // matches appends arguments in call order, matching the placeholders. Example:
        // findConfig("abc", null) gives "identifier = ? AND user_id IS NULL" with args ["abc"]. IS
        // NULL is needed because "= NULL" matches nothing in SQL.
        String selection = matches("identifier", identifier, args) + " AND " + matches("user_id", userId, args);
        return firstConfig(selection, args.toArray(new String[0]), null);
    }

    @Override
    public void deleteEvent(long rowId) {
        // Deleting a missing row id does nothing.
        helper.getWritableDatabase().delete(EVENTS, "row_id = ?", new String[] {String.valueOf(rowId)});
    }

    /**
     * A new event waits to be sent.
     */
    @Override
    public void insertEvent(Event event) {
        ContentValues values = new ContentValues();
        // The new row gets the next row_id from AUTOINCREMENT and starts as PENDING; that id is
        // not returned.
        values.put("status", EventStatus.PENDING.name());
        helper.getWritableDatabase().insert(EVENTS, null, values);
    }

    /**
     * An event holds nothing beyond its status, which updateEventStatus writes, so there is nothing
     * to change here.
     */
    @Override
    public void updateEvent(Event event) {
    }

    @Override
    public void updateEventStatus(long rowId, EventStatus status) {
        ContentValues values = new ContentValues();
        values.put("status", status.name());
        // An unknown row id updates nothing, with no error.
        helper.getWritableDatabase().update(EVENTS, values, "row_id = ?", new String[] {String.valueOf(rowId)});
    }

    @Override
    public Event getEvent(long rowId) {
        // Only existence is checked; the returned Event is new and holds nothing from the row.
        return count(EVENTS, "row_id = ?", String.valueOf(rowId)) > 0 ? new Event() : null;
    }

    @Override
    public void deleteMigrationRecord(String id) {
        // A missing key deletes nothing.
        helper.getWritableDatabase().delete(MIGRATION_RECORDS, BY_KEY, new String[] {id});
    }

    @Override
    public void insertMigrationRecords(List<MigrationRecord> records) {
        List<ContentValues> rows = new ArrayList<>();
        for (MigrationRecord record : records) {
            ContentValues values = new ContentValues();
            values.put("key", record.key);
            values.put("title", record.title);
            values.put("summary", record.summary);
            values.put("checksum", record.checksum);
            // The state is stored by enum name and read back with valueOf in getMigrationRecord; a
            // null state would throw here.
            values.put("state", record.state.name());
            rows.add(values);
        }
        // All records are written in one transaction, replacing stored ones with the same key.
        replaceAll(MIGRATION_RECORDS, rows);
    }

    @Override
    public MigrationRecord getMigrationRecord(String id) {
        try (Cursor cursor = helper.getReadableDatabase().query(MIGRATION_RECORDS,
                new String[] {"key", "title", "summary", "checksum", "state"}, BY_KEY, new String[] {id},
                null, null, null)) {
            // Null when no record has that key.
            if (!cursor.moveToFirst()) {
                return null;
            }
            // valueOf throws IllegalArgumentException if the stored state text names no
            // MigrationState constant.
            return new MigrationRecord(cursor.getString(0), cursor.getString(1), cursor.getString(2),
                    cursor.getString(3), MigrationState.valueOf(cursor.getString(4)));
        }
    }

    @Override
    public boolean updateMigrationState(String id, MigrationState state) {
        ContentValues values = new ContentValues();
        values.put("state", state.name());
        return helper.getWritableDatabase().update(MIGRATION_RECORDS, values, BY_KEY, new String[] {id}) > 0;
    }

    @Override
    public void insertSupportRecords(List<UploadItem> records) {
        List<ContentValues> rows = new ArrayList<>();
        for (UploadItem record : records) {
            ContentValues values = new ContentValues();
            values.put("key", record.key);
            values.put("value", record.value);
            rows.add(values);
        }
        // An empty list opens and commits a transaction that writes nothing.
        replaceAll(SUPPORT_RECORDS, rows);
    }

    @Override
    public String findValue(String key) {
        try (Cursor cursor = helper.getReadableDatabase().query(SUPPORT_RECORDS, new String[] {"value"},
                BY_KEY, new String[] {key}, null, null, null)) {
            // Null both when the key is absent and when its stored value is null.
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        }
    }

    /**
     * Writes the rows in one transaction; a row whose key is stored replaces the stored one.
     */
    private void replaceAll(String table, List<ContentValues> rows) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (ContentValues row : rows) {
                // CONFLICT_REPLACE deletes the stored row with the same primary key and inserts
                // this one, so any column not in the row is reset.
                db.insertWithOnConflict(table, null, row, SQLiteDatabase.CONFLICT_REPLACE);
            }
            // Marked only after the loop, so an exception midway rolls back every row of the
            // batch.
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Takes a single bound argument, so the selection must have exactly one placeholder.
     */
    private long count(String table, String selection, String arg) {
        try (Cursor cursor = helper.getReadableDatabase().query(table, new String[] {"COUNT(*)"},
                selection, new String[] {arg}, null, null, null)) {
            // COUNT(*) always yields one row, even for zero matches, so moveToFirst succeeds here.
            cursor.moveToFirst();
            return cursor.getLong(0);
        }
    }

    private static String matches(String column, String value, List<String> args) {
        if (value == null) {
            // No argument is added for the IS NULL case, keeping the args list aligned with the
            // remaining placeholders.
            return column + " IS NULL";
        }
        args.add(value);
        return column + " = ?";
    }

    private ConfigStorage firstConfig(String selection, String[] args, String orderBy) {
        // Reads every matching row and keeps the first, so orderBy decides which config wins.
        List<ConfigStorage> found = configs(selection, args, orderBy);
        return found.isEmpty() ? null : found.get(0);
    }

    private List<ConfigStorage> configs(String selection, String[] args, String orderBy) {
        List<ConfigStorage> configs = new ArrayList<>();
        // The column order here fixes the cursor indexes used below; a new column must be added in
        // both places and in ConfigStorage's constructor order.
        try (Cursor cursor = helper.getReadableDatabase().query(CONFIGS, new String[] {"local_id", "key",
                "identifier", "user_id", "email", "session_id", "default_url", "tags_json", "fields_json",
                "metadata_json", "prefill_text", "active", "excluded"}, selection, args, null, null, orderBy)) {
            while (cursor.moveToNext()) {
                // active and excluded are stored as 0 or 1 and read back as equal to 1.
                configs.add(new ConfigStorage(cursor.getLong(0), cursor.getString(1), cursor.getString(2),
                        cursor.getString(3), cursor.getString(4), cursor.getString(5), cursor.getString(6),
                        cursor.getString(7), cursor.getString(8), cursor.getString(9), cursor.getString(10),
                        cursor.getInt(11) == 1, cursor.getInt(12) == 1));
            }
        }
        return configs;
    }

    /**
     * Omits local_id on purpose: addConfig adds it when present and updateConfig uses it only in
     * the WHERE clause.
     */
    private static ContentValues toValues(ConfigStorage config) {
        ContentValues values = new ContentValues();
        values.put("key", config.getKey());
        values.put("identifier", config.getIdentifier());
        values.put("user_id", config.getUserId());
        values.put("email", config.getEmail());
        values.put("session_id", config.getSessionId());
        values.put("default_url", config.getDefaultUrl());
        values.put("tags_json", config.getTagsJson());
        values.put("fields_json", config.getFieldsJson());
        values.put("metadata_json", config.getMetadataJson());
        values.put("prefill_text", config.getPrefillText());
        // Booleans go into the NOT NULL integer columns as 1 or 0.
        values.put("active", config.isActive() ? 1 : 0);
        values.put("excluded", config.isExcluded() ? 1 : 0);
        return values;
    }
}
