/*
 * Contract for ConfigStorage records keyed by local id: add, update, delete, activate one as
 * current, and look up by domain and user id.
 */
package app.auth.bridge;

import app.auth.storage.ConfigStorage;

import java.util.List;

public interface ConversationRepository {
    void clearAll();

    boolean activate(Long localId);

    ConfigStorage getCurrent();

    boolean delete(Long localId);

    ConfigStorage update(ConfigStorage user);

    ConfigStorage getLatest();

    List<ConfigStorage> getAll();

    boolean add(ConfigStorage user);

    ConfigStorage find(String domain, String userId);
}
