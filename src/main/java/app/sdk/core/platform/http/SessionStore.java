package app.sdk.core.platform.http;

import java.util.Map;
import java.util.Set;

/**
 * Small values kept between requests: the server time delta, cookies (global values) and request
 * ids (values nested under a name).
 */
public interface SessionStore {
    float getServerTimeOffset();

    void addKey(String key);

    Set<String> getKeys();

    void clearKeys();

    void putGlobal(String configKey, String value);

    String getGlobal(String configKey);

    void removeGlobal(String configKey);

    void putNested(String name, String configKey, String value);

    String getNested(String name, String configKey);

    Map<String, String> getNestedMap(String name);

    void removeNested(String name, String configKey);

    void setServerTimeOffset(float offset);
}
