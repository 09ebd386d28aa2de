/*
 * Implements MigrationStore over ConversationStorage, with records keyed by String ids. A null id
 * or state stops each call locally and returns nothing, null or false, so storage is only reached
 * with usable arguments.
 */
package app.auth.bridge;

import app.migration.MigrationState;
import app.migration.MigrationStore;
import app.migration.model.MigrationRecord;

import com.helpshift.util.ListUtils;

import java.util.List;

public class MessageAdapter implements MigrationStore {
    private final ConversationStorage repository;

    public MessageAdapter(final ConversationStorage repository) {
        this.repository = repository;
    }

    @Override
    public void remove(final String id) {
        if (id == null) {
            return;
        }
        // A null id returns silently, so callers get no signal that nothing was removed.
        repository.deleteMigrationRecord(id);
    }

    @Override
    public void save(final List<MigrationRecord> messages) {
        // When ListUtils.isEmpty holds for the list, storage is not called.
        if (ListUtils.isEmpty(messages)) {
            return;
        }

        repository.insertMigrationRecords(messages);
    }

    @Override
    public MigrationRecord find(final String id) {
        // A null result can come from a null id as well as from storage, so it does not by itself
        // show whether a record exists.
        if (id == null) {
            return null;
        }
        return repository.getMigrationRecord(id);
    }

    @Override
    public boolean updateState(final String id, final MigrationState state) {
        // A false return also covers missing arguments, not only a storage-side failure.
        if (id == null || state == null) {
            return false;
        }
        return repository.updateMigrationState(id, state);
    }
}
