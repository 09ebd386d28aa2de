package com.helpshift.support.store;

import java.util.List;

/**
 * Storage of FAQ page records keyed by page name.
 */
public interface PageStore {

    /**
     * Get the record for the page name.
     * @param pageName name of the FAQ page
     * @return returns a PageRecord containing the name, version and scores. null if record not found.
     */
    PageRecord get(String pageName);

    /**
     * Store the list of PageRecord in the database.
     * @param pageRecords list of PageRecords to be stored in the db
     */
    void put(List<PageRecord> pageRecords);

    /**
     * Clear all the records from the db.
     */
    void clear();
}
