package app.support.core;

import app.events.model.EventRecord;
import app.events.store.EventStore;

import java.util.ArrayList;

/**
 * Keeps the custom events waiting to be sent as one list in the key-value store.
 */
public class EventStoreImpl implements EventStore {
    private static final String EVENTS_KEY = "customEvents";
    private final KeyValueStore store;

    public EventStoreImpl(KeyValueStore store) {
        this.store = store;
    }

    @Override
    @SuppressWarnings("unchecked")
    public ArrayList<EventRecord> loadEvents() {
        Object value = store.getObject(EVENTS_KEY);
        return value instanceof ArrayList ? (ArrayList<EventRecord>) value : null;
    }

    @Override
    public void saveEvents(ArrayList<EventRecord> records) {
        store.putValue(EVENTS_KEY, records);
    }
}
