/*
 * Keyed storage for MigrationRecord entries, with batch save, state update, removal and lookup by
 * key.
 */
package app.migration;

import app.migration.model.MigrationRecord;

import java.util.List;

public interface MigrationStore {
    void save(List<MigrationRecord> records);
    boolean updateState(String key, MigrationState status);
    void remove(String key);
    MigrationRecord find(String key);
}
