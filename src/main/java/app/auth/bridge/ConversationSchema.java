package app.auth.bridge;

import app.storage.migration.Migration;
import app.storage.migration.MigrationConfig;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Config for the conversation database behind ConversationStorageImpl: one table for each group
 * that ConversationStorage keeps (conversations, user configs, events, migration records, support
 * records). IssuesSection's own statements are hidden, so this schema is written in plain form.
 */
public class ConversationSchema implements MigrationConfig {
    static final String CONVERSATIONS = "conversations";
    static final String CONFIGS = "configs";
    static final String EVENTS = "events";
    static final String MIGRATION_RECORDS = "migration_records";
    static final String SUPPORT_RECORDS = "support_records";

    @Override
    public List<String> getCreateStatements() {
        return Arrays.asList(
                "CREATE TABLE " + CONVERSATIONS + " (local_id INTEGER PRIMARY KEY, load_state TEXT)",
                "CREATE TABLE " + CONFIGS + " (local_id INTEGER PRIMARY KEY AUTOINCREMENT, key TEXT,"
                        + " identifier TEXT, user_id TEXT, email TEXT, session_id TEXT, default_url TEXT,"
                        + " tags_json TEXT, fields_json TEXT, metadata_json TEXT, prefill_text TEXT,"
                        + " active INTEGER NOT NULL DEFAULT 0, excluded INTEGER NOT NULL DEFAULT 0)",
                "CREATE TABLE " + EVENTS + " (row_id INTEGER PRIMARY KEY AUTOINCREMENT, status TEXT)",
                "CREATE TABLE " + MIGRATION_RECORDS + " (key TEXT PRIMARY KEY, title TEXT, summary TEXT,"
                        + " checksum TEXT, state TEXT)",
                "CREATE TABLE " + SUPPORT_RECORDS + " (key TEXT PRIMARY KEY, value TEXT)");
    }

    @Override
    public String getDatabaseName() {
        return "conversations.db";
    }

    /**
     * Suffixes: MigrationDatabaseHelper puts its drop prefix before each one.
     */
    @Override
    public List<String> getDropStatements() {
        return Arrays.asList(CONVERSATIONS, CONFIGS, EVENTS, MIGRATION_RECORDS, SUPPORT_RECORDS);
    }

    /**
     * Version 1 is the first schema, so no stored version has upgrade steps.
     */
    @Override
    public List<Migration> getMigrations(int oldVersion) {
        return Collections.emptyList();
    }

    @Override
    public int getVersion() {
        return 1;
    }

    @Override
    public String getTag() {
        return "ConversationSchema";
    }
}
