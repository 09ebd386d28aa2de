package app.support.core;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

import app.storage.ConfigStore;

/**
 * The platform config store. It is kept in memory only: values that must outlive the process are
 * copied in from the persistent store at start (settings2.CacheStore).
 */
public class ConfigKeyValueStore implements ConfigStore {
    private final Map<String, Serializable> values = new HashMap<>();

    @Override
    public synchronized void remove(String key) {
        values.remove(key);
    }

    @Override
    public synchronized Serializable get(String key) {
        return values.get(key);
    }

    @Override
    public synchronized void put(String key, Serializable value) {
        values.put(key, value);
    }
}
