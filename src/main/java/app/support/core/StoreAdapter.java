/*
 * Adapts a KeyValueStore to the cache loader's Storage interface; put always reports true, since
 * putValue returns nothing to check.
 */
package app.support.core;

import app.cache.loader.api.Storage;

import java.io.Serializable;

public class StoreAdapter implements Storage {
    private final KeyValueStore store;

    public StoreAdapter(KeyValueStore store) {
        this.store = store;
    }

    @Override
    public Object get(String key) {
        return store.getObject(key);
   }

    @Override
    public boolean put(String key, Serializable value) {
        store.putValue(key, value);
        return true;
    }
}
