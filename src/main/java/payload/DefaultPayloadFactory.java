/*
 * Factory that builds a StringPayload for a string and a MapPayload for a map, passing both
 * arguments through unchanged.
 */
package payload;

import java.util.Map;

public class DefaultPayloadFactory implements PayloadFactory {
    @Override
    public Payload createStringPayload(String key, String value) {
        return new StringPayload(key, value);
    }

    @Override
    public Payload createMapPayload(String key, Map map) {
        return new MapPayload(key, map);
    }
}
