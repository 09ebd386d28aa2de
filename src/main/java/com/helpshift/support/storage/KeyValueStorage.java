/*
 * Adapts the store3 key-value store to the component's KeyValueStore interface: each typed getter
 * goes through one read helper that checks the stored object's class, and each typed setter goes
 * through putValue, where a null value removes the key.
 */
package com.helpshift.support.storage;

import android.content.Context;

import app.store3.StoreProvider;
import app.support.core.KeyValueStore;


import java.io.Serializable;
import java.util.Map;

/**
 * The component's persistent key-value store: typed reads and writes over the shared database
 * store. A value of another type than the one asked for reads as the fallback.
 */
public class KeyValueStorage implements KeyValueStore {
    private final app.store3.KeyValueStore store;

    /**
     * The backing store is the StoreProvider singleton's, so every instance reads and writes the
     * same data.
     */
    public KeyValueStorage(Context context) {
        this.store = StoreProvider.getInstance().store;
    }

    private <T> T read(String key, Class<T> type, T defaultValue) {
        Object value = store.get(key);
        // isInstance does not widen, so an Integer 5 stored under a key reads through getLong as
        // the default; a missing key gives null, which also fails isInstance.
        return type.isInstance(value) ? type.cast(value) : defaultValue;
    }

    @Override
    public String getString(String key, String defaultValue) {
        return read(key, String.class, defaultValue);
    }

    @Override
    public Integer getInteger(String key, Integer defaultValue) {
        return read(key, Integer.class, defaultValue);
    }

    @Override
    public Long getLong(String key, Long defaultValue) {
        return read(key, Long.class, defaultValue);
    }

    @Override
    public Boolean getBoolean(String key, Boolean defaultValue) {
        return read(key, Boolean.class, defaultValue);
    }

    @Override
    public Float getFloat(String key, Float defaultValue) {
        return read(key, Float.class, defaultValue);
    }

    @Override
    public String getRawString(String key) {
        // With a null fallback, both a missing key and a non-String value return null.
        return read(key, String.class, null);
    }

    @Override
    public void putString(String key, String value) {
        putValue(key, value);
    }

    @Override
    public void putLong(String key, Long value) {
        putValue(key, value);
    }

    @Override
    public void putBoolean(String key, Boolean value) {
        putValue(key, value);
    }

    @Override
    public void putFloat(String key, Float value) {
        putValue(key, value);
    }

    /**
     * A null value removes the key.
     */
    @Override
    public void putValue(String key, Serializable value) {
        if (value == null) {
            store.remove(key);
        } else {
            store.put(key, value);
        }
    }

    @Override
    public Object getObject(String key) {
        return store.get(key);
    }

    @Override
    public void clear() {
        // Empties the shared backing store, so every instance of this class sees it empty.
        store.clear();
    }

    @Override
    public void putAll(Map<String, Serializable> data) {
        // Entries go straight to the store without putValue's null check.
        store.putAll(data);
    }
}
