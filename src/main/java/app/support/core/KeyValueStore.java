/*
 * Interface for persistent key-value storage: getString, getInteger, getLong, getBoolean and
 * getFloat take a default, putValue and getObject carry any Serializable, and putAll writes a
 * whole map. StoreAdapter and LocalStorage build on it.
 */
package app.support.core;

import java.io.Serializable;
import java.util.Map;

public interface KeyValueStore {
    String getString(String key, String defaultValue);

    Integer getInteger(String key, Integer defaultValue);

    Long getLong(String key, Long defaultValue);

    Boolean getBoolean(String key, Boolean defaultValue);

    Float getFloat(String key, Float defaultValue);

    String getRawString(String key);

    void putString(String key, String value);

    void putLong(String key, Long value);

    void putBoolean(String key, Boolean value);

    void putFloat(String key, Float value);

    void putValue(String key, Serializable value);
    Object getObject(String key);

    void clear();

    void putAll(Map<String, Serializable> data);
}
