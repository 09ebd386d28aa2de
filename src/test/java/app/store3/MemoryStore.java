/*
 * Holds values in a HashMap that tests seed and inspect directly. Each operation first spends one
 * pending failure and throws while failuresLeft is positive, so a test can make the next N calls
 * fail. reads counts only gets that did not throw, and refuse makes put and putAll return false
 * without writing.
 */
package app.store3;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/** An in-memory KeyValueStore for tests that counts reads and can be told to throw or refuse. */
public class MemoryStore implements KeyValueStore {
    public final Map<String, Object> values = new HashMap<>();
    public int reads;
    public int failuresLeft;
    public boolean refuse;

    /**
     * Called before any counting or writing, so a failing call leaves reads and values unchanged.
     */
    private void maybeFail() {
        if (failuresLeft > 0) {
            failuresLeft--;
            throw new IllegalStateException("broken");
        }
    }

    @Override
    public Object get(String key) {
        maybeFail();
        // Counted after maybeFail, so a get that throws is not counted.
        reads++;
        return values.get(key);
    }

    @Override
    public void remove(String key) {
        maybeFail();
        values.remove(key);
    }

    @Override
    public boolean put(String key, Serializable value) {
        maybeFail();
        // Checked after maybeFail, so a pending failure still throws while refuse is set.
        if (refuse) {
            return false;
        }
        values.put(key, value);
        return true;
    }

    @Override
    public void clear() {
        maybeFail();
        values.clear();
    }

    @Override
    public boolean putAll(Map<String, Serializable> keyValues) {
        maybeFail();
        if (refuse) {
            return false;
        }
        values.putAll(keyValues);
        return true;
    }
}
