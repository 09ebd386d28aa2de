/*
 * Key-value persistence handed to CacheStore; put reports success.
 */
package app.cache.loader.api;

import java.io.Serializable;

public interface Storage {
  Object get(String key);
  boolean put(String key, Serializable value);
}
