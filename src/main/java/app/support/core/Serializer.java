/*
 * Interface that turns maps, lists, store rows and event records into serialized forms, returned
 * as String or Object, and parses a string back through parseString. SdkComponents creates one
 * SerializerImpl in its constructor and returns that same instance from getSerializer.
 */
package app.support.core;

import app.analytics.model.AnalyticsEvent;
import app.events.model.EventRecord;
import app.store.model.KeyValue;
import app.store.model.Row;
import model.CacheRow;

import java.io.Serializable;
import java.util.Collection;
import java.util.List;
import java.util.Map;

public interface Serializer {
    String toJsonString(Map<String, Object> map);
    Object serializeMessages(List<KeyValue> keyValues);
    Object serializeEvents(List<CacheRow> rows);
    Object serializeSections(List<Row> rows);
    <T> Object serializeList(List<T> list);
    String serializeCollection(Collection people);
    Object serializeMap(Map<String, Object> map);
    Object parseString(String str);
    Object serializeCustomFields(List<EventRecord> eventRecords);
    String serializeAttachments(List<AnalyticsEvent> events);
    Object buildKeyValue(String key, String value);
    String formatPair(String key, String value);
    Object serializeSettings(Map<String, Serializable> settings);
    String removeField(String json, String key);
}
