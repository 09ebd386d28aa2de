/*
 * Sections are keyed by ConfigStorage and records by a long id; every write, fetch-time update and
 * delete returns a boolean.
 */
package app.issue.history;

import app.auth.storage.ConfigStorage;
import app.search.history.record.Record;
import app.search.history.record.Section2;

import java.util.List;

/**
 * The stored search sections and records of each user.
 */
public interface SearchHistoryStore {
    Section2 getSection(ConfigStorage storage);

    boolean updateSection(ConfigStorage storage, Section2 section);

    boolean removeSection(ConfigStorage storage);

    boolean saveRecord(long id, Record record);

    boolean updateSectionFetchTime(ConfigStorage storage, long time);

    boolean updateRecordFetchTime(long recordId, long time);

    /**
     * Returns the stored numbers for one word of one record.
     */
    List<Double> getDoubles(long recordId, String word);

    Record getRecord(long id);

    boolean deleteRecord(long id);
}
