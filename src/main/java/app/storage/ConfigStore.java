package app.storage;

import java.io.Serializable;

/**
 * A simple key-value store contract.
 */
public interface ConfigStore {

    void remove(String key);

    Serializable get(String key);

    /**
     * Values are typed Serializable, so anything stored must implement it.
     */
    void put(String key, Serializable value);

}
