/*
 * Declares the storage operations the bridge adapters call, grouped by table: conversations by
 * local id, user configs with a current one, events by row id, migration records by key, and
 * support records as key-value pairs. ConversationStorageImpl is the SQLite implementation shown
 * here.
 */
package app.auth.bridge;

import app.auth.storage.ConfigStorage;
import app.migration.MigrationState;
import app.migration.model.MigrationRecord;
import app.support.auth.model.Conversation;
import app.support.core.request.UploadItem;
import app.support.event.Event;
import app.support.event.EventStatus;

import java.util.List;

/**
 * The conversation database that the bridge adapters delegate to: conversations, user configs,
 * events, migration records and support records.
 */
public interface ConversationStorage {
    List<Conversation> getAllConversations();

    boolean conversationExists(Long localId);

    /**
     * In ConversationStorageImpl this returns false when no conversation has the id; it never
     * creates a row.
     */
    boolean updateConversationLoadState(Long localId, LoadState state);

    void clearConfigs();

    ConfigStorage getConfigById(Long localId);

    boolean activateConfig(Long localId);

    ConfigStorage getCurrentConfig();

    boolean deleteConfig(Long localId);

    ConfigStorage updateConfig(ConfigStorage config);

    ConfigStorage getLatestConfig();

    List<ConfigStorage> getAllConfigs();

    boolean addConfig(ConfigStorage config);

    /**
     * A null argument matches only a config whose column is null, not any value.
     */
    ConfigStorage findConfig(String identifier, String userId);

    void deleteEvent(long rowId);

    void insertEvent(Event event);

    void updateEvent(Event event);

    void updateEventStatus(long rowId, EventStatus status);

    Event getEvent(long rowId);

    void deleteMigrationRecord(String id);

    void insertMigrationRecords(List<MigrationRecord> records);

    MigrationRecord getMigrationRecord(String id);

    /**
     * True only when a record with that key already exists; no record is inserted.
     */
    boolean updateMigrationState(String id, MigrationState state);

    void insertSupportRecords(List<UploadItem> records);

    String findValue(String key);
}
