/*
 * Implements SearchIndex with no state; the given store is not kept.
 */
package app.support.core;

import app.search.index.SearchIndex;

public class SearchIndexImpl implements SearchIndex {
    public SearchIndexImpl(KeyValueStore store) {
    }
}
