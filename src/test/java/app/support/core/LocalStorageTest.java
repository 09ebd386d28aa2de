/*
 * Builds LocalStorage over an in-memory KeyValueStore, writes a global value, a nested value under
 * a key and sub-key, and a float time offset, reads each back, then removes the first two. The
 * other store members throw UnsupportedOperationException, so any call LocalStorage made to them
 * would fail the test.
 */
package app.support.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * What the cookie and retry handlers keep between requests: each value is read back under the key
 * it was written under.
 */
public class LocalStorageTest {

    /** Keeps values in memory; LocalStorage uses only the object and float members. */
    private static class MemoryStore implements KeyValueStore {
        /**
         * One map holds what putFloat, putValue and putAll write.
         */
        final Map<String, Object> values = new HashMap<>();

        public String getString(String key, String defaultValue) { throw new UnsupportedOperationException(); }
        public Integer getInteger(String key, Integer defaultValue) { throw new UnsupportedOperationException(); }
        public Long getLong(String key, Long defaultValue) { throw new UnsupportedOperationException(); }
        public Boolean getBoolean(String key, Boolean defaultValue) { throw new UnsupportedOperationException(); }
        public Float getFloat(String key, Float defaultValue) {
            // Gives the default when the key is absent; a non-Float value under the key would
            // throw ClassCastException on the cast.
            return values.containsKey(key) ? (Float) values.get(key) : defaultValue;
        }
        public String getRawString(String key) { throw new UnsupportedOperationException(); }
        public void putString(String key, String value) { throw new UnsupportedOperationException(); }
        public void putLong(String key, Long value) { throw new UnsupportedOperationException(); }
        public void putBoolean(String key, Boolean value) { throw new UnsupportedOperationException(); }
        public void putFloat(String key, Float value) { values.put(key, value); }
        public void putValue(String key, Serializable value) { values.put(key, value); }
        public Object getObject(String key) { return values.get(key); }
        public void clear() { values.clear(); }
        public void putAll(Map<String, Serializable> data) { values.putAll(data); }
    }

    @Test
    public void cookiesRequestIdsAndTheTimeDeltaAreReadBackWhereTheyWereWritten() {
        LocalStorage storage = new LocalStorage(new MemoryStore());
        storage.putGlobal("route", "cookie");
        storage.putNested("key", "sub", "request-id");
        storage.setServerTimeOffset(2.5f);
        assertEquals("cookie", storage.getGlobal("route"));
        assertEquals("request-id", storage.getNested("key", "sub"));
        // The map for "key" holds its sub-keys, agreeing with getNested.
        assertEquals("request-id", storage.getNestedMap("key").get("sub"));
        // A delta of 0 demands exact equality, which 2.5 allows because it is exact in a float.
        assertEquals(2.5f, storage.getServerTimeOffset(), 0f);

        storage.removeGlobal("route");
        storage.removeNested("key", "sub");
        // After removal both lookups give null, not an empty value.
        assertNull(storage.getGlobal("route"));
        assertNull(storage.getNested("key", "sub"));
    }
}
