/*
 * Holds one stored user config, filled from a row of the configs table by ConversationStorageImpl
 * and turned back into column values by its toValues. Every field is final and set once by the
 * constructor, so a changed config is a new instance handed to updateConfig.
 */
package app.auth.storage;

/**
 * One user's stored record: its local id and identities, and the issue fields (tags, custom
 * fields, metadata, prefill text) that requests carry.
 */
public class ConfigStorage {
    /**
     * Boxed so it can be null: addConfig then lets the database assign the next id.
     */
    private final Long localId;
    private final String key;
    private final String identifier;
    private final String userId;
    private final String email;
    private final String sessionId;
    private final String defaultUrl;
    /**
     * tagsJson, fieldsJson and metadataJson are kept as raw text; nothing here parses them.
     */
    private final String tagsJson;
    private final String fieldsJson;
    private final String metadataJson;
    private final String prefillText;
    /**
     * active marks the current user; ConversationStorageImpl stores it as 1 or 0, and
     * activateConfig leaves one row set.
     */
    private final boolean active;
    private final boolean excluded;

    /**
     * Most arguments are Strings, so the order must match ConversationStorageImpl.configs by
     * position; a swapped pair still compiles.
     */
    public ConfigStorage(Long localId, String key, String identifier, String userId, String email, String sessionId, String defaultUrl, String tagsJson, String fieldsJson, String metadataJson, String prefillText, boolean active, boolean excluded) {
        this.localId = localId;
        this.key = key;
        this.identifier = identifier;
        this.userId = userId;
        this.email = email;
        this.sessionId = sessionId;
        this.defaultUrl = defaultUrl;
        this.tagsJson = tagsJson;
        this.fieldsJson = fieldsJson;
        this.metadataJson = metadataJson;
        this.prefillText = prefillText;
        this.active = active;
        this.excluded = excluded;
    }

    public Long getLocalId() {
        return localId;
    }

    public String getKey() {
        return key;
    }

    public String getIdentifier() {
        return identifier;
    }

    public String getUserId() {
        return userId;
    }

    public String getEmail() {
        return email;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getDefaultUrl() {
        return defaultUrl;
    }

    public String getTagsJson() {
        return tagsJson;
    }

    public String getFieldsJson() {
        return fieldsJson;
    }

    public String getMetadataJson() {
        return metadataJson;
    }

    public String getPrefillText() {
        return prefillText;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isExcluded() {
        return excluded;
    }
}
