/*
 * Wraps a key-value store. On construction it loads a string-to-string map stored under one key,
 * falling back to an empty map, and copies two stored strings into the platform's ConfigStore when
 * they are present. removeKey edits that map and writes the whole map back, and getTheme reads an
 * Integer straight from the store.
 */
package app.settings2;

import app.storage.ConfigStore;
import app.support.core.SdkComponentProvider;

import app.store3.KeyValueStore;

import java.util.HashMap;

import app.bridge.StringDecoder;

public class CacheStore {
    private KeyValueStore storage;
    private HashMap<String, String> values;
    private ConfigStore store;

    public CacheStore(KeyValueStore engagementCache, SdkComponentProvider platform) {
        this.storage = engagementCache;
        this.store = platform.getConfigStore();
        // The stored value must be a HashMap or this cast throws ClassCastException; the types of
        // its entries are not checked here.
        values = (HashMap<String, String>)engagementCache.get(StringDecoder.decode(10819));
        if (values == null) {
            values = new HashMap<>();
        }
        load();
    }

    private void load() {
        String data;
        data = (String)storage.get(StringDecoder.decode(10817));
        if (data != null) {
            store.put(StringDecoder.decode(10817), data);
        }
        data = (String)storage.get(StringDecoder.decode(10818));
        if (data != null) {
            store.put(StringDecoder.decode(10818), data);
        }
    }

    public void removeKey(String key) {
        // A missing key causes no write back to the store.
        if (values.containsKey(key)) {
            values.remove(key);
            storage.put(StringDecoder.decode(10819), values);
        }
    }

    public Integer getTheme() {
        return (Integer)storage.get(StringDecoder.decode(10820));
    }
}
