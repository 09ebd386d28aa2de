package app.support.core;

import app.search.index.SearchIndex;

public class SearchIndexImpl implements SearchIndex {
    private final KeyValueStore store;

    public SearchIndexImpl(KeyValueStore store) {
        this.store = store;
    }
}
