/*
 * Implements ConversationRepository on top of ConversationStorage, mostly by one-to-one
 * forwarding. Null ids and null configs are rejected locally with false or null, so activate,
 * delete, update and add never pass them on to storage.
 */
package app.auth.bridge;

import app.auth.storage.ConfigStorage;

import java.util.List;

public class ConversationRepositoryAdapter implements ConversationRepository {
    private final ConversationStorage repository;

    public ConversationRepositoryAdapter(final ConversationStorage repository) {
        this.repository = repository;
    }

    @Override
    public void clearAll() {
        repository.clearConfigs();
    }

    @Override
    public boolean activate(final Long localId) {
        if (localId == null) {
            return false;
        }

        // The config must already exist, so an unknown id returns false before activateConfig is
        // called.
        if (repository.getConfigById(localId) == null) {
            return false;
        }

        return repository.activateConfig(localId);
    }

    @Override
    public ConfigStorage getCurrent() {
        return repository.getCurrentConfig();
    }

    @Override
    public boolean delete(final Long localId) {
        if (localId == null) {
            return false;
        }
        return repository.deleteConfig(localId);
    }

    @Override
    public ConfigStorage update(final ConfigStorage user) {
        if (user == null) {
            return null;
        }
        return repository.updateConfig(user);
    }

    @Override
    public ConfigStorage getLatest() {
        return repository.getLatestConfig();
    }

    @Override
    public List<ConfigStorage> getAll() {
        return repository.getAllConfigs();
    }

    @Override
    public boolean add(final ConfigStorage user) {
        if (user == null) {
            return false;
        }
        return repository.addConfig(user);
    }

    @Override
    public ConfigStorage find(final String domain, final String userToken) {
        // Only the case where both keys are null is short-circuited. With one key set, for example
        // domain non-null and userToken null, the call still reaches findConfig.
        if (domain == null && userToken == null) {
            return null;
        }
        return repository.findConfig(domain, userToken);
    }
}
