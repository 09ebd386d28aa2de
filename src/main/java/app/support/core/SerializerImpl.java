/*
 * Builds JSON with the org.json types: list methods make one object per row inside a JSONArray,
 * map and key-value methods make a JSONObject, and some methods return the JSON value while others
 * return its text. Every field write goes through put, which drops a failing field instead of
 * failing the whole result. parseString and removeField go the other way and fall back to the
 * input string when it does not parse as they need.
 */
package app.support.core;

import app.analytics.model.AnalyticsEvent;
import app.events.model.EventRecord;
import app.store.model.KeyValue;
import app.store.model.Row;
import model.CacheRow;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * Turns the component's models into JSON objects and arrays, keyed by the models' field names.
 */
public class SerializerImpl implements Serializer {

    @Override
    public String toJsonString(Map<String, Object> map) {
        return new JSONObject(map).toString();
    }

    @Override
    public Object serializeMessages(List<KeyValue> keyValues) {
        // A later pair with the same key overwrites an earlier one, so a duplicate key keeps its
        // last value.
        JSONObject json = new JSONObject();
        for (KeyValue keyValue : keyValues) {
            put(json, keyValue.key, keyValue.value);
        }
        return json;
    }

    @Override
    public Object serializeEvents(List<CacheRow> rows) {
        JSONArray array = new JSONArray();
        for (CacheRow row : rows) {
            // A null row field leaves its key out, since org.json's put removes the mapping for a
            // null value.
            JSONObject json = new JSONObject();
            put(json, "key", row.key);
            put(json, "literal", row.literal);
            put(json, "value", row.value);
            put(json, "details", row.details);
            put(json, "notBool", row.notBool);
            put(json, "extras", row.extras);
            array.put(json);
        }
        return array;
    }

    @Override
    public Object serializeSections(List<Row> rows) {
        JSONArray array = new JSONArray();
        for (Row row : rows) {
            JSONObject json = new JSONObject();
            put(json, "label", row.label);
            put(json, "link", row.link);
            put(json, "count", row.count);
            put(json, "summary", row.summary);
            array.put(json);
        }
        return array;
    }

    @Override
    public <T> Object serializeList(List<T> list) {
        return new JSONArray(list);
    }

    @Override
    public String serializeCollection(Collection people) {
        return new JSONArray(people).toString();
    }

    @Override
    public Object serializeMap(Map<String, Object> map) {
        return new JSONObject(map);
    }

    /**
     * A string that is not JSON is returned unchanged.
     */
    @Override
    public Object parseString(String str) {
        // Object first, then array: "[1,2]" fails as an object and comes back as a JSONArray,
        // while "hello" fails both and is returned as it is.
        try {
            return new JSONObject(str);
        } catch (JSONException notAnObject) {
            try {
                return new JSONArray(str);
            } catch (JSONException notAnArray) {
                return str;
            }
        }
    }

    @Override
    public Object serializeCustomFields(List<EventRecord> eventRecords) {
        JSONObject json = new JSONObject();
        for (EventRecord record : eventRecords) {
            // A record with a values array becomes a JSON array, for example values {"a","b"}
            // gives "key":["a","b"]; otherwise the single value is written.
            Object value = record.values != null ? new JSONArray(java.util.Arrays.asList(record.values)) : record.value;
            put(json, record.key, value);
        }
        return json;
    }

    @Override
    public String serializeAttachments(List<AnalyticsEvent> events) {
        JSONArray array = new JSONArray();
        for (AnalyticsEvent event : events) {
            JSONObject json = new JSONObject();
            put(json, "id", event.id);
            // The enum constant's name is written; with a null type no "type" key appears.
            put(json, "type", event.type == null ? null : event.type.name());
            put(json, "timestamp", event.timestamp);
            if (event.data != null) {
                // The data map becomes a nested object; without data the key is absent.
                put(json, "data", new JSONObject(event.data));
            }
            array.put(json);
        }
        return array.toString();
    }

    @Override
    public Object buildKeyValue(String key, String value) {
        JSONObject json = new JSONObject();
        put(json, key, value);
        return json;
    }

    @Override
    public String formatPair(String key, String value) {
        // For example ("k", "v") gives {"k":"v"}, while a null value gives "{}".
        return buildKeyValue(key, value).toString();
    }

    @Override
    public Object serializeSettings(Map<String, Serializable> settings) {
        return new JSONObject(settings);
    }

    /**
     * The JSON object without the key; a string that is not a JSON object is returned unchanged.
     */
    @Override
    public String removeField(String json, String key) {
        try {
            JSONObject object = new JSONObject(json);
            object.remove(key);
            return object.toString();
        } catch (JSONException | NullPointerException e) {
            return json;
        }
    }

    /**
     * Besides a null key, org.json rejects NaN and infinite numbers; such a field is dropped while
     * the rest of the object is still built.
     */
    private static void put(JSONObject json, String key, Object value) {
        try {
            json.put(key, value);
        } catch (JSONException e) {
            // A null key is left out.
        }
    }
}
