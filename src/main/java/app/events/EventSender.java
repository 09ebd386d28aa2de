/*
 * Turns a map of string arrays into EventRecord objects and saves them through the EventStore,
 * then later reads them back and serializes them. The store and serializer both come from the
 * SdkComponentProvider at construction. sendEvents moves parsing and saving onto the container's
 * cached executor. serializeStoredEvents runs on the caller's thread and yields null rather than
 * throwing when nothing is stored or serialization fails.
 */
package app.events;

import app.concurrent.ServiceContainer;
import app.concurrent.Task;
import app.support.core.SdkComponentProvider;
import app.support.core.Serializer;
import app.sdk.core.error.ApiException;
import app.events.model.EventRecord;
import app.events.store.EventStore;

import app.bridge.StringDecoder;

import com.helpshift.util.StringUtils;
import com.helpshift.util.Logger;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

public class EventSender {

    private ServiceContainer client;
    private EventStore store;
    private Serializer formatter;

    public EventSender(ServiceContainer client, SdkComponentProvider session) {
        this.client = client;
        this.store = session.getEventStore();
        this.formatter = session.getSerializer();
    }

    /**
     * Returns at once, and the task reads the map later, so changes made to it before the task
     * runs are seen. A null map reaches saveEvents as null.
     */
    public void sendEvents(final Map<String, String[]> data) {
        client.runOnCachedExecutor(new Task() {
            @Override
            public void run() {
                ArrayList<EventRecord> records = parseEvents(data);
                store.saveEvents(records);
            }
        });
    }

    // Each entry maps an identifier to a name followed by at least one field
    private ArrayList<EventRecord> parseEvents(final Map<String, String[]> data) {
        // Null input gives null, while input whose entries are all skipped gives an empty list;
        // the two cases stay distinct for the store.
        if (data == null) {
            return null;
        }
        ArrayList<EventRecord> records = new ArrayList<EventRecord>();
        for (String identifier : data.keySet()) {
            // Entries whose identifier or name is rejected by StringUtils.isBlank are skipped, not treated as an
            // error for the batch.
            if (StringUtils.isBlank(identifier)) {
                continue;
            }
            String[] values = data.get(identifier);
            if (values == null || values.length < 2) {
                continue;
            }
            final String name = values[0];
            if (StringUtils.isBlank(name)) {
                continue;
            }
            // The first element is dropped as the name, so {"id1": ["click", "a", "b"]} becomes
            // EventRecord("id1", "click", ["a", "b"]).
            String[] fields = Arrays.copyOfRange(values, 1, values.length);
            records.add(new EventRecord(identifier, name, fields));
        }
        return records;
    }

    /**
     * Returns null when the store gives null or an empty list, or when the serializer throws
     * ApiException.
     */
    public Object serializeStoredEvents() {
        ArrayList<EventRecord> records = store.loadEvents();
        Object serializedAnalyticsEvents = null;
        if (records != null && records.size() != 0) {
            try {
                serializedAnalyticsEvents = formatter.serializeCustomFields(records);
            } catch (ApiException e) {
                String message = StringDecoder.decode(10728) + e.getMessage();
                Logger.warn(StringDecoder.decode(10729), message);
            }
        }
        return serializedAnalyticsEvents;
    }

}
