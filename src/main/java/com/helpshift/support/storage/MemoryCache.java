/*
 * Keeps Serializable values in memory in a HashMap keyed by string, shared through a lazily built
 * singleton. A read-write lock lets several get calls run together while remove, put, putAll and
 * clear each take the exclusive lock. A null key is ignored: remove does nothing, put returns
 * false and get returns null.
 */
package com.helpshift.support.storage;

import app.store3.KeyValueStore;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/*
Used for storing in memory key value pairs
 */
public class MemoryCache implements KeyValueStore {

    private static class InstanceHolder {
        public static final MemoryCache instance = new MemoryCache();
    }

    public static MemoryCache getInstance() {
        return InstanceHolder.instance;
    }

    private Map<String, Serializable> entries = new HashMap<>();
    private Lock readLock;
    private Lock writeLock;

    /**
     * The constructor is public, so instances besides the singleton can exist, each with its own
     * map and lock.
     */
    public MemoryCache(){
        ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
        readLock = lock.readLock();
        writeLock = lock.writeLock();
    }

    @Override
    public void remove(String key) {
        if(key == null){
            return;
        }

        writeLock.lock();
        entries.remove(key);
        writeLock.unlock();
    }

    @Override
    public boolean put(String key, Serializable value) {
        if(key == null){
            return false;
        }

        writeLock.lock();
        entries.put(key, value);
        writeLock.unlock();
        return true;
    }

    @Override
    public void clear() {
        writeLock.lock();
        entries.clear();
        writeLock.unlock();
    }

    @Override
    public boolean putAll(Map<String, Serializable> map) {
        // A null or empty map returns false and changes nothing, so false here does not mean a
        // failure.
        if (map == null || map.size() == 0) {
            return false;
        } else {
            writeLock.lock();
            entries.putAll(map);
            writeLock.unlock();
            return true;
        }
    }

    @Override
    public Serializable get(String key) {
        if(key == null){
            return null;
        }
        readLock.lock();
        Serializable data = entries.get(key);
        readLock.unlock();
        return data;
    }

}
