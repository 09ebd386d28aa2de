/*
 * Storage contract for event lists written by EventSender.sendEvents and read by
 * serializeStoredEvents.
 */
package app.events.store;

import app.events.model.EventRecord;

import java.util.ArrayList;

public interface EventStore {

    ArrayList<EventRecord> loadEvents();

    void saveEvents(ArrayList<EventRecord> records);

}
