/*
 * Implements EventStore over ConversationStorage, forwarding each call after guarding against null
 * events or out-of-range row ids.
 */
package app.auth.bridge;

import app.support.event.Event;
import app.support.event.EventStatus;
import app.support.event.EventStore;

public class EventAdapter implements EventStore {
    private final ConversationStorage repository;

    public EventAdapter(final ConversationStorage repository) {
        this.repository = repository;
    }

    @Override
    public void delete(final long dbRowId) {
        // delete rejects zero as well as negative ids, so id 0 returns without a storage call.
        if (dbRowId <= 0) {
            return;
        }
        repository.deleteEvent(dbRowId);
    }

    @Override
    public void add(final Event event) {
        if (event == null) {
            return;
        }
        repository.insertEvent(event);
    }

    @Override
    public void update(final Event evt) {
        if (evt == null) {
            return;
        }
        repository.updateEvent(evt);
    }

    @Override
    public void updateStatus(final long dbRowId, final EventStatus status) {
        // Zero passes this check, and only negative ids or a null status are dropped. So id 0
        // reaches updateEventStatus, although delete would skip it.
        if (dbRowId < 0 || status == null) {
            return;
        }
        repository.updateEventStatus(dbRowId, status);
    }

    @Override
    public Event find(final long dbRowId) {
        // Negative ids return null without a lookup. Id 0 is forwarded, as in updateStatus.
        if (dbRowId < 0) {
            return null;
        }
        return repository.getEvent(dbRowId);
    }
}
