/*
 * Static entry point that forwards payload creation to one shared factory; until setFactory
 * receives a non-null factory, both create methods return null.
 */
package payload;

import java.util.Map;

public class Payloads {

    private static PayloadFactory factory;

    public static Payload createMapPayload(String key, Map map) {
        if (factory != null) {
            return factory.createMapPayload(key, map);
        }
        return null;
    }

    public static Payload createStringPayload(String key, String value) {
        if (factory != null) {
            return factory.createStringPayload(key, value);
        }
        return null;
    }

    public static void setFactory(PayloadFactory f) {
        factory = f;
    }

}
