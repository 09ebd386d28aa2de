package app.cache.loader.store;

import java.util.HashMap;

import app.cache.loader.api.Storage;

/**
 * Keeps the location fetched for each request key. The whole table is one entry of the storage,
 * since the storage has no removal of its own.
 */
public class CacheStore {
  private final Storage storage;
  private final String table;

  public CacheStore(Storage storage) {
    this(storage, CacheStore.class.getName());
  }

  CacheStore(Storage storage, String table) {
    this.storage = storage;
    this.table = table;
  }

  @SuppressWarnings("unchecked")
  private HashMap<String, String> readTable() {
    Object entries = storage.get(table);
    if (entries instanceof HashMap) {
      return (HashMap<String, String>) entries;
    }
    return new HashMap<>();
  }

  public String get(String key) {
    synchronized (storage) {
      return readTable().get(key);
    }
  }

  public void put(String key, String value) {
    synchronized (storage) {
      HashMap<String, String> entries = readTable();
      entries.put(key, value);
      storage.put(table, entries);
    }
  }

  public void remove(String key) {
    synchronized (storage) {
      HashMap<String, String> entries = readTable();
      entries.remove(key);
      storage.put(table, entries);
    }
  }
}
