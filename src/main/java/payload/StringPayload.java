/*
 * Wraps one key and string value and renders them as a single-entry JSON object or as key,
 * separator and value text.
 */
package payload;

import org.json.JSONException;
import org.json.JSONObject;

import app.bridge.StringDecoder;

public class StringPayload implements Payload {

    private String key;
    private String value;

    public StringPayload(String key, String value) {
        this.key = key;
        this.value = value;
    }

    @Override
    public Object toJson() {
        JSONObject json_obj = new JSONObject();
        try {
            // A null value is replaced by a decoded fallback; a JSONException is swallowed,
            // leaving an empty object.
            json_obj.put(this.key, this.value == null ? StringDecoder.decode(0xB14) : this.value);
        } catch (JSONException e) {
        }
        return json_obj;
    }

    @Override
    public String toQueryString() {
        StringBuilder builder = new StringBuilder();
        builder.append(this.key).append(StringDecoder.decode(0xB15));
        // A null value gets its own decoded fallback here, separate from the one toJson uses.
        builder.append(this.value == null ? StringDecoder.decode(0xB16) : this.value);
        return builder.toString();
    }
}
