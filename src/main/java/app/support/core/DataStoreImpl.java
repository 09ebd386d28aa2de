package app.support.core;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;

import app.store.model.KeyValue;
import app.store2.DataStore;

/**
 * Keeps the custom-data map in the key-value store; no component stores records, so getRecords is
 * empty. setData(null) clears the map.
 */
public class DataStoreImpl implements DataStore {
    private static final String DATA_KEY = "dataStore.data";

    private final KeyValueStore store;

    public DataStoreImpl(KeyValueStore store) {
        this.store = store;
    }

    @Override
    public ArrayList<KeyValue> getRecords() {
        return new ArrayList<>();
    }

    @Override
    public HashMap<String, Serializable> getData() {
        return (HashMap<String, Serializable>) store.getObject(DATA_KEY);
    }

    @Override
    public void setData(HashMap<String, Serializable> data) {
        store.putValue(DATA_KEY, data);
    }
}
