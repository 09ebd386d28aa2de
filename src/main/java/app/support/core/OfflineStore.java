/*
 * Implements the search history store by passing every call straight to StoreDb for the given
 * Context, with no logic of its own. Sections are read by the storage's local id but saved,
 * removed and timestamped by passing the whole ConfigStorage; records and their doubles are
 * addressed by a long id. Each boolean result comes directly from StoreDb.
 */
package app.support.core;

import android.content.Context;

import app.auth.storage.ConfigStorage;
import app.issue.history.SearchHistoryStore;
import app.search.history.record.Record;
import app.search.history.record.Section2;
import app.store.StoreDb;

import java.util.List;

public class OfflineStore implements SearchHistoryStore {
    private final StoreDb database;

    public OfflineStore(Context context) {
        // Obtained once through StoreDb.getInstance and kept for the life of this object.
        this.database = StoreDb.getInstance(context);
    }

    @Override
    public Section2 getSection(ConfigStorage storage) {
        // Passes only the local id, whereas the section write methods pass the whole storage
        // object.
        return this.database.loadSection(storage.getLocalId());
    }

    @Override
    public boolean updateSection(ConfigStorage storage, Section2 section) {
        return this.database.saveSection(storage, section);
    }

    @Override
    public boolean removeSection(ConfigStorage storage) {
        return this.database.removeSection(storage);
    }

    @Override
    public boolean saveRecord(long id, Record record) {
        return this.database.saveRecord(id, record);
    }

    @Override
    public boolean updateSectionFetchTime(ConfigStorage storage, long fetchedAt) {
        return this.database.updateSectionFetchTime(storage, fetchedAt);
    }

    @Override
    public boolean updateRecordFetchTime(long recordId, long fetchedAt) {
        return this.database.updateRecordFetchTime(recordId, fetchedAt);
    }

    @Override
    public List<Double> getDoubles(long id, String action) {
        return this.database.loadDoubles(id, action);
    }

    @Override
    public Record getRecord(long id) {
        return this.database.loadRecord(id);
    }

    @Override
    public boolean deleteRecord(long id) {
        return this.database.deleteRecordById(id);
    }
}
