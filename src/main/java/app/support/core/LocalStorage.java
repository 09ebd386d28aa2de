/*
 * Implements the HTTP session store on top of a KeyValueStore. The server time offset is a float
 * under one fixed key, global settings are one HashMap under another fixed key, and nested
 * settings are one HashMap per name under a fixed prefix plus that name. Every write loads the
 * whole map, changes it and stores it back with putValue. The key set lives only in this object's
 * memory and is never written to the store.
 */
package app.support.core;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import app.sdk.core.platform.http.SessionStore;
import app.bridge.StringDecoder;

public class LocalStorage implements SessionStore {

    private KeyValueStore store;
    /**
     * getKeys hands out this live set, so callers see later adds and clears.
     */
    private Set<String> keys;

    public LocalStorage(KeyValueStore store) {
        this.store = store;
        this.keys = new HashSet<>();
    }

    @Override
    public float getServerTimeOffset() {
        // Returns 0 when no offset has been stored yet.
        return store.getFloat(StringDecoder.decode(2606), 0f);
    }

    @Override
    public void addKey(String key) {
        keys.add(key);
    }

    @Override
    public Set<String> getKeys() {
        return keys;
    }

    @Override
    public void clearKeys() {
        keys.clear();
    }

    @Override
    public void putGlobal(String configKey, String value) {
        String key = StringDecoder.decode(2609);
        // A missing map starts empty; if the stored object is not a HashMap this cast throws
        // ClassCastException.
        HashMap<String, String> globalMap = (HashMap<String, String>) store.getObject(key);
        if (globalMap == null) {
            globalMap = new HashMap<>();
        }
        globalMap.put(configKey, value);
        // Writes the updated map back so the change reaches the store whether or not getObject
        // returned a shared instance.
        store.putValue(key, globalMap);
    }

    @Override
    public String getGlobal(String configKey) {
        String key = StringDecoder.decode(2609);
        HashMap<String, String> globalMap = (HashMap<String, String>)
                store.getObject(key);
        if (globalMap == null) {
            return null;
        }
        return globalMap.get(configKey);
    }

    @Override
    public void removeGlobal(String configKey) {
        if (configKey == null) {
            return;
        }
        String key = StringDecoder.decode(2609);
        HashMap<String, String> globalMap = (HashMap<String, String>)
                store.getObject(key);
        if (globalMap != null ) {
            // Only writes back when the key was present, so removing an absent key causes no store
            // write.
            if (globalMap.containsKey(configKey)) {
                globalMap.remove(configKey);
                store.putValue(key, globalMap);
            }
        }
    }

    @Override
    public void putNested(String name, String configKey, String value) {
        // Each name gets its own map under the prefix plus the name, for example prefix plus user,
        // so different names never share entries.
        String key = StringDecoder.decode(2610) + name;
        HashMap<String, String> nestedMap = (HashMap<String, String>) store.getObject(key);
        if (nestedMap == null) {
            nestedMap = new HashMap<>();
        }
        nestedMap.put(configKey, value);
        store.putValue(key, nestedMap);
    }

    @Override
    public String getNested(String name, String configKey) {
        String key = StringDecoder.decode(2610) + name;
        HashMap<String, String> nestedMap = (HashMap<String, String>)
                store.getObject(key);
        if (nestedMap == null) {
            return null;
        }
        return nestedMap.get(configKey);
    }

    @Override
    public Map<String, String> getNestedMap(String name) {
        String key = StringDecoder.decode(2610) + name;
        HashMap<String, String> nestedMap = (HashMap<String, String>)
                store.getObject(key);
        if (nestedMap == null) {
            return null;
        }
        // Hands back the object from getObject without copying; null when the name has no map.
        return nestedMap;
    }

    @Override
    public void removeNested(String name, String configKey) {
        String key = StringDecoder.decode(2610) + name;
        Object obj = store.getObject(key);
        // Unlike the other nested methods it checks the type first, so a missing or non-map value
        // is left alone instead of throwing.
        if (obj instanceof HashMap) {
            HashMap<String, String> nestedMap = (HashMap<String, String>) obj;
            nestedMap.remove(configKey);
            store.putValue(key, nestedMap);
        }
    }

    @Override
    public void setServerTimeOffset(float floatValue) {
        store.putFloat(StringDecoder.decode(2606), floatValue);
        // Also hands the offset to the logger so it has the new value without reading the store.
        com.helpshift.util.Logger.setTimeOffset(floatValue);
    }
}
