package app.auth.storage;

import java.util.List;

import app.auth.bridge.ConversationRepository;
import app.concurrent.ServiceContainer;
import app.support.core.KeyValueStore;
import app.support.core.SdkComponentProvider;

/**
 * Gives the stored users (ConfigStorage) and keeps the config payload the server sends for a
 * user.
 */
public class StorageProvider {
    private static final String CONFIG_KEY_PREFIX = "config.payload.";

    private final SdkComponentProvider provider;
    private ConversationRepository users;
    private KeyValueStore store;

    public StorageProvider(SdkComponentProvider provider, ServiceContainer container) {
        this.provider = provider;
    }

    /**
     * Takes the provider's stores. ServiceContainer calls it before its executors exist, so it
     * submits no task.
     */
    public void initialize() {
        users = provider.getUserStore();
        store = provider.getKeyValueStore();
    }

    /**
     * The current user, or null when none is stored.
     */
    public ConfigStorage getConfigStorage() {
        return users.getCurrent();
    }

    public List<ConfigStorage> getConfigStorages() {
        return users.getAll();
    }

    /**
     * Stored under the user's local id; a null payload clears it. Without a user nothing is kept.
     */
    public void saveConfig(ConfigStorage user, String payload) {
        if (user == null) {
            return;
        }
        store.putString(CONFIG_KEY_PREFIX + user.getLocalId(), payload);
    }
}
