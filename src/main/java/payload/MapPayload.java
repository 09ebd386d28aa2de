/*
 * Wraps one key and a map and renders them as a single-entry JSON object or as key, separator and
 * JSON text.
 */
package payload;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.StringDecoder;

public class MapPayload implements Payload {

    private Map map;
    private String key;

    public MapPayload(String key, Map map) {
        this.key = key;
        this.map = map;
    }

    @Override
    public Object toJson() {
        JSONObject json_obj = new JSONObject();
        try {
            // The map goes in as its toString text, not as a nested JSON object; a null map gets a
            // decoded fallback.
            json_obj.put(this.key, this.map == null ? StringDecoder.decode(0x433) : this.map.toString());
        } catch (JSONException e) {
        }
        return json_obj;
    }

    @Override
    public String toQueryString() {
        if (this.map == null) {
            return this.key + StringDecoder.decode(0x434) + this.map;
        }
        JSONObject json_obj = new JSONObject(this.map);
        return this.key + StringDecoder.decode(0x434) + json_obj.toString();
    }
}
