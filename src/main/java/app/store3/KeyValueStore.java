/*
 * Contract for a string-keyed store of serializable values, implemented by the SQLite, retrying
 * and caching stores.
 */
package app.store3;

import java.io.Serializable;
import java.util.Map;

public interface KeyValueStore {

    Object get(String key);

    void remove(String key);

    boolean put(String key, Serializable value);

    void clear();

    boolean putAll(Map<String, Serializable> keyValues);

}
