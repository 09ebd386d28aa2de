package app.support.event;

/**
 * A stored event row: its database id, its payload and its send status.
 */
public class Event {
    public long rowId;
    public String payload;
    public EventStatus status;
}
