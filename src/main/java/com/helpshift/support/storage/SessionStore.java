/*
 * Persists analytics data in a KeyValueStore under two fixed keys: one holds the list of recorded
 * AnalyticsEvent objects, the other a map from event name to a string map of event data. Each
 * change reads the whole stored value, edits it in memory and writes the whole value back.
 */
package com.helpshift.support.storage;

import app.analytics.AnalyticsStore;
import app.analytics.model.AnalyticsEvent;
import app.support.core.KeyValueStore;
import app.bridge.StringDecoder;

import com.helpshift.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stores analytics events and per-event data in a KeyValueStore.
 */
public class SessionStore implements AnalyticsStore {
    private KeyValueStore store;

    public SessionStore(KeyValueStore store) {
        this.store = store;
    }

    /**
     * Missing data gives a new empty map; a stored value is cast unchecked to the nested HashMap
     * type.
     */
    private HashMap<String, HashMap<String, String>> loadMap() {
        Object obj = store.getObject(StringDecoder.decode(12452));
        return obj == null ? new HashMap<>() : (HashMap) obj;
    }

    @Override
    public Map<String, HashMap<String, String>> loadAll() {
        return loadMap();
    }

    @Override
    public void clear() {
        // Writes null under the key that add and getEvents use, dropping the event list; the
        // event-data map kept by saveData is untouched.
        store.putValue(StringDecoder.decode(12449), null);
    }

    @Override
    public void add(AnalyticsEvent analyticsEvent) {
        List<AnalyticsEvent> events = getEvents();

        // We maintain a max of 1000 events in device storage beyond which newer events do not get
        // recorded
        if (events.size() < 1000) {
            // Once 1000 events are stored, a new event is dropped without notice.
            ArrayList<AnalyticsEvent> updatedEvents = new ArrayList<>(events);
            updatedEvents.add(analyticsEvent);
            store.putValue(StringDecoder.decode(12449), updatedEvents);
        }
    }


    @Override
    public void removeEvent(String eventName) {
        if (StringUtils.isBlank(eventName)) return;

        HashMap<String, HashMap<String, String>> eventData = loadMap();
        eventData.remove(eventName);
        // Store null once no entries are left
        this.store.putValue(StringDecoder.decode(12452),
                eventData.size() == 0 ? null : eventData);
    }

    @Override
    public List<AnalyticsEvent> getEvents() {
        Object obj = store.getObject(StringDecoder.decode(12449));
        return obj == null ? new ArrayList<>() : (ArrayList) obj;
    }

    @Override
    public void saveData(String eventName, HashMap<String, String> data) {
        // Replaces any data stored earlier for the same event name.
        HashMap<String, HashMap<String, String>> eventData = loadMap();
        eventData.put(eventName, data);
        this.store.putValue(StringDecoder.decode(12452), eventData);
    }
}
