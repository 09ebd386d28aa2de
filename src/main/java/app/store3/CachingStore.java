/*
 * Wraps another KeyValueStore and keeps the values of a fixed set of keys in memory. A read of an
 * allowed key goes to the delegate once and is then served from the map. Writes always go to the
 * delegate first. The map is updated only when the delegate reports success. All public methods
 * share this instance's lock.
 */
package app.store3;

import java.io.Serializable;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class CachingStore implements KeyValueStore {

    private KeyValueStore delegate;
    private Set<String> allowedKeys;
    /**
     * Only keys in allowedKeys are put here. A null read from the delegate is cached too, so a
     * missing key is not looked up again until a write, remove or clear.
     */
    private HashMap<String, Object> cache;

    public CachingStore(KeyValueStore db, Set<String> cacheableKeys) {
        this.delegate = db;
        // The key set is copied, so later changes to the caller's set have no effect.
        allowedKeys = new HashSet<String>(cacheableKeys);
        cache = new HashMap<>();
    }

    private void evictKeys(Set<String> keys) {
        if(keys == null) {
            return;
        }
        Iterator<String> itr = keys.iterator();
        while(itr.hasNext()) {
            cache.remove(itr.next());
        }
    }

    private void cacheValue(String key, Object value) {
        if(allowedKeys.contains(key)) {
            cache.put(key, value);
        }
    }

    private void cacheValues(Map<String, Serializable> keyValues) {
        if(keyValues == null) {
            return;
        }
        Iterator<Map.Entry<String, Serializable>> itr = keyValues.entrySet().iterator();
        while(itr.hasNext()) {
            Map.Entry<String, Serializable> entry = itr.next();
            if(allowedKeys.contains(entry.getKey())) {
                cache.put(entry.getKey(), entry.getValue());
            }
        }
    }

    @Override
    synchronized public Object get(String key) {
        if(cache.containsKey(key)) {
            return cache.get(key);
        }
        Object value = delegate.get(key);
        cacheValue(key, value);
        return value;
    }

    @Override
    synchronized public void remove(String key) {
        delegate.remove(key);
        cache.remove(key);
    }

    @Override
    synchronized public boolean put(String key, Serializable value) {
        // Evicted before writing, so a failed write leaves no stale value and the next get reloads
        // from the delegate.
        cache.remove(key);
        boolean isPersisted = delegate.put(key, value);
        if(isPersisted) {
            cacheValue(key, value);
        }
        return isPersisted;
    }

    @Override
    synchronized public void clear() {
        delegate.clear();
        cache.clear();
    }

    @Override
    synchronized public boolean putAll(Map<String, Serializable> keyValues) {
        // Same order as put: evict first, then re-cache only when every entry was reported
        // persisted.
        evictKeys(keyValues.keySet());
        boolean isAllPersisted = delegate.putAll(keyValues);
        if(isAllPersisted) {
            cacheValues(keyValues);
        }
        return isAllPersisted;
    }
}
