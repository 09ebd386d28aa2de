package app.cache.loader.store;

import app.cache.loader.api.CacheRequest;
import app.cache.loader.api.Storage;

/**
 * Keeps where the partial download of one request is written, so a later attempt resumes into it.
 * The locations are a table of the storage apart from CacheStore's.
 */
public class FileStore {
  private final String key;
  private final CacheStore locations;

  public FileStore(CacheRequest request, Storage storage) {
    this.key = request.key;
    this.locations = new CacheStore(storage, FileStore.class.getName());
  }

  public String getLocation() {
    return locations.get(key);
  }

  public void setLocation(String location) {
    locations.put(key, location);
  }

  public void clear() {
    locations.remove(key);
  }
}
