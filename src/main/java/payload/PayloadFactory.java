/*
 * Creates payloads from a key and either a string or a map.
 */
package payload;

import java.util.Map;

public interface PayloadFactory {
    Payload createStringPayload(String key, String str);
    Payload createMapPayload(String key, Map map);
}
