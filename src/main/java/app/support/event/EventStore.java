/*
 * Stores Event rows addressed by a long row id for deletion, status change and lookup.
 */
package app.support.event;

public interface EventStore {
    void delete(long rowId);

    void add(Event event);

    void update(Event event);

    void updateStatus(long rowId, EventStatus status);

    Event find(long rowId);
}
